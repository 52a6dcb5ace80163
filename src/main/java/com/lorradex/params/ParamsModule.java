/*
 * Collects a session's scene parameters into one map; later binds overwrite earlier keys.
 */
package com.lorradex.params;

import java.util.HashMap;
import java.util.Map;

/**
 * The scene parameters of a session.
 */
public class ParamsModule {
    private final Map<String, Object> params = new HashMap<>();

    public void bind(Map<String, Object> params) {
        // A null map is ignored; getParams returns the live map itself.
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
