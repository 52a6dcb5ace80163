/*
 * Holds a target's key and order as Integers boxed from int, so they are never null. Read from
 * JSON, a missing key or order becomes 0.
 */
package com.vivo.ad.bean;

import org.json.JSONObject;

/**
 * A click-area target: its area key and its order among matching targets.
 */
public class AdTarget {
    private final Integer key;
    private final Integer order;

    public AdTarget(int key, int order) {
        this.key = key;
        this.order = order;
    }

    public AdTarget(JSONObject json) {
        this(json.optInt("key"), json.optInt("order"));
    }

    public Integer getKey() {
        return key;
    }

    public Integer getOrder() {
        return order;
    }
}
