/*
 * Drives the game's ads from string calls. Each public Load or Show method parses its params and
 * refuses at once when there is no usable activity or the SDK has not started. Otherwise it posts
 * the ad work to the UI thread and returns. The static fields hold the live banner loader and
 * view, the native container, one kept interstitial and the current reward video. Each replacement
 * destroys or detaches the old one first, so at most one of each is alive. initAds has to come
 * first: every call is refused until SdkTool counts the SDK as initialized.
 */
package com.game.iesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.ClosePosition;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.banner.BannerAdLoader;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.interstitial.WaterfallInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * 游戏的广告调用：在当前游戏页面里通过广告SDK加载并展示Banner、插页、原生和激励视频广告。
 *
 * <p>Each call answers Unity at once with {@link SdkTool#buildResult}; the ads load and show on
 * the main thread as they arrive, and a reward video's outcome reaches Unity through
 * {@link SdkTool#notifyRewardResult}. The params are URL-encoded JSON with the fields of
 * {@link SdkTool.AdStateRequest}: adId (a position id in place of Constant's), isShow (false takes
 * the banner away), position ("top" puts the banner at the top) and preloadOnly (the interstitial
 * is only preloaded); empty or other params keep the defaults. One interstitial is kept preloaded
 * for the default position: after the SDK's start and whenever the game activity resumes without
 * one.
 */
public class AdTool {
    private static final String TAG = "AdTool";

    /**
     * The loader of the banner on screen or still loading; hideBanner destroys it and nulls the
     * field before any new one is made.
     */
    private static BannerAdLoader banner;
    /**
     * The banner's view once onAdReady handed it over, kept so hideBanner can detach it from the
     * content frame.
     */
    private static View bannerView;
    /**
     * The container of the native ad on screen; removeNative takes it away before a new one is
     * added, on close and on destroy.
     */
    private static View nativeView;
    /**
     * The one kept interstitial. LoadInterstitialAds takes it only when its position matches, and
     * a failed load of it clears the field.
     */
    private static Interstitial preloaded;
    /**
     * The current reward video; a new request destroys the previous one before replacing it here.
     */
    private static Reward reward;

    /** Starts the SDK with the game's media id unless done; SdkTool hears how the start ends. */
    public static void initAds(final Activity activity) {
        // When SdkTool already counts the SDK as initialized, the start is skipped and only the
        // call below runs.
        if (!SdkTool.sAdsInitialized) {
            VivoAdManager.getInstance().init(activity.getApplication(), Constant.MediaId, new VInitCallback() {
                @Override
                public void onSuccess() {
                    SdkTool.onAdsInitSuccess(activity);
                }

                @Override
                public void onFailed(VivoAdError error) {
                    SdkTool.onAdsInitFailed(error.getMsg());
                }
            });
        }
        // Runs on every call, whether or not the start above was made.
        SdkTool.initAdsIfNeeded(activity);
    }

    public static String ShowBanner(String params) {
        // Parsed on the calling thread; params that are bad or empty fall back to defaults instead
        // of failing.
        final SdkTool.AdStateRequest request = parse(params);
        final Activity activity = SdkTool.getHostActivity();
        // Checked before anything is posted, so a refusal comes back at once as a failure result.
        String refused = refuse(activity, "Banner");
        if (refused != null) {
            return refused;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any old banner goes first, so a show replaces it and isShow false only removes
                // it.
                hideBanner();
                if (!request.isShow) {
                    return;
                }
                banner = new BannerAdLoader(activity, params(request, Constant.BannerId), new UnifiedVivoBannerAdListener() {
                    @Override
                    public void onAdReady(View adView) {
                        bannerView = adView;
                        // Bottom unless position is exactly "top"; e.g. {"position":"TOP"} still
                        // puts the banner at the bottom.
                        addToContent(activity, adView, "top".equals(request.position) ? Gravity.TOP : Gravity.BOTTOM);
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        Log.w(TAG, "Banner加载失败：" + vivoAdError);
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClick() {
                    }
                });
                banner.loadAd();
            }
        });
        // Success here only means the work was posted; a later load failure is just logged.
        return SdkTool.buildResult(true, false, request.isShow ? "Banner加载中" : "Banner已关闭");
    }

    public static String LoadInterstitialAds(String params) {
        final SdkTool.AdStateRequest request = parse(params);
        final Activity activity = SdkTool.getHostActivity();
        String refused = refuse(activity, "插页广告");
        if (refused != null) {
            return refused;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or missing adId (optString gives "") means the default interstitial
                // position.
                String positionId = TextUtils.isEmpty(request.adId) ? Constant.InterstitialtId : request.adId;
                if (request.preloadOnly) {
                    // Loads into the kept slot and shows nothing; any older kept ad is released
                    // first.
                    preloadInterstitialAd(activity, positionId);
                } else if (preloaded != null && preloaded.positionId.equals(positionId)) {
                    Interstitial ad = preloaded;
                    // The slot is emptied before showing. The next resume then preloads a
                    // replacement, and a later failure of this ad no longer clears a newer kept
                    // one.
                    preloaded = null;
                    ad.showIn(activity);
                } else {
                    // A one-off ad for another position, loaded now and shown when ready; it is
                    // never kept.
                    new Interstitial(activity, positionId).showIn(activity);
                }
            }
        });
        return SdkTool.buildResult(true, false, request.preloadOnly ? "插页广告预加载中" : "插页广告加载中");
    }

    public static String LoadNativeAds(String params) {
        SdkTool.AdStateRequest request = parse(params);
        final Activity activity = SdkTool.getHostActivity();
        String refused = refuse(activity, "原生广告");
        if (refused != null) {
            return refused;
        }
        // Resolved before posting, so the Runnable only needs the final id.
        final String positionId = TextUtils.isEmpty(request.adId) ? Constant.NativeId : request.adId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks for one ad; when more responses come, only the first is shown.
                new VivoNativeAd(activity, new NativeAdParams.Builder(positionId).setAdCount(1).build(), new NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeResponse> adResponses) {
                        // The activity may have gone during the load, so nothing is attached to
                        // one that is unavailable.
                        if (!adResponses.isEmpty() && !SdkTool.isActivityUnavailable(activity)) {
                            showNative(activity, adResponses.get(0));
                        }
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        Log.w(TAG, "原生广告加载失败：" + error.getErrorMsg());
                    }

                    @Override
                    public void onAdShow(NativeResponse adResponse) {
                    }

                    @Override
                    public void onClick(NativeResponse adResponse) {
                    }

                    @Override
                    public void onAdClose() {
                        // The ad's close button takes the container off the content.
                        removeNative();
                    }
                }).loadAd();
            }
        });
        return SdkTool.buildResult(true, false, "原生广告加载中");
    }

    public static String LoadRewardAds(String params) {
        final SdkTool.AdStateRequest request = parse(params);
        final Activity activity = SdkTool.getHostActivity();
        String refused = refuse(activity, "激励视频");
        if (refused != null) {
            return refused;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reward != null) {
                    // The previous video is destroyed before the field is replaced, so only the
                    // newest request holds a live video.
                    reward.ad.destroy();
                }
                reward = new Reward(activity, params(request, Constant.RewardId));
                // Only loads; Reward.onAdReady shows it.
                reward.ad.loadAd();
            }
        });
        return SdkTool.buildResult(true, false, "激励视频加载中");
    }

    /** Loads an interstitial for the position and keeps it for the next LoadInterstitialAds. */
    public static void preloadInterstitialAd(Activity activity, String positionId) {
        if (preloaded != null) {
            // An older kept ad is released before the slot is reused.
            preloaded.ad.release();
        }
        preloaded = new Interstitial(activity, positionId);
        // Marked as loading before preload. A showIn that arrives before the ad is ready then
        // waits for onAdReady instead of loading a second time.
        preloaded.loading = true;
        preloaded.ad.preload();
    }

    /** Back in the game: preloads the next interstitial when none is kept. */
    public static void onHostActivityResume() {
        Activity activity = SdkTool.getHostActivity();
        // refuse is used only as a check here and its answer is dropped. Nothing is preloaded when
        // an ad is already kept, the activity is gone or the SDK has not started.
        if (preloaded == null && refuse(activity, "插页广告") == null) {
            preloadInterstitialAd(activity, Constant.InterstitialtId);
        }
    }

    /** The game activity is gone: its banner, native ad, preloaded interstitial and reward go too. */
    public static void onHostActivityDestroy() {
        // Each step does nothing when its field is already null, so this can run more than once.
        hideBanner();
        removeNative();
        if (preloaded != null) {
            preloaded.ad.release();
            preloaded = null;
        }
        if (reward != null) {
            reward.ad.destroy();
            reward = null;
        }
    }

    /** The failure answer when no usable game activity is current or the SDK isn't ready; else null. */
    private static String refuse(Activity activity, String adName) {
        // The activity check comes first, so a missing activity is reported even when the SDK has
        // not started either.
        if (SdkTool.isActivityUnavailable(activity)) {
            return SdkTool.buildResult(false, false, adName + "失败：" + SdkTool.MSG_ACTIVITY_UNAVAILABLE);
        }
        if (!SdkTool.sAdsInitialized) {
            return SdkTool.buildResult(false, false, adName + "失败：广告SDK未初始化");
        }
        return null;
    }

    private static SdkTool.AdStateRequest parse(String params) {
        JSONObject json;
        try {
            // Text that doesn't decode to JSON gives an empty object, so every field below takes
            // its default.
            json = new JSONObject(SdkTool.decodeParam(params));
        } catch (JSONException e) {
            json = new JSONObject();
        }
        SdkTool.AdStateRequest request = new SdkTool.AdStateRequest();
        request.adId = json.optString("adId");
        request.position = json.optString("position");
        request.preloadOnly = json.optBoolean("preloadOnly");
        // Missing keys give "" for the strings and false for preloadOnly; only isShow defaults to
        // true. E.g. "{}" shows a bottom banner at the default position.
        request.isShow = json.optBoolean("isShow", true);
        return request;
    }

    private static AdParams params(SdkTool.AdStateRequest request, String defaultId) {
        // A non-empty adId wins; otherwise the caller's default position id is used.
        return new AdParams.Builder(TextUtils.isEmpty(request.adId) ? defaultId : request.adId).build();
    }

    private static void addToContent(Activity activity, View view, int gravity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // FrameLayout params let the gravity pick top, bottom or centre; the ad takes the full
        // width and its own height.
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    private static void removeView(View view) {
        // Does nothing for a null view or one without a ViewGroup parent, so it can run twice.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static void hideBanner() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        removeView(bannerView);
        bannerView = null;
    }

    /** Shows the native ad's title in a container at the centre, with the ad's own logo and close button. */
    private static void showNative(Activity activity, NativeResponse ad) {
        // Only one native ad stays on screen, because the old container is removed first.
        removeNative();
        VivoNativeAdContainer container = new VivoNativeAdContainer(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        container.addView(title);
        addToContent(activity, container, Gravity.CENTER);
        // The title is the only view in the list handed to registerView.
        ad.registerView(activity, container, Collections.<View>singletonList(title), null);
        ad.bindCloseView(ClosePosition.RIGHT_TOP);
        nativeView = container;
    }

    private static void removeNative() {
        removeView(nativeView);
        nativeView = null;
    }

    /** One interstitial load; it shows in the activity given to showIn once it is ready. */
    private static final class Interstitial implements UnifiedVivoInterstitialAdListener {
        final String positionId;
        final WaterfallInterstitialAd ad;
        /**
         * Set once onAdReady has fired; from then on showIn shows the ad directly.
         */
        private boolean ready;
        /**
         * True once a load or preload has started, so showIn never starts a second one.
         */
        private boolean loading;
        /**
         * Where to show once the ad is ready; null for a kept ad that nobody has asked to show
         * yet.
         */
        private Activity showIn;

        Interstitial(Activity activity, String positionId) {
            this.positionId = positionId;
            ad = new WaterfallInterstitialAd(activity, new AdParams.Builder(positionId).build(), this);
        }

        /**
         * Three cases: when ready it shows now; while loading it only records the activity;
         * otherwise it starts the load and onAdReady shows the ad.
         */
        void showIn(Activity activity) {
            showIn = activity;
            if (ready) {
                ad.show(activity);
            } else if (!loading) {
                loading = true;
                ad.loadAd();
            }
        }

        @Override
        public void onAdReady() {
            ready = true;
            // A preloaded ad with no showIn yet stays ready until LoadInterstitialAds calls
            // showIn.
            if (showIn != null) {
                ad.show(showIn);
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.w(TAG, "插页广告加载失败：" + vivoAdError);
            // Only the kept ad clears the slot, so onHostActivityResume can preload again; a
            // one-off ad's failure changes nothing here.
            if (preloaded == this) {
                preloaded = null;
            }
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdClose() {
        }
    }

    /** One reward video: shown once ready; its outcome goes to Unity when it closes or fails. */
    private static final class Reward implements UnifiedVivoRewardVideoAdListener {
        final UnifiedRewardVideoAd ad;
        private final Activity activity;
        /**
         * Set by onRewardVerify and read when the video closes.
         */
        private boolean earned;

        Reward(Activity activity, AdParams params) {
            this.activity = activity;
            ad = new UnifiedRewardVideoAd(activity, params, this);
        }

        @Override
        public void onAdReady() {
            // Shows as soon as it has loaded, in the activity it was created with.
            ad.showVideo(activity);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            SdkTool.notifyRewardResult(false, "激励视频失败：" + vivoAdError.getMsg());
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onRewardVerify() {
            earned = true;
        }

        @Override
        public void onAdClose() {
            // Reports true only if onRewardVerify came first; closing before it sends false with
            // 未获得奖励.
            SdkTool.notifyRewardResult(earned, earned ? "已获得奖励" : "未获得奖励");
        }
    }
}
