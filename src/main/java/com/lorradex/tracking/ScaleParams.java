/*
 * Plain holder for a type code and separate horizontal and vertical scale factors. The setters
 * store values unchecked, and every field starts at zero.
 */
package com.lorradex.tracking;

import com.lorradex.annotation.BuildInfo;

@BuildInfo(value = {0, 1, 231, 121})
public class ScaleParams {
    public int type;
    public float scaleX;
    public float scaleY;

    public int getType() {
        return type;
    }

    public void setType(int tp) {
        this.type = tp;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float x) {
        this.scaleX = x;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float y) {
        this.scaleY = y;
    }
}
