/*
 * Rewrites an intent aimed at a plugin page so that it starts through the given plugin's container
 * via ActivityLoader.
 */
package com.vivo.mobilead.proxy.utils;

import android.content.Intent;

import com.vivo.adloadsdk.loader.ActivityLoader;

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
        // Needs both the page name and an explicit component, because the component's package name
        // goes to ActivityLoader; an intent that lacks either is not changed.
        if (page == null || intent.getComponent() == null) {
            return;
        }
        ActivityLoader.toContainer(intent, intent.getComponent().getPackageName(), pluginId, page);
    }
}
