/*
 * Wraps one ad's server JSON. Its identity, price fields and the nested config, app, extra,
 * material and response objects are parsed once in the constructor. Most display settings are read
 * from the kept JSON on each call and build a fresh object each time. Mutable fields record the
 * SDK's runtime state on the ad: children, times, bidding and DSP keys, the click count, the close
 * state and the lazily made third-party part. Only getThirdPartyAd is synchronized.
 */
package com.vivo.ad.model;

import com.vivo.ad.data.FloatLayerConfig;
import com.vivo.ad.bean.AdItemCopy;
import com.vivo.ad.bean.AdResponse;
import com.vivo.ad.data.AdImageInfo;
import com.vivo.ad.data.AdVideoInfo;
import com.vivo.ad.data.AdDisplayConfig;
import com.vivo.ad.data.VideoMaterial;
import com.vivo.ad.item.AdExtra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the server sends it, with the state the SDK keeps on it while it is shown.
 */
public class AdData {
    /**
     * Kept by reference, so toJson returns this same object and any change to it shows in the
     * later lazy getters.
     */
    private final JSONObject json;
    /**
     * The string fields come from optString and are "" rather than null when their key is missing.
     */
    private final String adId;
    private final String token;
    private final String adToken;
    private final String requestId;
    private final String positionId;
    private final int showPriority;
    private final int price;
    private final int bidPrice;
    private final int bidType;
    private final int adType;
    private final long createTime;
    private final String linkUrl;
    private final String deepLink;
    private final AdConfig config;
    private final AppInfo appInfo;
    private final AdExtra adExtra;
    private final AdMaterial material;
    private final AdResponse response;
    /**
     * Null until setChildren is called.
     */
    private ArrayList<AdItemCopy> children;
    private long loadEndTime;
    private boolean bidding;
    private long dspKey;
    private long dspTimeKey;
    /**
     * Starts at 0 for each AdData, so an ad parsed again from JSON counts clicks from zero.
     */
    private int clickCount;

    public AdData(JSONObject json) {
        this.json = json;
        adId = json.optString("adId");
        token = json.optString("token");
        adToken = json.optString("adToken");
        requestId = json.optString("requestId");
        positionId = json.optString("positionId");
        showPriority = json.optInt("showPriority");
        price = json.optInt("price");
        bidPrice = json.optInt("bidPrice");
        bidType = json.optInt("bidType");
        adType = json.optInt("adType");
        // Defaults to the wall clock at parse time, so an ad without createTime looks freshly
        // made.
        createTime = json.optLong("createTime", System.currentTimeMillis());
        linkUrl = json.optString("linkUrl");
        deepLink = json.optString("deepLink");
        // Each nested object stays null when its key is missing or not an object, so its getter
        // may return null.
        JSONObject object = json.optJSONObject("config");
        config = object == null ? null : new AdConfig(object);
        object = json.optJSONObject("appInfo");
        appInfo = object == null ? null : new AppInfo(object);
        object = json.optJSONObject("adExtra");
        adExtra = object == null ? null : new AdExtra(object);
        object = json.optJSONObject("material");
        material = object == null ? null : new AdMaterial(object);
        object = json.optJSONObject("response");
        response = object == null ? null : new AdResponse(object);
    }

    /** The ad's own JSON, as it came from the server. */
    public JSONObject toJson() {
        return json;
    }

    public String getAdId() {
        return adId;
    }

    public String getToken() {
        return token;
    }

    public String getAdToken() {
        return adToken;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getShowPriority() {
        return showPriority;
    }

    public int getPrice() {
        return price;
    }

    public int getBidPrice() {
        return bidPrice;
    }

    public int getBidType() {
        return bidType;
    }

    public int getAdType() {
        return adType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    /** The third-party monitor URLs of one event ("loaded", "show", "click"). */
    public List<String> getMonitorUrls(String event) {
        List<String> urls = new ArrayList<>();
        JSONObject monitors = json.optJSONObject("monitorUrls");
        JSONArray array = monitors == null ? null : monitors.optJSONArray(event);
        // The null check in the loop condition yields an empty list when monitorUrls or the event
        // is missing; the list is new on each call, so changing it leaves the ad unchanged.
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }

    public AdConfig getConfig() {
        return config;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AdExtra getAdExtra() {
        return adExtra;
    }

    public AdMaterial getMaterial() {
        return material;
    }

    public AdResponse getResponse() {
        return response;
    }

    public ArrayList<AdItemCopy> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<AdItemCopy> children) {
        this.children = children;
    }

    public void setLoadEndTime(long loadEndTime) {
        this.loadEndTime = loadEndTime;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public long getDspKey() {
        return dspKey;
    }

    public void setDspKey(long dspKey) {
        this.dspKey = dspKey;
    }

    public void setDspTimeKey(long dspTimeKey) {
        this.dspTimeKey = dspTimeKey;
    }

    /** Counts a handled click; the click reports carry the count. */
    public void onClickHandled() {
        // A plain increment with no locking.
        clickCount++;
    }

    public int getClickCount() {
        return clickCount;
    }

    /**
     * Final and one per ad, so every holder of this ad sees the same closed flag.
     */
    private final CloseState closeState = new CloseState();
    private long exposureStartTime;
    private long showTime;

    /** 2 for a second-price ad, whose shown price must lie in (0, {@link #getMaxPrice()}]. */
    public int getBidMode() {
        return json.optInt("bidMode");
    }

    public int getMaxPrice() {
        return json.optInt("maxPrice");
    }

    /** The promoted app's details; null for an ad without an app. */
    public AdExtraInfo getExtraInfo() {
        // Reads the same "appInfo" object that AppInfo parsed in the constructor, but builds a new
        // wrapper on each call.
        JSONObject object = json.optJSONObject("appInfo");
        return object == null ? null : new AdExtraInfo(object);
    }

    public int getSourceId() {
        return json.optInt("sourceId");
    }

    public String getAdMarkText() {
        // A fixed default text is returned when the key is missing.
        return json.optString("adMarkText", "广告");
    }

    public String getAdMarkUrl() {
        return json.optString("adMarkUrl");
    }

    public String getAdTag() {
        return json.optString("adTag");
    }

    /** 1 website, 2 app download, 8 and 9 other styles. */
    public int getAdStyle() {
        // A missing adStyle counts as 1, so such an ad is treated as a website and isDownloadType
        // is false.
        return json.optInt("adStyle", 1);
    }

    public boolean isDownloadType() {
        return getAdStyle() == 2;
    }

    public AdImageInfo getImageInfo() {
        // Built from "material", the same object that AdMaterial parsed in the constructor.
        JSONObject object = json.optJSONObject("material");
        return object == null ? null : new AdImageInfo(object);
    }

    public AdVideoInfo getVideoInfo() {
        // getVideoInfo, getVideoMaterial and getVideo all read the same "video" object, each as a
        // different type and each freshly built.
        JSONObject object = json.optJSONObject("video");
        return object == null ? null : new AdVideoInfo(object);
    }

    public AdButtonInfo getFloatButton() {
        return button("floatButton");
    }

    /** The float button shown when the ad's own one can't be. */
    public AdButtonInfo getDefaultFloatButton() {
        return button("defaultFloatButton");
    }

    /** The slide or shake button the app may place itself. */
    public AdButtonInfo getActionButton() {
        return button("actionButton");
    }

    /**
     * Shared by the three button getters; it returns null when the key is missing or holds no
     * object.
     */
    private AdButtonInfo button(String key) {
        JSONObject object = json.optJSONObject(key);
        return object == null ? null : new AdButtonInfo(object);
    }

    public CloseState getCloseState() {
        return closeState;
    }

    public void setExposureStartTime(long exposureStartTime) {
        this.exposureStartTime = exposureStartTime;
    }

    /** The result code the server gave this ad. */
    public int getCode() {
        // 0 when the key is absent.
        return json.optInt("code");
    }

    private long exposureTime;
    private ThirdPartyAd thirdPartyAd;

    /** The ad's video, or null for an image ad. */
    public VideoMaterial getVideoMaterial() {
        JSONObject video = json.optJSONObject("video");
        return video == null ? null : new VideoMaterial(video);
    }

    public boolean isVideoAd() {
        // Checks only that the key exists, while the video getters also need its value to be an
        // object.
        return json.has("video");
    }

    /** How the ad is shown: its style and how long its exposure reports wait; null when it has none. */
    public AdDisplayConfig getDisplayConfig() {
        JSONObject config = json.optJSONObject("displayConfig");
        return config == null ? null : new AdDisplayConfig(config);
    }

    /** The ad's click track, sent with its click reports. */
    public String getTrackInfo() {
        return json.optString("trackInfo");
    }

    /** The third-party side of an ad that carries monitor URLs; null when it carries none. */
    public synchronized ThirdPartyAd getThirdPartyAd() {
        // Created on the first call when monitorUrls is present and kept after that, so all
        // callers share one reported flag; synchronized stops two threads from creating two
        // instances.
        if (thirdPartyAd == null && json.has("monitorUrls")) {
            thirdPartyAd = new ThirdPartyAd();
        }
        return thirdPartyAd;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public boolean isNeedInstallCheck() {
        return json.optBoolean("needInstallCheck");
    }

    public int getActionType() {
        return json.optInt("actionType");
    }

    /** Whether the ad was closed; its close is reported once. */
    public static class CloseState {
        /**
         * False until setClosed runs; callers check it before reporting a close.
         */
        private boolean closed;

        public boolean isClosed() {
            return closed;
        }

        public void setClosed(boolean closed) {
            this.closed = closed;
        }
    }

    /** The ad's video; null for an ad without one. */
    public Video getVideo() {
        JSONObject object = json.optJSONObject("video");
        return object == null ? null : new Video(object);
    }

    public int getRenderType() {
        return json.optInt("renderType");
    }

    /** The bid a third-party source won with ("bidInfo"), or null when the ad carries none. */
    public BidInfo getBidInfo() {
        JSONObject object = json.optJSONObject("bidInfo");
        return object == null ? null : new BidInfo(object);
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }

    /** An ad for an app (2) or a game (9): its page shows the app's bar. */
    public boolean isAppAd() {
        return getAdStyle() == 2;
    }

    public boolean isGameAd() {
        return getAdStyle() == 9;
    }

    /** Readies the ad for its page: its exposure counts from now. */
    public void prepare() {
        // Each call overwrites any earlier start time.
        setExposureStartTime(System.currentTimeMillis());
    }

    /** The ad's own source (its name shown on the page); null when it has none. */
    public AdExtraInfo getAdSource() {
        // Parsed with the same class as the app details, so only the getters whose keys this JSON
        // holds return non-null.
        JSONObject object = json.optJSONObject("adSource");
        return object == null ? null : new AdExtraInfo(object);
    }

    public CloseConfig getCloseConfig() {
        JSONObject object = json.optJSONObject("closeConfig");
        return object == null ? null : new CloseConfig(object);
    }

    /** Whether the page shows the ad's alternative image instead of its first material image. */
    public boolean useAltImage() {
        // Tests only whether the key is present; the URL itself is not read here.
        return json.has("altImageUrl");
    }

    public AdInteractInfo getInteractInfo() {
        JSONObject object = json.optJSONObject("interactInfo");
        return object == null ? null : new AdInteractInfo(object);
    }

    public FloatLayerConfig getFloatLayerConfig() {
        JSONObject object = json.optJSONObject("floatLayer");
        return object == null ? null : new FloatLayerConfig(object);
    }
}
