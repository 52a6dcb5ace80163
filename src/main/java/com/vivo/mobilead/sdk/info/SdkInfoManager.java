/*
 * Reports the SDK's own version from its BuildConfig and the host app's version name read through
 * the PackageManager. The host version needs init to have run first.
 */
package com.vivo.mobilead.sdk.info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.mobad.BuildConfig;

/**
 * The SDK's own version and the version of the app that hosts it.
 */
public class SdkInfoManager {
    private static final SdkInfoManager INSTANCE = new SdkInfoManager();

    private volatile Context context;

    public static SdkInfoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            // Only the application context is kept, so an activity passed in is not held after it
            // ends; a null argument leaves the stored context unchanged.
            this.context = context.getApplicationContext();
        }
    }

    /** The SDK's version name. */
    public String getSdkInfoB() {
        return BuildConfig.VERSION_NAME;
    }

    /** The SDK's version code. */
    public int getSdkInfoC() {
        return BuildConfig.VERSION_CODE;
    }

    /** The host app's version name; empty before init or when the app can't be read. */
    public String getSdkInfoD() {
        // Read once into a local, so a concurrent init can't change the value between the null
        // check and its use.
        Context context = this.context;
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
