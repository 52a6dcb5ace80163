package com.vivoad;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.LogUtil;
import com.vivo.adloadsdk.manager.entity.PluginEntity;
import com.vivo.mobilead.bridge.AppModule;
import com.vivo.mobilead.bridge.PluginInterface;

/**
 * Tells whether the SDK runs from a plugin, and asks for that plugin's updates.
 */
public class PluginLoader {

    private static final String TAG = "PluginLoader";

    /**
     * True once the host has set the plugin the SDK runs from (LightApp.setReadyPlugin).
     */
    public static boolean isPluginMode() {
        return LightApp.getInstance().getReadyPlugin() != null;
    }

    /**
     * Asks the update server, through the plugin bridge, whether a newer plugin than the ready one
     * exists; versions are 0 when none is ready.
     */
    public static void touchUpdatePlugin() {
        PluginEntity plugin = LightApp.getInstance().getReadyPlugin();
        int apiVersion = plugin == null ? 0 : plugin.getApiVersion();
        int versionCode = plugin == null ? 0 : plugin.versionCode;
        try {
            PluginInterface pluginInterface = AppModule.createPluginInterface();
            if (pluginInterface == null) {
                LogUtil.warn(TAG, "no plugin interface");
                return;
            }
            pluginInterface.queryNetWorkUpdate(apiVersion, versionCode, new PluginInterface.OnPluginUpdateListener() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.info(TAG, "plugin update " + data);
                }

                @Override
                public void onFailure(String msg, int code) {
                    LogUtil.warn(TAG, "plugin update failed " + code + " " + msg);
                }
            });
        } catch (Throwable t) {
            LogUtil.error(TAG, "touchUpdatePlugin err", t);
        }
    }
}
