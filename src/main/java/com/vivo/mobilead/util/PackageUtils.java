/*
 * Checks whether an app is installed by asking PackageManager for its package info and treating a
 * not-found answer as not installed.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Questions about the apps on the device.
 */
public class PackageUtils {

    /** Whether an app with the package name is installed. */
    public static boolean isInstalled(Context context, String packageName) {
        // A null context or an empty name answers false without touching PackageManager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra data, because only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
