/*
 * Builds the SDK's request URLs by joining a server base with fixed API paths. The default base is
 * used unless useTestServer has set a non-empty address.
 */
package com.vivo.mobilead.model;

import android.text.TextUtils;

/**
 * Where the SDK's server is. The default address is a placeholder; {@link #useTestServer} points
 * the SDK at another server.
 */
public class ServerConfig {
    private static final String DEFAULT_SERVER = "https://adsdk.invalid";
    public static final String AD_PATH = "/api/v3/ad";
    public static final String REPORT_PATH = "/api/v3/report";
    public static final String PLUGIN_UPDATE_PATH = "/api/v3/plugin/update";

    /**
     * volatile, so a change made on one thread is seen by URLs built on other threads; null or
     * empty falls back to the default.
     */
    private static volatile String testServerUrl;

    public static void useTestServer(String url) {
        testServerUrl = url;
    }

    public static String getServerUrl() {
        String url = testServerUrl;
        if (TextUtils.isEmpty(url)) {
            return DEFAULT_SERVER;
        }
        // Only one trailing slash is cut, so joining a path that starts with a slash gives a
        // single slash: "a/" becomes "a", but "a//" becomes "a/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String getUrl(String path) {
        return getServerUrl() + path;
    }
}
