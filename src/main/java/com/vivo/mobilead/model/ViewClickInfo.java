/*
 * Records one touch on a clickable view. The press and release points and times are fixed at
 * construction, and the movement is set afterwards by setMove. The press duration is worked out
 * from the two times.
 */
package com.vivo.mobilead.model;

/**
 * The touch that a clickable view recorded.
 */
public class ViewClickInfo {
    private final float downX;
    private final float downY;
    private final long downTime;
    private final float upX;
    private final float upY;
    private final long upTime;
    private int clickArea;
    private boolean slide;
    private boolean shake;
    private int clickWidth;
    private int clickHeight;

    public ViewClickInfo(float downX, float downY, long downTime, float upX, float upY, long upTime) {
        this.downX = downX;
        this.downY = downY;
        this.downTime = downTime;
        this.upX = upX;
        this.upY = upY;
        this.upTime = upTime;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public long getDownTime() {
        return downTime;
    }

    public float getUpX() {
        return upX;
    }

    public float getUpY() {
        return upY;
    }

    public long getUpTime() {
        return upTime;
    }

    public int getClickArea() {
        return clickArea;
    }

    public boolean isSlide() {
        return slide;
    }

    public boolean isShake() {
        return shake;
    }

    public int getClickWidth() {
        return clickWidth;
    }

    public int getClickHeight() {
        return clickHeight;
    }

    private float moveDistance;
    private int moveCount;
    private boolean multiTouch;

    /** Records the way from the press to the release. */
    public void setMove(float moveDistance, int moveCount, boolean multiTouch) {
        this.moveDistance = moveDistance;
        this.moveCount = moveCount;
        this.multiTouch = multiTouch;
    }

    public float getMoveDistance() {
        return moveDistance;
    }

    public int getMoveCount() {
        return moveCount;
    }

    /**
     * Computed on each call, e.g. a press at 1000 and a release at 1150 give 150; a release time
     * before the press time gives a negative value.
     */
    public long getPressDuration() {
        return upTime - downTime;
    }

    public boolean isMultiTouch() {
        return multiTouch;
    }
}
