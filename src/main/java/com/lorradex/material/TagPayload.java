/*
 * Converts a payload of tag, label, optional extra JSON and parsed material metadata to and from
 * JSON under the keys tag, label, extra and material_meta. fromJson builds it through setters that
 * return the same instance for chaining. toJson leaves out extra and material_meta when they are
 * null.
 */
package com.lorradex.material;

import com.lorradex.annotation.BuildInfo;
import com.lorradex.parser.MaterialMetaParser;
import com.lorradex.tracking.MaterialMeta;

import org.json.JSONObject;

@BuildInfo(value = {0, 1, 1000, 34})
public class TagPayload {
    public String tag;
    public String label;
    public JSONObject extra;
    public MaterialMeta materialMeta;

    public static TagPayload create() {
        return new TagPayload();
    }

    public static TagPayload fromJson(JSONObject json) {
        // Null input gives null, not an empty payload.
        if (json == null) return null;
        String tag = null;
        String label = null;
        JSONObject extra = null;
        MaterialMeta materialMeta = null;
        // If a read throws, the values read so far are kept, the rest stay null, and a payload is
        // still returned.
        try {
            tag = json.optString("tag", null);
            label = json.optString("label", null);
            extra = json.optJSONObject("extra");
            materialMeta = MaterialMetaParser.parse(json.optJSONObject("material_meta"));
        } catch (Exception e) {
        }
        return create().setTag(tag).setLabel(label).setExtra(extra).setMaterialMeta(materialMeta);
    }


    public TagPayload setMaterialMeta(MaterialMeta materialMeta) {
        this.materialMeta = materialMeta;
        return this;
    }

    public TagPayload setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public TagPayload setLabel(String label) {
        this.label = label;
        return this;
    }

    public TagPayload setExtra(JSONObject extra) {
        this.extra = extra;
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Passing a null value to put removes the key, so a null tag or label is left out of
            // the output.
            json.put("tag", tag);
            json.put("label", label);
            if (extra != null) {
                json.put("extra", extra);
            }
            if (materialMeta != null) {
                json.put("material_meta", materialMeta.toJson());
            }
        } catch (Exception e) {
        }
        return json;
    }
}
