package com.vivo.mobilead.proxy.utils;

import android.content.Intent;

import com.vivo.adloadsdk.activity.base.ContainerProxyActivity;

/**
 * Points an intent for a plugin page at the container.
 */
public class ContainerActivityUtil {

    /**
     * The page is the class that HostInterfaceImpl kept under "P_A_N"; an intent without it is
     * left as it is.
     */
    public static void appendContainerActivity(Intent intent, int pluginId) {
        String page = intent.getStringExtra("P_A_N");
        if (page == null || intent.getComponent() == null) {
            return;
        }
        intent.setClassName(intent.getComponent().getPackageName(), ContainerProxyActivity.class.getName());
        intent.putExtra("plugin_id", pluginId);
        intent.putExtra("plugin_page", page);
    }
}
