/*
 * Runs one ad load in two worker-thread stages through TaskExecutor. loadAd builds and posts the
 * JSON ad request and wraps each returned ad in AdData; doVivoAdLoad fetches the chosen ad's
 * images and animation resources into BitmapCache. Each stage posts its outcome to the main thread
 * and drops it once destroy has set isDestroyed. The first stage ends in onSuccess or onFailed,
 * the second in onMaterialSuccess or onFailed. Subclasses supply the ad type and report type and
 * may override the bidding hooks; checkBidPrice reads winPrice, which sendWinNotification sets.
 */
package com.vivo.mobilead.wrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.BackgroundConfig;
import com.vivo.mobilead.adbase.AdBase;
import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.ServerConfig;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.AdConfigUtil;
import com.vivo.mobilead.util.ExposureReporter;
import com.vivo.mobilead.util.HttpUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SensitiveInfoManager;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One ad source's load: the ad request to the server for the source's position, then the ad's
 * materials, then the result. Network work runs on a worker thread; every result arrives on the
 * main thread.
 */
public abstract class BaseAdWrap implements AdBase {
    private static final String TAG = "BaseAdWrap";

    protected Context context;
    protected AdParams adParams;
    /**
     * A new random id per instance. It is read when the worker task runs, so setReqId before then
     * changes the id that is sent and stamped on the ads.
     */
    protected String reqId = UUID.randomUUID().toString();
    protected String puuid;
    protected String token;
    /** The exposure monitor URL of each source type. */
    protected HashMap<Integer, String> testMap;
    /**
     * Set on the calling thread when doVivoAdLoad starts.
     */
    protected long materialLoadStart;
    protected int renderType;
    protected int uiVersion = 1;
    protected final Bidding bidding = new Bidding();
    protected long adReadyTime;
    /**
     * volatile because destroy may run on one thread while the posted callbacks read the flag on
     * the main thread.
     */
    protected volatile boolean isDestroyed;
    /**
     * -1 until sendWinNotification; checkBidPrice fails while no positive price is set.
     */
    private int winPrice = -1;

    public BaseAdWrap(Context context, AdParams adParams) {
        this.context = context;
        this.adParams = adParams;
        // Filled once from AdConfigUtil, at construction.
        this.testMap = AdConfigUtil.getConfigMap();
    }

    /** Requests an ad for this source's own position. */
    public void loadAd() {
        // Plain single-source request: bid mode 1, the configured count, any render type, no
        // bidding and no tokens.
        loadAd(1, adParams.getAdCount(), -1, false, null);
    }

    /**
     * Sends the ad request.
     *
     * @param bidMode    1 for a single winning bid, 2 for a bid per source
     * @param count      ads asked for
     * @param renderType the render type asked for, -1 for any
     * @param bidding    whether this is a bid request
     * @param tokens     the sources' bid tokens, or null
     */
    protected void loadAd(final int bidMode, final int count, final int renderType, final boolean bidding,
                          final Map<String, String> tokens) {
        // Taken before queuing, so the load time passed to onSuccess covers the wait for a worker
        // as well as the network.
        final long start = System.currentTimeMillis();
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                final List<AdData> ads = new ArrayList<>();
                AdError error = null;
                try {
                    // Built on the worker thread, so adParams and reqId are read there, not at the
                    // call.
                    JSONObject request = new JSONObject()
                            .put("mediaId", VivoAdHelper.from().getMediaId())
                            .put("positionId", adParams.getPositionId())
                            .put("reqId", reqId)
                            .put("adType", getAdType())
                            .put("bidMode", bidMode)
                            .put("count", count)
                            .put("renderType", renderType)
                            .put("bidding", bidding)
                            .put("floorPrice", adParams.getFloorPrice())
                            .put("tokens", new JSONObject(tokens == null ? new HashMap<String, String>() : tokens));
                    if (VivoAdHelper.from().isAgreePrivacyStrategy()) {
                        // The device info goes out only with the user's consent.
                        SensitiveInfoManager info = SensitiveInfoManager.getInstance();
                        request.put("androidId", info.getAndroidId())
                                .put("simCarrier", info.getSimCarrier())
                                .put("imei", info.getImei())
                                .put("locationInfo", info.getLocationInfo())
                                .put("deviceIdentifier", info.getDeviceIdentifier())
                                .put("simOperatorName", info.getSimOperatorName())
                                .put("sdkInfoB", info.getSdkInfoB())
                                .put("sdkInfoC", info.getSdkInfoC())
                                .put("userAgent", info.getUserAgent())
                                .put("sdkInfoD", info.getSdkInfoD());
                    }
                    // A body that is not JSON throws here and ends as error 40217 below.
                    JSONObject response = new JSONObject(HttpUtil.postJson(ServerConfig.getUrl(ServerConfig.AD_PATH), request.toString()));
                    JSONArray array = response.optJSONArray("ads");
                    // A missing ads array leaves the list empty, which the check below turns into
                    // an error.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // The ad carries this request's ids, whether or not the server echoes them.
                        ads.add(new AdData(array.getJSONObject(i).put("requestId", reqId)
                                .put("positionId", adParams.getPositionId())));
                    }
                    // optInt gives 0 when code is missing, so a response with ads but no code
                    // succeeds.
                    int code = response.optInt("code");
                    // Example: code 0 with no ads gives 40218, with the server's msg or the
                    // default text. Code 5 gives error 5 even when ads came back, and those ads
                    // are dropped.
                    if (code != 0 || ads.isEmpty()) {
                        error = new AdError(code == 0 ? 40218 : code,
                                response.optString("msg", "没有广告，建议过一会儿重试"), reqId, token, null);
                    }
                } catch (Exception e) {
                    // Any exception here, from the network or from building or parsing JSON,
                    // becomes 40217 with the exception's message.
                    VADLog.w(TAG, "ad request failed", e);
                    error = new AdError(40217, "网络请求失败：" + e.getMessage(), reqId, token, null);
                }
                // Copied to a final local so the main-thread task can read it.
                final AdError failure = error;
                TaskExecutor.runOnMain(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        // Checked on the main thread, so a destroyed wrapper hears nothing; the
                        // network work itself has already finished.
                        if (isDestroyed) {
                            return;
                        }
                        if (failure != null) {
                            onFailed(failure);
                        } else {
                            onSuccess(ads, System.currentTimeMillis() - start);
                        }
                    }
                });
            }
        });
    }

    /** The server answered with ads; a single source loads the first one's materials. */
    public void onSuccess(List<AdData> ads, long loadTime) {
        // loadAd calls this only with at least one ad, and any other caller must pass a non-empty
        // list. Later ads are ignored here.
        doVivoAdLoad(ads.get(0), loadTime);
    }

    public void onFailed(AdError adError) {
        VADLog.w(TAG, "load failed " + adError.getErrorCode() + " " + adError.getErrorMsg());
    }

    /**
     * Loads the ad's images and the files of its animated parts (its background's and its buttons'
     * animations, for ComponentCache), then hands the ad to {@link #onMaterialSuccess}; the ad
     * shows without the animated parts, so only a missing image fails it.
     */
    protected void doVivoAdLoad(final AdData adData, long loadTime) {
        materialLoadStart = System.currentTimeMillis();
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                boolean loaded = true;
                AdMaterial material = adData.getMaterial();
                // A copy, so appending the animated parts does not change the material's list. The
                // first images entries are the required images.
                List<String> urls = new ArrayList<String>(material == null ? new ArrayList<String>() : material.getImageUrls());
                int images = urls.size();
                BackgroundConfig background = adData.getConfig() == null ? null : adData.getConfig().getBackgroundConfig();
                AdButtonInfo action = adData.getActionButton(), floating = adData.getFloatButton();
                // The background animation and the action and float button resources, each added
                // only when present and non-empty.
                for (String url : new String[]{background == null ? null : background.getAnimationUrl(),
                        action == null ? null : action.getResourceId(), floating == null ? null : floating.getResourceId()}) {
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    try {
                        // A cached bitmap skips the download.
                        if (BitmapCache.getInstance().get(url) == null) {
                            byte[] bytes = HttpUtil.get(url);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            // decodeByteArray returns null for bytes it cannot decode, so this
                            // sends them down the same failure path as a network error.
                            if (bitmap == null) {
                                throw new IllegalStateException("not an image: " + url);
                            }
                            // Stored under its URL, which is how a later load of the same URL
                            // skips the fetch.
                            BitmapCache.getInstance().put(url, bitmap);
                        }
                    } catch (Exception e) {
                        VADLog.w(TAG, "material load failed", e);
                        // Only a failure among the first images entries clears loaded, and the
                        // loop goes on to the rest. Example: two images and a background animation
                        // give images = 2; a failure at i = 2 keeps loaded, a failure at i = 1
                        // clears it.
                        loaded &= i >= images;
                    }
                }
                final boolean success = loaded;
                TaskExecutor.runOnMain(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (isDestroyed) {
                            return;
                        }
                        if (success) {
                            onMaterialSuccess(adData);
                        } else {
                            // Carries this ad's token, id and show priority, whereas request
                            // errors carry the wrapper's token.
                            onFailed(new AdError(40219, "没有广告素材，建议重试", reqId, adData.getToken(), adData.getAdId())
                                    .setShowPriority(adData.getShowPriority()));
                        }
                    }
                });
            }
        });
    }

    /** The ad's materials are loaded. */
    public abstract void onMaterialSuccess(AdData adData);

    public abstract void setExtendCallback(AdExtendCallback callback);

    /**
     * Base defaults: no bidding, ad type 0 and an empty report type; subclasses override them.
     */
    protected boolean isBidding() {
        return false;
    }

    protected int getAdType() {
        return 0;
    }

    protected String getReportAdType() {
        return "";
    }

    /** The fetch timeout of this ad type, in ms. */
    protected long getFetchAdTimeout() {
        // Looked up from config by getAdType, so it follows that method's overrides.
        return AdConfigUtil.getTimeout(getAdType());
    }

    /** Tells the listener that a second-price ad was shown without a valid price; formats with
     * such a listener override it. */
    protected void callbackBidPriceError() {
    }

    /** A second-price ad needs the price the app passed with its win notice, at most the bid. */
    protected boolean checkBidPrice(AdData adData, int bidPrice) {
        // Example: winPrice 80 with bidPrice 100 passes and 120 fails; with no win notice,
        // winPrice -1 fails.
        return winPrice > 0 && winPrice <= bidPrice;
    }

    /** Sends the ad's win or loss to the monitor URLs the ad carries for them. */
    protected void reportBiddingResult(AdData adData, boolean win, int price, int secondPrice, int reason, String adnId) {
        if (adData != null) {
            // Every __PRICE__ in each URL becomes the given price before the URL is reported.
            for (String url : adData.getMonitorUrls(win ? "win" : "loss")) {
                ExposureReporter.report(url.replace("__PRICE__", String.valueOf(price)));
            }
        }
    }

    public void setAdReadyTime(long adReadyTime) {
        this.adReadyTime = adReadyTime;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void sendWinNotification(int price) {
        // Stored only; checkBidPrice reads it later.
        winPrice = price;
    }

    @Override
    public void destroy() {
        // Only sets the flag: tasks already queued still run, but their results are dropped on the
        // main thread.
        isDestroyed = true;
    }

    /** Reports that the server answered this request with ads. */
    protected void reportResponseSuccess(List<AdData> ads) {
        // Reports the first ad and the count; ads must be non-empty.
        ReportUtil.reportAdResponse(getReportAdType(), reqId, ads.get(0), ads.size());
    }
}
