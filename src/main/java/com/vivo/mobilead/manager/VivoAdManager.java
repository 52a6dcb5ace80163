/*
 * Public entry point for starting the ad SDK. It remembers a privacy-consent flag and an optional
 * test-server URL and passes both to AdInitializer when init runs. The init overloads funnel into
 * one call: a media id is wrapped in a VAdConfig, and a missing callback becomes null. Because the
 * two values are read at init time, setAgreePrivacyStrategy and useTestServer take effect for
 * initialization only when they are called before init.
 */
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.bridge.AppModule;
import com.vivo.mobilead.model.VAdConfig;
import com.vivoad.core.AdInitializer;

/**
 * 接入广告的入口类，负责广告的初始化工作。
 * <ol>
 * <li>{@link #init} 初始化SDK。</li>
 * <li>{@link #setAgreePrivacyStrategy} 设置用户是否同意隐私协议。</li>
 * <li>{@link #useTestServer} 该方法用于测试，不能投入正式生产环境。</li>
 * </ol>
 */
public class VivoAdManager {

    private String mUrl;
    /**
     * Consent defaults to true until setAgreePrivacyStrategy changes it.
     */
    private boolean isAgree = true;

    private static class VivoAdManagerHolder {
        private static final VivoAdManager INSTANCE = new VivoAdManager();
    }

    public static VivoAdManager getInstance() {
        return VivoAdManagerHolder.INSTANCE;
    }

    private VivoAdManager() {

    }

    /**
     * 该方法是初始化SDK，不带有接口回调。
     */
    public void init(Application application, String mediaId) {
        init(application, mediaId, null);
    }

    /**
     * 该方法用于初始化SDK，带有接口回调。
     *
     * @param vInitCallback {@link VInitCallback}
     */
    public void init(final Application application, String mediaId, VInitCallback vInitCallback) {
        // Builds a config that carries only the media id and leaves all other builder settings at
        // their defaults.
        VAdConfig vAdConfig = new VAdConfig.Builder().setMediaId(mediaId).build();
        init(application, vAdConfig, vInitCallback);
    }

    /**
     * 该方法用于初始化SDK，带有接口回调。
     * 可而个性化配置其他参数。
     *
     * @param vAdConfig {@link VAdConfig}
     * @param vInitCallback {@link VInitCallback}
     */
    public void init(final Application application, VAdConfig vAdConfig, VInitCallback vInitCallback) {
        // mUrl is still null here unless useTestServer ran first.
        AdInitializer.getInstance().init(application, vAdConfig, mUrl, isAgree, vInitCallback);

    }

    /**
     * 该方法用于设置用户是否同意隐私协议。
     * 请务必在{@link #init}前设置。
     *
     * @param isAgree true代表同意收集
     */
    public void setAgreePrivacyStrategy(boolean isAgree) {
        this.isAgree = isAgree;
        // Updates both the stored flag for later init calls and VivoAdHelper right away.
        VivoAdHelper.from().setAgreePrivacyStrategy(isAgree);
    }

    /**
     * 该方法用于接入非正式服务环境，仅限测试使用。
     *
     * @param url 接入非正式服务环境的链接
     */
    public void useTestServer(String url) {
        this.mUrl = url;
        // The URL is both kept for init and handed to the plugin interface immediately.
        AppModule.createPluginInterface().useTestServer(url);
    }

}
