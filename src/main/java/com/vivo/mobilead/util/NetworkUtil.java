/*
 * Maps the active network reported by ConnectivityManager onto the SDK's own type codes. Any
 * failure in the lookup counts as no network.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's current network type.
 */
public class NetworkUtil {
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_OTHER = 2;
    public static final int NET_WIFI = 100;

    /** NET_WIFI, NET_MOBILE or NET_OTHER for the connected network; NET_NONE without one. */
    public static int getNetType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service gives no info, so the check below returns NET_NONE instead of
            // throwing.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that is present but not yet connected also counts as none.
            if (info == null || !info.isConnected()) {
                return NET_NONE;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NET_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NET_MOBILE;
                default:
                    return NET_OTHER;
            }
        } catch (Exception e) {
            // Any exception, such as a null context or a missing network-state permission, is
            // logged and reported as no network.
            VADLog.print(e);
            return NET_NONE;
        }
    }
}
