/*
 * Resolves a plugin page's class through a chosen loader or the plugin's own. Pages are launched
 * by rewriting the caller's intent so that it targets the host's ContainerProxyActivity. The
 * intent carries the plugin id and page name as extras, the same keys ErrorReporter.report reads
 * from a bundle. The launch takes one of two paths: a result request from an activity, or the
 * LightApp start path otherwise.
 */
package com.vivo.adloadsdk.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.LogUtil;
import com.vivo.adloadsdk.activity.base.ContainerProxyActivity;

/**
 * Loads plugin pages and starts them in the container.
 */
public class ActivityLoader {

    private static final String TAG = "ActivityLoader";

    /**
     * The page's class, through the given loader, or the plugin's own one when it is null.
     */
    public Class<?> loadActivityClass(Context context, ClassLoader classLoader, PluginInfo plugin, String page)
            throws ClassNotFoundException {
        // An explicit loader wins over the plugin's. With neither, the caller gets a
        // ClassNotFoundException that names the page and plugin id rather than a
        // NullPointerException.
        ClassLoader cl = classLoader != null ? classLoader : plugin.classLoader;
        if (cl == null) {
            throw new ClassNotFoundException(page + " in plugin without loader " + plugin.pluginId);
        }
        return cl.loadClass(page);
    }

    /**
     * Starts the page in a new ContainerProxyActivity. An intent that PluginContext tagged with
     * "P_A_T_type" is started for that request code when the base is an activity.
     */
    public void startActivity(Context base, Intent intent, PluginInfo plugin, String className) {
        toContainer(intent, base.getPackageName(), plugin.pluginId, className);
        LogUtil.debug(TAG, "start " + className + " of plugin " + plugin.pluginId);
        if (base instanceof Activity && intent.hasExtra("P_A_T_type")) {
            ((Activity) base).startActivityForResult(intent, intent.getIntExtra("P_A_T_type", -1));
        } else {
            LightApp.getInstance().startActivity(base, intent);
        }
    }

    /**
     * Points the intent at the package's ContainerProxyActivity, which opens the plugin's page.
     */
    public static void toContainer(Intent intent, String packageName, int pluginId, String page) {
        intent.setClassName(packageName, ContainerProxyActivity.class.getName());
        intent.putExtra("plugin_id", pluginId).putExtra("plugin_page", page);
    }
}
