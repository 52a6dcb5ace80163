/*
 * A mutable holder for an item's price, duration, size and children, filled through setters; only
 * price can be read back. Numbers stay 0 and children stays null until they are set.
 */
package com.vivo.ad.bean;

import java.util.ArrayList;

/**
 * A copy of a response item kept among an ad's children.
 */
public class AdItemCopy {
    private int price;
    private int duration;
    private int width;
    private int height;
    private ArrayList<AdItemCopy> children;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Keeps the given list itself, so later changes to that list show here.
     */
    public void setChildren(ArrayList<AdItemCopy> children) {
        this.children = children;
    }
}
