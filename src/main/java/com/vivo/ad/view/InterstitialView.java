/*
 * A full-size frame with a translucent backdrop, holding a content frame for subclasses and a
 * close label pinned to the top end. A tap on close goes straight to the close listener. The show
 * listener fires at most once, from a runnable posted on attach, so it runs after layout and
 * reports the content's screen position and size. Set both listeners before attaching; if no show
 * listener is set when the posted check runs, the view sends no show report.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The page of an interstitial ad: its content with a close button over it. It tells its show
 * listener once where it is on screen, after it is first laid out, and its close listener when
 * the close button is tapped.
 */
public abstract class InterstitialView extends FrameLayout {

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnShowListener {
        void onShow(int x, int y, int w, int h);
    }

    protected final FrameLayout content;
    private OnCloseListener closeListener;
    private OnShowListener showListener;
    /**
     * Guards the one-time show report and is never reset, so a detach and reattach does not report
     * again.
     */
    private boolean shown;

    public InterstitialView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xCC333333);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        // Added after the content so it is drawn on top of it.
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    /** Style 1 fills the screen; any other shows the content as a centred card. */
    public void setInterstitialStyle(int style) {
        // Example: on a 1080 px wide screen, any style but 1 gives a card 918 px wide (1080 ×
        // 0.85) with wrapped height.
        int size = style == 1 ? LayoutParams.MATCH_PARENT : (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        content.setLayoutParams(new LayoutParams(size, style == 1 ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public int getViewVisible() {
        return getVisibility();
    }

    public boolean isShowing() {
        return isAttachedToWindow() && isShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers the check until after the pending layout, so the content's width and
        // height are real; if the view is not shown at that moment, this attach makes no report.
        post(new Runnable() {
            @Override
            public void run() {
                if (!shown && showListener != null && isShowing()) {
                    shown = true;
                    int[] location = new int[2];
                    content.getLocationOnScreen(location);
                    showListener.onShow(location[0], location[1], content.getWidth(), content.getHeight());
                }
            }
        });
    }
}
