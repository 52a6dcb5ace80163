/*
 * Checks TagPayload's JSON round trip: the tag, the extra object and the nested MaterialMeta come
 * back intact. Unset parts such as label are left out of the JSON and read back as null.
 */
package com.lorradex.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lorradex.tracking.MaterialMeta;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagPayloadTest {

    @Test
    public void roundTripsThroughJsonWithItsMaterialMeta() throws Exception {
        MaterialMeta meta = new MaterialMeta();
        meta.materialId = "m1";
        meta.creativeType = "creative";
        meta.interactionType = "shake";
        JSONObject json = TagPayload.create().setTag("t").setExtra(new JSONObject("{\"k\":2}"))
                .setMaterialMeta(meta).toJson();
        assertFalse(json.has("label"));

        TagPayload back = TagPayload.fromJson(json);
        assertEquals("t", back.tag);
        assertNull(back.label);
        // extra comes back as a JSON object, so its nested values stay readable by key.
        assertEquals(2, back.extra.getInt("k"));
        assertEquals("m1", back.materialMeta.materialId);
        assertEquals("creative", back.materialMeta.creativeType);
        assertEquals("shake", back.materialMeta.interactionType);
    }

    @Test
    public void missingPartsStayNull() throws Exception {
        // A null JSON gives a null payload, and a JSON holding only label yields no material meta,
        // which is then not written back under material_meta.
        assertNull(TagPayload.fromJson(null));
        TagPayload payload = TagPayload.fromJson(new JSONObject("{\"label\":\"l\"}"));
        assertEquals("l", payload.label);
        assertNull(payload.materialMeta);
        assertFalse(payload.toJson().has("material_meta"));
    }
}
