/*
 * Builds a MaterialMeta from a JSON object with three string keys.
 */
package com.lorradex.parser;

import com.lorradex.tracking.MaterialMeta;

import org.json.JSONObject;

public class MaterialMetaParser {
    // Reads what MaterialMeta.toJson writes; null json gives null, a missing key a null field.
    public static MaterialMeta parse(JSONObject json) {
        if (json == null) return null;
        MaterialMeta meta = new MaterialMeta();
        // The null fallback keeps a missing key null instead of "", e.g. {"material_id":"m1"}
        // leaves both types null.
        meta.materialId = json.optString("material_id", null);
        meta.creativeType = json.optString("creative_type", null);
        meta.interactionType = json.optString("interaction_type", null);
        return meta;
    }
}
