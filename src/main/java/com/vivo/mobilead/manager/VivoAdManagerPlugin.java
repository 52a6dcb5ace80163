/*
 * Stateless facade that forwards initialization, the consent flag and the test-server URL straight
 * to VivoAdHelper or ServerConfig. Unlike VivoAdManager, it keeps no copy of the consent or URL,
 * so the order of calls is left to the targets.
 */
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.ServerConfig;
import com.vivo.mobilead.model.VAdConfig;

public class VivoAdManagerPlugin {

    private static class VivoAdManagerPluginHolder {
        private static final VivoAdManagerPlugin INSTANCE = new VivoAdManagerPlugin();
    }

    public static VivoAdManagerPlugin getInstance() {
        return VivoAdManagerPlugin.VivoAdManagerPluginHolder.INSTANCE;
    }

    /**
     * The constructor has package access, so other classes in this package can create instances
     * besides the shared one.
     */
    VivoAdManagerPlugin() {

    }

    public void init(final Application application, String mediaId) {
        VivoAdHelper.from().applicationInit(application, mediaId);
    }


    public void setAgreePrivacyStrategy(boolean isAgree) {
        VivoAdHelper.from().setAgreePrivacyStrategy(isAgree);
    }


    public void useTestServer(String url) {
        ServerConfig.useTestServer(url);
    }

    public void init(final Application application, String mediaId, VInitCallback vInitCallback) {
        VivoAdHelper.from().applicationInit(application, mediaId, vInitCallback);
    }

    public void init(final Application application, VAdConfig vAdConfig, VInitCallback vInitCallback) {
        VivoAdHelper.from().applicationInit(application, vAdConfig, vInitCallback);
    }

}
