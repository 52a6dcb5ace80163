/*
 * Turns three material strings into a JSON object for tracking, under the keys material_id,
 * creative_type and interaction_type. Each call builds a new object, so field changes made later
 * do not reach results already returned.
 */
package com.lorradex.tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What tracking keeps of a material: its id and its creative and interaction types.
 */
public class MaterialMeta {
    public String materialId;
    public String creativeType;
    public String interactionType;

    // Null fields are left out.
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("material_id", materialId);
        json.put("creative_type", creativeType);
        json.put("interaction_type", interactionType);
        return json;
    }
}
