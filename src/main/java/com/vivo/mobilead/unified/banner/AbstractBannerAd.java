package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.AdError2;

/**
 * Base for one ad source's banner; its view is the white FrameLayout built in the constructor, and
 * that container is what the listener receives on ready.
 */
public abstract class AbstractBannerAd extends BaseBannerAd {

    protected AdExtendCallback extendCallback;
    protected Activity activity;

    protected long readyTime;

    protected FrameLayout container;

    protected boolean closed = false;

    public AbstractBannerAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.WHITE);
    }

    protected void dispatchExtendResult(AdError2 adError) {
        if (extendCallback != null) {
            extendCallback.onError(adError);
        }
    }

    public void notifyAdReady() {
        // The ready time is stamped even when no listener is set.
        readyTime = System.currentTimeMillis();
        if (adListener != null) {
            if (container != null) {
                adListener.onAdReady(container);
            } else {
                // The container is created in the constructor, so this branch runs only if a
                // subclass has set it to null.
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

}
