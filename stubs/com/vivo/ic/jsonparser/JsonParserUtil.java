/*
 * Stand-in for the maker's outside helper library com.vivo.ic (its JSON reading helper): the
 * members the SDK calls, written from their callers.
 */
package com.vivo.ic.jsonparser;

import org.json.JSONObject;

public class JsonParserUtil {

    /** The int under a key; the default when the object or key is missing or not a number. */
    public static int getInt(String key, JSONObject json, int defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }
}
