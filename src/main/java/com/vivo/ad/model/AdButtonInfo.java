/*
 * Holds one ad button as parsed from server JSON, with its type fixed at construction. The type
 * predicates and the static gesture check classify buttons by that number, and isAnimationType
 * classifies them by whether a resource id is present. The frame setters let layout code attach
 * positions to the button after it is parsed.
 */
package com.vivo.ad.model;

import android.text.TextUtils;

import com.vivo.ad.data.AdSlideConfig;
import com.vivo.ad.data.ComponentFrame;

import org.json.JSONObject;

/**
 * A button of an ad; type 5 is the button that counts toward the hop limit.
 */
public class AdButtonInfo {
    private final int type;

    /**
     * This constructor leaves the rest at defaults: null text and resource id, so isAnimationType
     * is false, a slide area of 0 and no slide config.
     */
    public AdButtonInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private String text;
    private String resourceId;
    private boolean fullSlide;
    private int slideArea;
    private boolean slideAreaEnabled;
    private AdSlideConfig slideConfig;
    private ComponentFrame containerFrame;
    private ComponentFrame buttonFrame;
    private ComponentFrame clickFrame;

    /** A button as the server sends it: type 1 slide, 2 shake, 5 hop; a resource makes it animated. */
    public AdButtonInfo(JSONObject json) {
        // A missing "type" gives 0, which matches none of the type checks.
        this(json.optInt("type"));
        // optString gives "" for a missing key, so text and resourceId are never null after JSON
        // parsing, and an empty resourceId makes the button non-animated.
        text = json.optString("text");
        resourceId = json.optString("resourceId");
        fullSlide = json.optBoolean("fullSlide");
        slideArea = json.optInt("slideArea");
        slideAreaEnabled = json.optBoolean("slideAreaEnabled");
        JSONObject object = json.optJSONObject("slideConfig");
        // Null when the JSON has no slide config, so callers of getSlideConfig must check.
        slideConfig = object == null ? null : new AdSlideConfig(object);
    }

    public String getText() {
        return text;
    }

    public boolean isSlideType() {
        return type == 1;
    }

    public boolean isShakeType() {
        return type == 2;
    }

    public boolean isAnimationType() {
        // TextUtils.isEmpty is true for both null and "", which covers buttons from either
        // constructor.
        return !TextUtils.isEmpty(resourceId);
    }

    public String getResourceId() {
        return resourceId;
    }

    public boolean isFullSlide() {
        return fullSlide;
    }

    public AdSlideConfig getSlideConfig() {
        return slideConfig;
    }

    /** The height in dp, from the bottom, where a slide counts; 0 for the whole view. */
    public int getSlideArea() {
        return slideArea;
    }

    public boolean hasSlideArea() {
        // A negative value also counts as having no slide area.
        return slideArea > 0;
    }

    public boolean isSlideAreaEnabled() {
        return slideAreaEnabled;
    }

    public void setContainerFrame(ComponentFrame containerFrame) {
        this.containerFrame = containerFrame;
    }

    public void setButtonFrame(ComponentFrame buttonFrame) {
        this.buttonFrame = buttonFrame;
    }

    public void setClickFrame(ComponentFrame clickFrame) {
        this.clickFrame = clickFrame;
    }

    /** A slide or shake: a gesture that skips the repeated-tap check. */
    public static boolean isGestureType(int type) {
        // Static so callers can test a raw type without building a button; the hop type 5 returns
        // false here.
        return type == 1 || type == 2;
    }
}
