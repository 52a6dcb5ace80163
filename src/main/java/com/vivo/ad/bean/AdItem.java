/*
 * Reads an item's price, duration, width and height once, in the constructor. optInt yields 0 for
 * a missing or non-numeric field, so an absent value cannot be told apart from a real 0.
 */
package com.vivo.ad.bean;

import org.json.JSONObject;

/**
 * One item of a bid response.
 */
public class AdItem {
    private final int price;
    private final int duration;
    private final int width;
    private final int height;

    public AdItem(JSONObject json) {
        price = json.optInt("price");
        duration = json.optInt("duration");
        width = json.optInt("width");
        height = json.optInt("height");
    }

    public int getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
