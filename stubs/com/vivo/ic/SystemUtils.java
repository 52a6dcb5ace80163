/*
 * Stand-in for the maker's outside helper library com.vivo.ic (its system helpers): the members
 * the SDK calls, doing their work with the platform's APIs.
 */
package com.vivo.ic;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtils {

    /** The phone's IMEI; empty when there is no phone or the platform refuses it. */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
