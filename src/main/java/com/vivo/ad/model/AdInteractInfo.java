/*
 * Reads the interaction style and text from the kept JSON on each call.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * How the ad's button area invites the user: its style (a card) and the card's text.
 */
public class AdInteractInfo {
    private final JSONObject json;

    public AdInteractInfo(JSONObject json) {
        this.json = json;
    }

    public boolean isCardStyle() {
        // An exact, case-sensitive match; a missing style gives "", which is not a card.
        return "card".equals(json.optString("style"));
    }

    public String getText() {
        return json.optString("text");
    }
}
