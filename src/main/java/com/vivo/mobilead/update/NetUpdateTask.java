/*
 * run builds the update URL from the server path and both version numbers, fetches it
 * synchronously, and calls exactly one of onFailure or onSuccess on the running thread. The body
 * is decoded as UTF-8 and passed on unparsed.
 */
package com.vivo.mobilead.update;

import android.net.Uri;

import com.vivo.mobilead.bridge.PluginInterface.OnPluginUpdateListener;
import com.vivo.mobilead.model.ServerConfig;
import com.vivo.mobilead.util.HttpUtil;
import com.vivo.mobilead.util.VADLog;

import java.nio.charset.StandardCharsets;

/**
 * Asks the server whether a newer plugin than the given versions exists, and hands its answer
 * (or the failure) to the listener on the thread that runs the task.
 */
public class NetUpdateTask implements Runnable {
    private static final String TAG = "NetUpdateTask";
    /** The failure code of a failed connection or a non-2xx answer. */
    public static final int ERROR_NETWORK = -1;

    private final int apiVersion;
    private final int pluginVersion;
    private final OnPluginUpdateListener listener;

    public NetUpdateTask(int apiVersion, int pluginVersion, OnPluginUpdateListener listener) {
        this.apiVersion = apiVersion;
        this.pluginVersion = pluginVersion;
        this.listener = listener;
    }

    @Override
    public void run() {
        // appendQueryParameter encodes each value; e.g. versions 3 and 12 add
        // apiVersion=3&pluginVersion=12 to the query.
        String url = Uri.parse(ServerConfig.getUrl(ServerConfig.PLUGIN_UPDATE_PATH)).buildUpon()
                .appendQueryParameter("apiVersion", String.valueOf(apiVersion))
                .appendQueryParameter("pluginVersion", String.valueOf(pluginVersion)).build().toString();
        String body;
        try {
            body = new String(HttpUtil.get(url), StandardCharsets.UTF_8);
        } catch (Exception e) {
            VADLog.w(TAG, "plugin update query failed", e);
            listener.onFailure(String.valueOf(e.getMessage()), ERROR_NETWORK);
            return;
        }
        // Reached only when the fetch returned, so even an empty body counts as a success.
        listener.onSuccess(body);
    }
}
