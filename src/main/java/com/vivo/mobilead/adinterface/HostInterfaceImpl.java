/*
 * Gives the bridge host-side answers that depend on whether PluginLoader reports plugin mode.
 * getPluginInfo returns the ready plugin's version data, and startActivity routes launches either
 * through LightApp with a container activity or straight through the context. The other two
 * methods pass their calls directly to PluginLoader.
 */
package com.vivo.mobilead.adinterface;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.manager.entity.PluginEntity;
import com.vivo.mobilead.bridge.HostInterface;
import com.vivo.mobilead.proxy.utils.ContainerActivityUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivoad.PluginLoader;

public class HostInterfaceImpl implements HostInterface {

    @Override
    public ContentValues getPluginInfo() {
        ContentValues values = new ContentValues();
        // Returns an empty ContentValues when not in plugin mode or when no plugin is ready.
        if (PluginLoader.isPluginMode()) {
            PluginEntity readyPlugin = LightApp.getInstance().getReadyPlugin();
            if (readyPlugin != null) {
                values.put("pluginSv", readyPlugin.versionCode);
                values.put("pluginSvN", readyPlugin.versionName);
                values.put("pluginApiVersion", readyPlugin.getApiVersion());
            }
        }

        return values;
    }

    @Override
    public boolean isPluginMode() {
        return PluginLoader.isPluginMode();
    }

    @Override
    public void startActivity(Context context, Intent intent, int myPid) {
        if (context == null || intent == null) {
            return;
        }

        try {
            if (PluginLoader.isPluginMode()) {
                ComponentName cn = intent.getComponent();
                if (cn != null) {
                    // Stores the intended target class name under "P_A_N" before the intent is
                    // passed to appendContainerActivity. myPid is used only on this path.
                    intent.putExtra("P_A_N", cn.getClassName());
                }
                ContainerActivityUtil.appendContainerActivity(intent,myPid);
                LightApp app = LightApp.getInstance();
                if (app != null) {
                    app.startActivity(context, intent);
                }

            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            VADLog.w("HostInterfaceImpl", "startActivity err", e);
        }

    }

    @Override
    public void touchUpdatePlugin() {
        PluginLoader.touchUpdatePlugin();
    }
}
