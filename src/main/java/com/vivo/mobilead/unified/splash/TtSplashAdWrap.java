/*
 * Loads one splash ad through the imported openadsdk and adapts its callbacks to this package's
 * listeners and reports. A load starts from loadAd with no bid token or from onAdDataReceived with
 * the token from bid data; requestSplashAd builds an AdSlot and passes csjLoadListener. Load and
 * render outcomes go out as a SourceLoadResult through sendAdResult, plus a response report. On
 * render success the SDK view goes into adContainer and csjSplashEventListener is attached; it
 * turns click, close and show events into listener calls, ProSplashAd notifications and reports.
 */
package com.vivo.mobilead.unified.splash;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.manager.LocalCache;
import com.vivo.mobilead.model.constant.AdEventType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.error.ErrorCodeMapper;
import com.vivo.mobilead.util.AdConfigUtil;
import com.vivo.mobilead.util.SourceLoadResult;
import com.vivo.mobilead.util.ConfigUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ScreenUtils;

public class TtSplashAdWrap extends AbstractSplashAdWrap {

    /**
     * Attached only in onSplashRenderSuccess, so these events come only for an ad that rendered.
     */
    private CSJSplashAd.SplashAdListener csjSplashEventListener = new CSJSplashAd.SplashAdListener() {
        @Override
        public void onSplashAdClick(CSJSplashAd splashAd) {
            if (null != splashAdListener) {
                splashAdListener.onAdClick();
            }
            if (null != vProSplashAd) {
                vProSplashAd.notifyAdClick();
            }
            //点击上报
            ReportUtil.reportThirdAdClick("3", String.valueOf(AdSourceType.TT), token, reqId, puuid, isPro ? 2 : 1, false, hasAdData);
            // The same click also goes to the third-party event report with the adItemData stored
            // by onAdDataReceived.
            ReportUtil.reportAdThirdPartyEvent(adItemData, AdEventType.CLICK, null, null);
        }

        @Override
        public void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
            // closeType 1 maps to skip, 2 falls through to 4 and both map to time-over, and any
            // other value is ignored.
            switch (closeType) {
                case 1:
                    //点击跳过按钮
                    if (null != splashAdListener) {
                        splashAdListener.onAdSkip();
                    }
                    if (null != vProSplashAd) {
                        vProSplashAd.notifyAdSkip();
                    }
                    break;
                case 2:
                    //开屏倒计时结束
                case 4:
                    if (null != splashAdListener) {
                        splashAdListener.onAdTimeOver();
                    }
                    if (null != vProSplashAd) {
                        vProSplashAd.notifyAdTimeOver();
                    }
                default:
                    break;
            }
        }

        @Override
        public void onSplashAdShow(CSJSplashAd splashAd) {
            if (null != splashAdListener) {
                splashAdListener.onAdShow();
            }
            if (null != vProSplashAd) {
                vProSplashAd.notifyAdShow();
            }
            // Latency counts from showTime set in notifyAdReady; e.g. ready at 1000 ms and shown
            // at 1350 ms reports 350.
            long showConsume = System.currentTimeMillis() - showTime;
            //展示上报
            ReportUtil.reportThirdAdShow("3", String.valueOf(AdSourceType.TT), token, reqId, puuid, showConsume, isPro ? 2 : 1, hasAdData);
            ReportUtil.reportAdThirdPartyEvent(adItemData, AdEventType.SHOW, null, null);
        }
    };

    //穿山甲的开屏广告加载回调
    private TTAdNative.CSJSplashAdListener csjLoadListener = new TTAdNative.CSJSplashAdListener() {
        // Nothing is sent here; the outcome is reported only once rendering finishes, in
        // onSplashRenderSuccess or onSplashRenderFail.
        @Override
        public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
        }

        @Override
        public void onSplashLoadFail(CSJAdError csjAdError) {
            //开屏请求失败
            if (csjAdError == null) {
                // A missing error object is passed to the caller, and reported, as the timeout code
                // 402117.
                sendAdResult(new SourceLoadResult()
                        .setSourceType(AdSourceType.TT)
                        .setErrorCode(402117)
                        .setErrorMsg("广告请求超时，请检查网络")
                        .setSuccess(false));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, "3", token, isPro ? 2 : 1, 1, 2,
                        402117, "广告请求超时，请检查网络", AdSourceType.TT, hasAdData);
                return;
            }

            // SDK code 23 is treated like the missing-error case, with 402117; any other code goes
            // through ErrorCodeMapper and keeps the SDK message.
            if (csjAdError.getCode() == 23) {
                sendAdResult(new SourceLoadResult()
                        .setSourceType(AdSourceType.TT)
                        .setErrorCode(402117)
                        .setErrorMsg("广告请求超时，请检查网络")
                        .setSuccess(false));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, "3", token, isPro ? 2 : 1, 1, 2,
                        402117, "广告请求超时，请检查网络", AdSourceType.TT, hasAdData);
            } else {
                //其他请求错误
                sendAdResult(new SourceLoadResult()
                        .setSourceType(AdSourceType.TT)
                        .setErrorMsg(csjAdError.getMsg())
                        .setErrorCode(ErrorCodeMapper.map(csjAdError.getCode()))
                        .setSuccess(false));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, "3", token, isPro ? 2 : 1, 1, 2,
                        ErrorCodeMapper.map(csjAdError.getCode()), csjAdError.getMsg(), AdSourceType.TT, hasAdData);
            }

        }

        @Override
        public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
            // A null ad despite render success is reported as 402114, and nothing is added to the
            // container.
            if (csjSplashAd == null) {
                sendAdResult(new SourceLoadResult()
                        .setSourceType(AdSourceType.TT)
                        .setErrorCode(402114)
                        .setErrorMsg("暂无广告，请重试")
                        .setSuccess(false));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, "3", token, isPro ? 2 : 1, 1, 2,
                        402114, "暂无广告，请重试", AdSourceType.TT, hasAdData);
                return;
            }

            // The event listener is attached before the view is added to the container.
            csjSplashAd.setSplashAdListener(csjSplashEventListener);

            if (null != adContainer) {
                // The SDK view goes into the full-screen container that notifyAdReady later hands
                // to the listener.
                adContainer.addView(csjSplashAd.getSplashView());
            }

            // Success is sent only after the view is in the container; the response report passes
            // -10000 and an empty message where a failure passes its code and text.
            sendAdResult(new SourceLoadResult().setSourceType(AdSourceType.TT).setSuccess(true));
            //响应上报
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, "3", token, isPro ? 2 : 1, 1, 1, -10000, "", AdSourceType.TT, hasAdData);
        }

        @Override
        public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
            // Render failures map the SDK code through ErrorCodeMapper, like load failures other
            // than code 23.
            sendAdResult(new SourceLoadResult().setSourceType(AdSourceType.TT).setErrorMsg(csjAdError.getMsg()).setErrorCode(ErrorCodeMapper.map(csjAdError.getCode())).setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, "3", token, isPro ? 2 : 1, 1, 2, ErrorCodeMapper.map(csjAdError.getCode()), csjAdError.getMsg(), AdSourceType.TT, hasAdData);
        }
    };

    public TtSplashAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public int getPrice() {
        // hasAdData turns true only in onAdDataReceived, so after a plain loadAd this always
        // returns -3001.
        if (!hasAdData) {
            return -3001; // 这里表示的是当前没真实价格无法获取
        }
        return super.getPrice();
    }

    @Override
    public void loadAd() {
        // A plain load has no bid token, so withBid receives null.
        requestSplashAd(null);
    }

    public void requestSplashAd(String bidToken) {
        // Without an initialized SDK the load fails at once with 402114 and no request report is
        // sent.
        if (!ConfigUtil.isInitialized()) {
            sendAdResult(new SourceLoadResult()
                    .setErrorMsg("暂无广告，请重试")
                    .setErrorCode(402114)
                    .setSuccess(false)
                    .setSourceType(AdSourceType.TT));
            return;
        }

        // An exception while building the request report is swallowed so that it cannot stop the
        // ad request.
        try {
            ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, "3", 1,
                    isPro ? 2 : 1,
                    1, AdSourceType.TT, 1,
                    LocalCache.getInstance().getInt("splash_orientation_key", 1), hasAdData);
        } catch (Exception e) {

        }

        // Orientation 1 passes through and any other value becomes 2, e.g. 0 gives 2. The SDK call
        // below uses the same timeout, AdConfigUtil.getTimeout(2), as MultiSourceSplashAd's
        // countdown.
        int orientation = adParams.getSplashOrientation() == 1 ? 1 : 2;

        /**
         * 创建adslot用于请求Ad
         * ImageAcceptedSize 参数为广告图片大小的期望值
         */
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setOrientation(orientation)
                .withBid(bidToken)
                .build();

        //在需要请求Ad的位置，调用loadSplashAd方法获取Ad
        ConfigUtil.getAdSdk().createAdNative(context).loadSplashAd(adSlot, csjLoadListener, AdConfigUtil.getTimeout(2));
    }

    @Override
    public void onAdDataReceived(AdData adItemData, long costTime) {
        // Missing data or bid info fails with 402114 before hasAdData is set, so getPrice keeps
        // returning -3001.
        if (adItemData == null || adItemData.getBidInfo() == null) {
            sendAdResult(new SourceLoadResult().setSourceType(AdSourceType.TT).setErrorCode(402114).setErrorMsg("暂无广告，请重试").setSuccess(false));
            return;
        }

        try {
            // Set before the request so that this load's reports and getPrice see the bid data.
            hasAdData = true;
            this.adItemData = adItemData;

            // bidding is bound only when present; a null adParams gives an empty append string.
            if (null != bidding) {
                String append = null == adParams ? "" : adParams.getSourceAppend();
                bidding.bind(adItemData, append);
            }

            // An exception from binding or from reading the bid token is reported as 402114, while
            // hasAdData stays true.
            requestSplashAd(adItemData.getBidInfo().getBidToken());
        } catch (Exception e) {
            //解析异常时返回失败
            sendAdResult(new SourceLoadResult()
                    .setSourceType(AdSourceType.TT)
                    .setErrorCode(402114)
                    .setErrorMsg("暂无广告，请重试")
                    .setSuccess(false));
        }
    }
}
