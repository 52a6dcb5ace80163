package com.vivo.mobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network as the SDK reports and checks it.
 */
public class NetworkUtil {
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 100;

    /** The active network: {@link #NET_WIFI}, {@link #NET_MOBILE} for any other, {@link #NET_NONE} without one. */
    public static int getNetType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NET_NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
        } catch (Exception e) {
            VADLog.print(e);
            return NET_NONE;
        }
    }
}
