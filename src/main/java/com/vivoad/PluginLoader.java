/*
 * Decides plugin mode from whether LightApp has a ready plugin, and checks for plugin updates
 * through the PluginInterface that AppModule creates. touchUpdatePlugin sends the ready plugin's
 * versions and parses the JSON reply in the success callback. It starts a download only for a
 * strictly higher versionCode, and the shared DOWNLOAD_LISTENER only logs the download's stages.
 * Every failure, from a missing bridge to a bad reply, is logged and swallowed, so callers never
 * see an exception.
 */
package com.vivoad;

import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.LogUtil;
import com.vivo.adloadsdk.file.PluginFileUtil;
import com.vivo.adloadsdk.manager.entity.PluginEntity;
import com.vivo.mobilead.bridge.AppModule;
import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.bridge.PluginInterface;
import com.vivo.mobilead.manager.VivoAdHelper;

import org.json.JSONObject;

import java.io.File;

/**
 * Tells whether the SDK runs from a plugin, and asks for that plugin's updates and downloads them.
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
     * exists (versions are 0 when none is ready), and downloads a newer one through the bridge into
     * the plugin folder, named by its version, for a later start to register.
     */
    public static void touchUpdatePlugin() {
        PluginEntity plugin = LightApp.getInstance().getReadyPlugin();
        // With no ready plugin both versions are sent as 0, so any reply with a positive
        // versionCode leads to a download.
        int apiVersion = plugin == null ? 0 : plugin.getApiVersion();
        int versionCode = plugin == null ? 0 : plugin.versionCode;
        try {
            PluginInterface pluginInterface = AppModule.createPluginInterface();
            if (pluginInterface == null) {
                LogUtil.warn(TAG, "no plugin interface");
                return;
            }
            // The reply arrives later through the listener; pluginInterface and versionCode are
            // used inside the anonymous class, so they must stay unchanged locals.
            pluginInterface.queryNetWorkUpdate(apiVersion, versionCode, new PluginInterface.OnPluginUpdateListener() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.info(TAG, "plugin update " + data);
                    try {
                        JSONObject update = new JSONObject(data);
                        // optInt yields 0 when versionCode is missing or not a number, so such a
                        // reply never passes the check below; with ready version 5, a reply of 6
                        // downloads and a reply of 5 does not.
                        int newVersion = update.optInt("versionCode");
                        if (newVersion > versionCode) {
                            Context context = VivoAdHelper.from().getContext();
                            // getString throws when url is missing, which lands in the catch below
                            // and skips the download; the target path comes from PluginFileUtil
                            // for the new version.
                            pluginInterface.downloadPlugin(context, update.getString("url"),
                                    PluginFileUtil.getPluginFile(context, newVersion).getPath(), null, DOWNLOAD_LISTENER);
                        }
                    } catch (Exception e) {
                        LogUtil.error(TAG, "plugin update not downloaded", e);
                    }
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

    /**
     * Shared by every download started here; it only logs each stage and keeps no state.
     */
    private static final PluginDownloadListener DOWNLOAD_LISTENER = new PluginDownloadListener() {
        @Override
        public void onPaused() {
            LogUtil.info(TAG, "plugin download paused");
        }

        @Override
        public void onDownloadStart(long complete, long total) {
            LogUtil.info(TAG, "plugin download start " + total);
        }

        @Override
        public void onProgressUpdate(int percent) {
            LogUtil.info(TAG, "plugin download " + percent + "%");
        }

        @Override
        public void onDownloadComplete(File filePath) {
            LogUtil.info(TAG, "plugin downloaded " + filePath);
        }

        @Override
        public void onError(int errCode, String msg) {
            LogUtil.warn(TAG, "plugin download failed " + errCode + " " + msg);
        }
    };
}
