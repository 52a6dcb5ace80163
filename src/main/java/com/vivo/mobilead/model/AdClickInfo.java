/*
 * Carries one click from the view that caught it to whatever reports it: touch coordinates and
 * times, gesture figures, the clicked area, component JSON, and flags on how and where the click
 * happened. Most values are public fields written directly. The rest are private with setters, and
 * most of those setters return this so that a click can be built in one chain. The only computed
 * read is getButtonInfo.
 */
package com.vivo.mobilead.model;

import android.graphics.Rect;
import android.view.View;

import com.vivo.ad.bean.AdTarget;
import com.vivo.ad.model.AdButtonInfo;
import com.vivo.mobilead.model.constant.ClickType;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything known about one click: the touch, the clicked area and components, and how the click
 * is to be reported.
 */
public class AdClickInfo {
    /**
     * Press and release positions and times. The setters below cover only the coordinates, so the
     * two times are written directly as public fields.
     */
    public float downX;
    public float downY;
    public long downTime;
    public float upX;
    public float upY;
    public long upTime;
    public int clickArea;
    public int slide;
    public int shake;
    public int clickWidth;
    public int clickHeight;
    public int viewTop;
    public Rect viewRect;
    public boolean checkCoverage;
    public int clickAreaCode;
    public AdTarget clickTarget;
    public String closeCoordinate;
    /**
     * Starts as an empty list, so callers can add to it without a null check; closeCoordinate
     * beside it is a single string and starts as null.
     */
    public List<String> closeCoordinates = new ArrayList<>();
    public JSONArray adComponents;
    public JSONArray closeComponents;
    public JSONArray btnComponents;
    public boolean isButtonClick;
    /**
     * Defaults to a plain click; setClickType replaces it with another ClickType value.
     */
    public ClickType clickType = ClickType.CLICK;
    public int actionType;
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    public double pressX;
    public double pressY;
    private View buttonView;
    private boolean fromRealClick;
    private boolean reportDirect;
    private String sourceAppend;
    private String adType;
    private BackUrlInfo backUrlInfo;
    private int version;
    private int renderType;
    private String extraInfo;

    /**
     * Chained use works like this, e.g. new
     * AdClickInfo().setDownX(10f).setDownY(20f).setUpX(12f).setUpY(21f). setButtonView,
     * setFromRealClick, setVersion and setRenderType return void, so they can't sit in such a
     * chain.
     */
    public AdClickInfo setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public AdClickInfo setClickType(ClickType clickType) {
        this.clickType = clickType;
        return this;
    }

    public AdClickInfo setUpX(float upX) {
        this.upX = upX;
        return this;
    }

    public AdClickInfo setUpY(float upY) {
        this.upY = upY;
        return this;
    }

    public AdClickInfo setDownX(float downX) {
        this.downX = downX;
        return this;
    }

    public AdClickInfo setDownY(float downY) {
        this.downY = downY;
        return this;
    }

    public AdClickInfo setReportDirect(boolean reportDirect) {
        this.reportDirect = reportDirect;
        return this;
    }

    /** The clicked button; its tag carries the button's info. */
    public void setButtonView(View buttonView) {
        this.buttonView = buttonView;
    }

    /**
     * The view's tag wins over setButtonInfo: when the view's tag is an AdButtonInfo, that tag is
     * returned. With no view, a null tag or a tag of another type, the value from setButtonInfo is
     * returned, which is null if it was never set.
     */
    public AdButtonInfo getButtonInfo() {
        Object tag = buttonView == null ? null : buttonView.getTag();
        return tag instanceof AdButtonInfo ? (AdButtonInfo) tag : buttonInfo;
    }

    public void setFromRealClick(boolean fromRealClick) {
        this.fromRealClick = fromRealClick;
    }

    public AdClickInfo setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public AdClickInfo setAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public String getAdType() {
        return adType;
    }

    public AdClickInfo setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.backUrlInfo = backUrlInfo;
        return this;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Integer positions and double offsets, each with its own chained setter; nothing here derives
     * them from the float press fields above.
     */
    public int rawX;
    public int rawY;
    public int x;
    public int y;
    public double offsetX;
    public double offsetY;
    public boolean autoClick;
    public int componentState;
    public int componentAction;
    public int clickScene;
    public long exposureDuration;
    public Rect containerRect;
    public JSONArray containerInfo;
    public JSONArray buttonsInfo;
    public JSONArray closeInfo;
    /**
     * multiTouch is an int here, while ViewClickInfo holds it as a boolean.
     * ViewClickInfo.getPressDuration yields upTime minus downTime, e.g. 1000 and 1150 give 150.
     */
    public float moveDistance;
    public int moveCount;
    public long pressDuration;
    public int multiTouch;
    private View triggerView;
    private AdButtonInfo buttonInfo;
    private boolean fromPopup;

    public AdClickInfo setRawX(int rawX) {
        this.rawX = rawX;
        return this;
    }

    public AdClickInfo setRawY(int rawY) {
        this.rawY = rawY;
        return this;
    }

    public AdClickInfo setX(int x) {
        this.x = x;
        return this;
    }

    public AdClickInfo setY(int y) {
        this.y = y;
        return this;
    }

    public AdClickInfo setOffsetX(double offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public AdClickInfo setOffsetY(double offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public AdClickInfo setButtonClick(boolean buttonClick) {
        this.isButtonClick = buttonClick;
        return this;
    }

    public AdClickInfo setAutoClick(boolean autoClick) {
        this.autoClick = autoClick;
        return this;
    }

    /** The view the click came from. */
    public AdClickInfo setTriggerView(View triggerView) {
        this.triggerView = triggerView;
        return this;
    }

    public AdClickInfo setButtonInfo(AdButtonInfo buttonInfo) {
        this.buttonInfo = buttonInfo;
        return this;
    }

    public AdClickInfo setFromPopup(boolean fromPopup) {
        this.fromPopup = fromPopup;
        return this;
    }

    public boolean isFromPopup() {
        return fromPopup;
    }

    /** Whether the ad was still on screen when it was clicked. */
    public boolean showing;
    /** Milliseconds from the ad's show to the click. */
    public long showDuration;
    private boolean template;
    private String sourceType;
    private int platform;

    public AdClickInfo setTemplate(boolean template) {
        this.template = template;
        return this;
    }

    public AdClickInfo setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    /** The scene the click came from, sent with the click report. */
    public AdClickInfo setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    /** The kind of gesture (a button type) that made the click; 0 for a tap. */
    public int interactionType;
    /** 1 for a direct tap on the ad's view. */
    public int triggerType;
    /** Whether the clicked page had an interactive view (a slide area). */
    public boolean interactive;
    private int callbackType;

    public AdClickInfo setCallbackType(int callbackType) {
        this.callbackType = callbackType;
        return this;
    }

    /**
     * clickScene is also a public field, so this setter and a direct write have the same effect.
     */
    public AdClickInfo setClickScene(int clickScene) {
        this.clickScene = clickScene;
        return this;
    }
}
