/*
 * Parses the bid token once at construction; it is "" when "bidToken" is missing, never null.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The bid a third-party source won with: the token its own SDK loads the won ad with.
 */
public class BidInfo {
    private final String bidToken;

    public BidInfo(JSONObject json) {
        bidToken = json.optString("bidToken");
    }

    public String getBidToken() {
        return bidToken;
    }
}
