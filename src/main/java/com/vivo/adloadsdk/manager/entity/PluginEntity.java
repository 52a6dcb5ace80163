/*
 * Immutable version record of an installed plugin apk. The api version is read through a getter,
 * while the code and name are public final fields.
 */
package com.vivo.adloadsdk.manager.entity;

/**
 * The versions of an installed plugin apk.
 */
public class PluginEntity {
    public final int versionCode;
    public final String versionName;
    /** The bridge api version the plugin was built against. */
    private final int mApiVersion;

    public PluginEntity(int versionCode, String versionName, int apiVersion) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.mApiVersion = apiVersion;
    }

    public int getApiVersion() {
        return mApiVersion;
    }
}
