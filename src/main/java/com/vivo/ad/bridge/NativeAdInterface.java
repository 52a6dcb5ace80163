/*
 * Implements NativeVideoViewInterface for one view. onTouch turns each gesture from press to
 * release into a ViewClickInfo. That record holds the press and release points and times, the
 * distance moved, the number of moves, and whether a second finger came down. getBtnCompntInfo
 * describes the view through ViewInfoUtils, and the player binder is only stored for callers.
 */
package com.vivo.ad.bridge;

import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.ViewClickInfo;
import com.vivo.mobilead.nativead.VideoPlayerBinder;
import com.vivo.mobilead.unified.base.view.NativeVideoViewInterface;
import com.vivo.mobilead.util.ViewInfoUtils;

import org.json.JSONObject;

/**
 * The ad's side of a native ad container or video view: it records the touches of the view for the
 * click reports and holds a video view's player.
 */
public class NativeAdInterface implements NativeVideoViewInterface {
    private final View view;
    private VideoPlayerBinder playerBinder;
    private float downX;
    private float downY;
    private long downTime;
    private float lastX;
    private float lastY;
    private float moveDistance;
    private int moveCount;
    private boolean multiTouch;
    private ViewClickInfo clickInfo;

    public NativeAdInterface(View view) {
        this.view = view;
    }

    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press resets every gesture field, so no value carries over from an earlier
                // gesture.
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                downTime = System.currentTimeMillis();
                moveDistance = 0;
                moveCount = 0;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the straight-line step from the previous sample. Starting at (0,0), moves
                // to (3,4) and then (6,8) give 5 + 5 = 10 and a count of 2. Only the current
                // position is read, not batched history points.
                moveDistance += (float) Math.hypot(event.getX() - lastX, event.getY() - lastY);
                moveCount++;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Built only on release, and it replaces the last one; both times are
                // System.currentTimeMillis values.
                clickInfo = new ViewClickInfo(downX, downY, downTime, event.getX(), event.getY(), System.currentTimeMillis());
                clickInfo.setMove(moveDistance, moveCount, multiTouch);
                break;
            // A cancelled gesture builds nothing, so clickInfo keeps the last completed touch.
            default:
                break;
        }
    }

    /** The last touch of the view, from press to release; null before one. */
    public ViewClickInfo getClickInfo() {
        return clickInfo;
    }

    public void setPlayerBinder(VideoPlayerBinder playerBinder) {
        this.playerBinder = playerBinder;
    }

    public VideoPlayerBinder getPlayerBinder() {
        return playerBinder;
    }

    /** What the reports say of the view as a clickable component. */
    public JSONObject getBtnCompntInfo() {
        return ViewInfoUtils.getViewInfo(view);
    }
}
