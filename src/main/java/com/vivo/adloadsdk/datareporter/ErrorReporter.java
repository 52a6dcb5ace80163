/*
 * Builds a string map for each report and hands it to the bridge's plugin interface through one
 * shared send step, which adds the code and the exception text. Page opens carry the bundle's
 * plugin id and page. Plugin errors carry the plugin id and class name. Ad errors carry the ad and
 * position ids with an error code and message. The last two kinds always send code -1.
 */
package com.vivo.adloadsdk.datareporter;

import android.os.Bundle;

import com.vivo.ad.model.AdData;
import com.vivo.adloadsdk.LogUtil;
import com.vivo.adloadsdk.loader.PluginInfo;
import com.vivo.mobilead.bridge.AppModule;
import com.vivo.mobilead.bridge.PluginInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the container's page opens and the plugins' errors through the plugin bridge.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /**
     * A page open from the container's start bundle: code 1 for a page created, -1 for a failure.
     */
    public static void report(Bundle bundle, Exception e, int code) {
        Map<String, String> data = new HashMap<>();
        if (bundle != null) {
            // getInt gives 0 when the bundle has no plugin id, so the report then carries "0".
            data.put("pluginId", String.valueOf(bundle.getInt("plugin_id")));
            data.put("page", bundle.getString("plugin_page"));
        }
        send(data, e, code);
    }

    /**
     * An error of a plugin raised in the named class.
     */
    public static void report(PluginInfo info, String className, Exception e) {
        Map<String, String> data = new HashMap<>();
        if (info != null) {
            data.put("pluginId", String.valueOf(info.pluginId));
        }
        data.put("page", className);
        send(data, e, -1);
    }

    private static void send(Map<String, String> data, Exception e, int code) {
        data.put("code", String.valueOf(code));
        if (e != null) {
            // String.valueOf keeps the exception's class name with its message, e.g.
            // "java.lang.ClassNotFoundException: a.B".
            data.put("error", String.valueOf(e));
        }
        // Reporting never throws to its caller: a null interface is skipped, and any throwable
        // from the bridge is only logged.
        try {
            PluginInterface pluginInterface = AppModule.createPluginInterface();
            if (pluginInterface != null) {
                pluginInterface.reportPlugin(data);
            }
        } catch (Throwable t) {
            LogUtil.error(TAG, "report err", t);
        }
    }

    /** An error of a shown ad, such as a click before its exposure (3002001). */
    public static void reportError(AdData adData, String errorCode, String errorMsg) {
        Map<String, String> data = new HashMap<>();
        if (adData != null) {
            data.put("adId", adData.getAdId());
            data.put("positionId", adData.getPositionId());
        }
        data.put("errorCode", errorCode);
        data.put("errorMsg", errorMsg);
        send(data, null, -1);
    }
}
