/*
 * Builds its child views in code and fills them from AdData in bindAdData, which also calls
 * prepare. Attaching to a window reports the show once and starts the one-second countdown on a
 * main-thread handler. For a shake button it also listens to the accelerometer, and detaching or
 * recycle stops both. Touches are recorded both on their way to the children and on the view
 * itself, so every click report carries the last gesture's coordinates.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdExtraInfo;
import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.callback.ClickInfoProvider;
import com.vivo.mobilead.callback.ComponentProvider;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ViewClickInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.listener.SplashClickListener;
import com.vivo.mobilead.util.viewinfo.ViewInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The splash ad's view: the ad image, its action button and the skip button with the countdown.
 * An app ad also shows its app's five elements (name, developer, version, permissions, privacy).
 * It tells its listener when it is shown, clicked (a tap, the button, the five elements, a slide
 * across it, or a shake of the phone when the ad's button is a shake button), skipped, and when the
 * countdown ends.
 */
public class SplashAdView extends FrameLayout implements ComponentProvider, ClickInfoProvider, SensorEventListener {
    /**
     * Starting value of secondsLeft; the label counts down from it one step per tick.
     */
    private static final int COUNTDOWN_SECONDS = 5;
    /**
     * Horizontal travel, in raw pixels, between down and up that makes a release a slide instead
     * of a tap.
     */
    private static final int SLIDE_DISTANCE = 100;
    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_ACCELERATION = 15f;

    /**
     * Main-looper handler, so each tick updates the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private final TextView actionButton;
    private final TextView skipButton;
    private final TextView fiveElements;
    private SplashClickListener listener;
    private AdData adData;
    /**
     * The last finished gesture, set on ACTION_UP; null until the first release.
     */
    private ViewClickInfo clickInfo;
    private float downX;
    private float downY;
    private long downTime;
    private int secondsLeft;
    /**
     * Stops a later attach from reporting the show and starting the countdown again; only prepare
     * clears it.
     */
    private boolean shown;
    private long dspLongKey;
    /**
     * Set from the bound ad's button info; it decides whether attaching registers the
     * accelerometer.
     */
    private boolean shakeButton;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: prepare sets 5 and the first tick runs a second after attach, showing 4, 3,
            // 2, 1. The fifth tick reaches 0, calls timeOver and posts nothing more, so the
            // countdown ends five seconds after attach.
            secondsLeft--;
            if (secondsLeft <= 0) {
                if (listener != null) {
                    listener.timeOver();
                }
            } else {
                skipButton.setText("跳过 " + secondsLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SplashAdView(Context context, AdParams adParams) {
        super(context);
        // Children are added in z order: the image fills the view, the action button sits bottom
        // centre, skip sits top end and the five-element line sits bottom start.
        setBackgroundColor(Color.WHITE);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        actionButton = new TextView(context);
        actionButton.setBackgroundColor(Color.rgb(0x41, 0x5F, 0xFF));
        actionButton.setTextColor(Color.WHITE);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(48, 24, 48, 24);
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        skipButton = new TextView(context);
        skipButton.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        skipButton.setTextColor(Color.WHITE);
        skipButton.setPadding(24, 12, 24, 12);
        addView(skipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        fiveElements = new TextView(context);
        fiveElements.setTextColor(Color.DKGRAY);
        fiveElements.setTextSize(10);
        addView(fiveElements, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        fiveElements.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && adData != null) {
                    // A tap on the five elements goes to fiveClick, never to btnClick, because the
                    // child's click listener consumes it. Its coordinates come from the gesture
                    // recorded in onInterceptTouchEvent.
                    listener.fiveClick(adData, newClickInfo(false), false);
                }
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click(true);
            }
        });
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.skipAd();
                }
            }
        });
    }

    public void setSplashClickListener(SplashClickListener listener) {
        this.listener = listener;
    }

    public void bindAdData(AdData adData, String sourceAppend) {
        this.adData = adData;
        // Without a button object, the info is built from 0 and the label falls back to a default
        // text. The info is kept as the button's tag.
        JSONObject button = adData.toJson().optJSONObject("button");
        AdButtonInfo buttonInfo = button == null ? new AdButtonInfo(0) : new AdButtonInfo(button);
        shakeButton = buttonInfo.isShakeType();
        actionButton.setTag(buttonInfo);
        actionButton.setText(button == null ? "查看详情" : button.optString("text", "查看详情"));
        // Null when there is no material or no image URL; otherwise the bitmap for the first URL
        // comes from BitmapCache.
        Bitmap bitmap = adData.getMaterial() == null || adData.getMaterial().getImageUrls().isEmpty() ? null
                : BitmapCache.getInstance().get(adData.getMaterial().getImageUrls().get(0));
        imageView.setImageBitmap(bitmap);
        AdExtraInfo app = adData.getExtraInfo();
        fiveElements.setVisibility(app == null ? GONE : VISIBLE);
        if (app != null) {
            fiveElements.setText(app.getName() + " | " + app.getDeveloper() + " | " + app.getVersionName()
                    + " | 权限 | 隐私");
        }
        // Rebinding therefore also resets the countdown and allows a new show report.
        prepare();
    }

    /** Readies the content and the countdown for the next show. */
    public void prepare() {
        secondsLeft = COUNTDOWN_SECONDS;
        skipButton.setText("跳过 " + secondsLeft);
        // Re-enabled here because setCloseEnabled may have turned it off during the previous show.
        skipButton.setEnabled(true);
        shown = false;
    }

    public View getActiveButton() {
        return actionButton;
    }

    /** Takes the ad's content away once it may not be clicked again. */
    public void clearAdContent() {
        // Only the action button is hidden; the five elements and the skip button stay.
        imageView.setImageDrawable(null);
        actionButton.setVisibility(GONE);
    }

    public void setCloseEnabled(boolean enabled) {
        skipButton.setEnabled(enabled);
    }

    public void setDSPLongKey(long dspLongKey) {
        this.dspLongKey = dspLongKey;
    }

    public void recycle() {
        // Stops the countdown and the sensor and drops the listener, so any later event is
        // reported to nobody.
        handler.removeCallbacks(tick);
        stopShake();
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach after prepare, with ad data bound, counts. An attach before
        // bindAdData does nothing, and a reattach without prepare neither reports the show nor
        // restarts the countdown.
        if (!shown && adData != null) {
            shown = true;
            if (listener != null) {
                listener.onAdShow();
            }
            // The first tick comes a full second later, so the starting value stays up for one
            // second.
            handler.postDelayed(tick, 1000);
            if (shakeButton) {
                SensorManager sensors = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shown stays true, so the countdown does not resume on a later attach unless prepare runs
        // first.
        handler.removeCallbacks(tick);
        stopShake();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Takes the magnitude of the acceleration vector minus gravity. For example, (0, 9.81, 24)
        // has a magnitude of about 25.93, about 16.1 above gravity, so it counts as a shake.
        if (Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH >= SHAKE_ACCELERATION) {
            // Unregistered before reporting, so one shake is reported once; another needs a new
            // attach after prepare.
            stopShake();
            if (listener != null) {
                listener.onShake(newClickInfo(false));
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void stopShake() {
        ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        record(event);
        // Returning false keeps the gesture going to the children. Recording here lets taps
        // consumed by the buttons still leave their coordinates in clickInfo.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        record(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only horizontal travel counts. Down at x 300 and up at 180 is 120, a slide; up at
            // 250 is 50, a tap reported through btnClick.
            if (Math.abs(event.getRawX() - downX) >= SLIDE_DISTANCE) {
                if (listener != null) {
                    listener.onSlide(this, newClickInfo(false));
                }
            } else {
                click(false);
            }
        }
        // Claiming the gesture keeps the move and up events coming to this view after a down it
        // handles.
        return true;
    }

    private void record(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            downTime = event.getEventTime();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            clickInfo = new ViewClickInfo(downX, downY, downTime, event.getRawX(), event.getRawY(), event.getEventTime());
        }
    }

    private void click(boolean button) {
        if (listener != null && adData != null) {
            listener.btnClick(adData, newClickInfo(button));
        }
    }

    /**
     * For a shake, or any report before the first release, the coordinates are those of the last
     * finished gesture or are left unset.
     */
    private AdClickInfo newClickInfo(boolean button) {
        AdClickInfo info = new AdClickInfo();
        info.isButtonClick = button;
        if (button) {
            info.setButtonView(actionButton);
        }
        if (clickInfo != null) {
            info.downX = clickInfo.getDownX();
            info.downY = clickInfo.getDownY();
            info.upX = clickInfo.getUpX();
            info.upY = clickInfo.getUpY();
        }
        return info;
    }

    @Override
    public ViewClickInfo getClickInfo() {
        return clickInfo;
    }

    @Override
    public JSONObject getAdCompntInfo() {
        return component(this);
    }

    @Override
    public JSONObject getCloseCompntInfo() {
        return component(skipButton);
    }

    @Override
    public JSONArray getBtnCompntInfos() {
        return new JSONArray().put(component(actionButton));
    }

    private static JSONObject component(View view) {
        JSONObject json = new JSONObject();
        // A JSONException is swallowed, leaving an empty object.
        try {
            json.put("coordinate", ViewInfoUtil.getCoordinate(view));
        } catch (JSONException ignored) {
        }
        return json;
    }
}
