/*
 * Reads the close button's size and tag from the kept JSON on each call, converting sizes from dp
 * to pixels through DensityUtils.
 */
package com.vivo.ad.model;

import android.content.Context;

import com.vivo.mobilead.util.DensityUtils;

import org.json.JSONObject;

/**
 * The close button of an ad: its size (dp) and the tag shown beside it, if any.
 */
public class CloseConfig {
    private final JSONObject json;

    public CloseConfig(JSONObject json) {
        this.json = json;
    }

    /** In pixels; the fallback (dp) where the ad gives no width. */
    public int getWidth(Context context, float fallbackDp) {
        // The fallback is used when "width" is missing or not a number; for example, no width and
        // a fallback of 20 turns 20 dp into pixels for the context's screen.
        return DensityUtils.dp2px(context, (float) json.optDouble("width", fallbackDp));
    }

    public int getHeight(Context context, float fallbackDp) {
        return DensityUtils.dp2px(context, (float) json.optDouble("height", fallbackDp));
    }

    public boolean hasTag() {
        // True even when the tag is empty, while getTag gives "" when the key is missing.
        return json.has("tag");
    }

    public String getTag() {
        return json.optString("tag");
    }
}
