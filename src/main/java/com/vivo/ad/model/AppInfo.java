/*
 * Reads only the package name, once at construction, and keeps it null when absent.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The app an ad promotes.
 */
public class AppInfo {
    private final String packageName;

    public AppInfo(JSONObject json) {
        packageName = json.optString("packageName", null);
    }

    public String getPackageName() {
        return packageName;
    }
}
