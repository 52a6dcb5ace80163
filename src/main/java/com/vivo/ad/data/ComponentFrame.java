/*
 * A mutable box of four floats filled through setters; every field stays 0 until set, and none can
 * be read back here.
 */
package com.vivo.ad.data;

/**
 * A component's box in its design space.
 */
public class ComponentFrame {
    private float x;
    private float y;
    private float width;
    private float height;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
