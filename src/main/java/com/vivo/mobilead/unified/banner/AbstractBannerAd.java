/*
 * Base for a banner that comes from a single source. The constructor creates a white FrameLayout.
 * onMaterialSuccess fills it with an ImageView showing the first cached material image, then sends
 * a successful SourceLoadResult through the extend callback. onFailed sends a failed one the same
 * way. The extend callback is the only link to the coordinating request, so results are dropped if
 * setExtendCallback has not been called first. notifyAdReady hands the container to the listener.
 * Attaching the image to a window reports exposure once, and each click is reported and then
 * passed to ClickHandler.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.constant.AdEventType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.SourceLoadResult;
import com.vivo.mobilead.util.ClickHandler;
import com.vivo.mobilead.util.ReportUtil;

public abstract class AbstractBannerAd extends BaseBannerAd {

    protected AdExtendCallback extendCallback;
    protected Activity activity;

    /**
     * Stamped by notifyAdReady; onAdShow reports the time from this stamp to the exposure.
     */
    protected long readyTime;

    protected FrameLayout container;

    protected boolean closed = false;

    public AbstractBannerAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.WHITE);
    }

    /**
     * Forwards only while a callback is set; the loaders set it to null once a source is chosen,
     * after which later results go nowhere.
     */
    protected void dispatchExtendResult(SourceLoadResult result) {
        if (extendCallback != null) {
            extendCallback.onResult(result);
        }
    }

    /**
     * readyTime is stamped before anything else, so the show delay counts from this call. The
     * 40218 failure branch is reached only if the container is null, and this class never sets it
     * to null.
     */
    public void notifyAdReady() {
        readyTime = System.currentTimeMillis();
        if (adListener != null) {
            if (container != null) {
                adListener.onAdReady(container);
            } else {
                adListener.onAdFailed(new VivoAdError(40218, "没有广告，建议过一会儿重试"));
            }
        }
    }

    @Override
    public void setExtendCallback(AdExtendCallback callback) {
        extendCallback = callback;
    }

    /**
     * 绑定竞价返回的广告数据
     * @param adData 广告数据
     * @param loadTime 加载耗时
     */
    public abstract void bindAd(AdData adData, long loadTime);

    /**
     * Set by onMaterialSuccess; onAdShow and onAdClick both read it, so they rely on material
     * success having run first.
     */
    protected AdData adItemData;

    /**
     * Keeps the exposure report to one, even if the image is attached to a window again.
     */
    private boolean shown;

    /** The source type this banner's results are tagged with. */
    protected abstract int getSourceType();

    /** Puts the ad's image into the container and tells the request this source has an ad. */
    @Override
    public void onMaterialSuccess(AdData adData) {
        adItemData = adData;
        AdMaterial material = adData.getMaterial();
        ImageView image = new ImageView(activity);
        // Without material or image URLs the ImageView stays empty, but it is still added and
        // success is still dispatched. Only the first URL is used, and its bitmap is read from
        // BitmapCache rather than loaded here.
        if (material != null && !material.getImageUrls().isEmpty()) {
            image.setImageBitmap(BitmapCache.getInstance().get(material.getImageUrls().get(0)));
        }
        // Exposure is tied to the view reaching a window, not to notifyAdReady; detaching does
        // nothing.
        image.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });
        // Full width with wrap-content height, so the banner's height follows the image.
        container.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // The success result carries the ad id, token, show priority, price and request id, tagged
        // with getSourceType so it names its source.
        dispatchExtendResult(new SourceLoadResult().setSourceType(getSourceType()).setSuccess(true)
                .setAdId(adData.getAdId()).setToken(adData.getToken()).setShowPriority(adData.getShowPriority())
                .setPrice(adData.getPrice()).setRequestId(adData.getRequestId()));
    }

    @Override
    public void onFailed(AdError error) {
        // The base failure handling runs first, then the failed result goes out with the error's
        // ids, code and message.
        super.onFailed(error);
        dispatchExtendResult(new SourceLoadResult().setSourceType(getSourceType()).setSuccess(false)
                .setAdId(error.getADID()).setToken(error.getToken()).setErrorCode(error.getErrorCode())
                .setErrorMsg(error.getErrorMsg()).setRequestId(error.getRequestId()));
    }

    /** The banner is on screen: its exposure is reported once. */
    protected void onAdShow() {
        // Does nothing after destroy, and nothing on any attach after the first.
        if (shown || isDestroyed) {
            return;
        }
        shown = true;
        ReportUtil.reportAdShow(null, adItemData, adParams, getAdType(), renderType, getReportAdType(),
                System.currentTimeMillis() - readyTime, String.valueOf(getSourceType()), uiVersion);
        ReportUtil.reportAdThirdPartyEvent(adItemData, AdEventType.SHOW, adParams.getSourceAppend(), null);
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    /** A click on the banner: reported, then its landing page or deep link opened. */
    protected void onAdClick() {
        // Unlike exposure, clicks are not deduplicated: every click is reported.
        if (isDestroyed) {
            return;
        }
        AdClickInfo clickInfo = new AdClickInfo();
        clickInfo.setAdType(getReportAdType());
        clickInfo.setSourceAppend(adParams.getSourceAppend());
        adItemData.onClickHandled();
        ReportUtil.reportAdClick(adItemData, clickInfo, false);
        ReportUtil.reportAdThirdPartyEvent(adItemData, AdEventType.CLICK, adParams.getSourceAppend(), null);
        if (adListener != null) {
            adListener.onAdClick();
        }
        // The landing page or deep link is opened only after the reports and the listener, so the
        // host hears of the click first.
        ClickHandler.handleClick(clickInfo, activity, adItemData);
    }
}
