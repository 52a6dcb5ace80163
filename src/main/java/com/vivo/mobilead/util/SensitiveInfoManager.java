/*
 * Collects device, SIM, location, user-agent and SdkInfoManager values into one shared DeviceInfo
 * cache, filling each value only when it is first asked for. Each public getter returns the cached
 * value, or runs that value's loader when the value is empty, and maps null to "". Each loader
 * spends an attempt from its own atomic counter under its own lock, so a value that stays empty
 * stops reaching system services after three attempts (one for location). A background handler
 * thread runs batches of loaders by message code; the user-agent getter only posts to it, so its
 * early calls can return "". init may replace the context, and loaders that need one return early
 * without spending an attempt while it is null.
 */
package com.vivo.mobilead.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.DeviceInfo;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.sdk.info.SdkInfoManager;
import com.vivo.mobilead.unified.base.helper.ContextHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class SensitiveInfoManager {
    private Handler workHandler;
    /**
     * Counts loader runs that got past the unlocked check; compared with a cap of 3, or 1 for
     * location, and never reset.
     */
    private final AtomicInteger deviceIdentifierAttempts = new AtomicInteger(0);
    private final AtomicInteger androidIdAttempts = new AtomicInteger(0);
    private final AtomicInteger locationAttempts = new AtomicInteger(0);
    private final AtomicInteger sdkInfoBAttempts = new AtomicInteger(0);
    private final AtomicInteger sdkInfoDAttempts = new AtomicInteger(0);
    private final AtomicInteger sdkInfoCAttempts = new AtomicInteger(0);
    private final AtomicInteger userAgentAttempts = new AtomicInteger(0);
    private final AtomicInteger imeiAttempts = new AtomicInteger(0);
    private final AtomicInteger simOperatorAttempts = new AtomicInteger(0);
    private final AtomicInteger simCarrierAttempts = new AtomicInteger(0);

    /**
     * Zero-length arrays used only as monitors, one per value, so loading one value never blocks
     * the loading of another.
     */
    private final byte[] deviceIdentifierLock = new byte[0];
    private final byte[] androidIdLock = new byte[0];
    private final byte[] locationLock = new byte[0];
    private final byte[] sdkInfoBLock = new byte[0];
    private final byte[] sdkInfoDLock = new byte[0];
    private final byte[] sdkInfoCLock = new byte[0];
    private final byte[] userAgentLock = new byte[0];
    private final byte[] imeiLock = new byte[0];
    private final byte[] simOperatorLock = new byte[0];
    private final byte[] simCarrierLock = new byte[0];

    /**
     * Starts at 0 so the first getSdkInfoD call always passes the time check.
     */
    private long lastSdkInfoDTime = 0;
    /**
     * Written by loaders on both caller threads and the worker thread; getters read it without
     * taking any lock.
     */
    private DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * Default context from the helper; a non-null argument to init replaces it.
     */
    private Context context = VivoAdHelper.from().getContext();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that construction happen once.
     */
    private static class InstanceHolder {
        private static final SensitiveInfoManager instance = new SensitiveInfoManager();
    }

    /**
     * Starts the worker thread; any exception during setup is swallowed and the singleton is still
     * built.
     */
    private SensitiveInfoManager() {
        try {
            HandlerThread worker = new HandlerThread("VivoAdSensitive");
            worker.start();
            workHandler = new Handler(worker.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Code 1 loads every value in sequence, 4 only SdkInfoD, and 7 only the user
                    // agent; within this class only 7 is sent, by getUserAgent.
                    switch (msg.what) {
                        case 1:
                            loadImei();
                            loadDeviceIdentifier();
                            loadSimCarrier();
                            loadSimOperatorName();
                            loadLocationIfPermitted();
                            loadAndroidId();
                            loadSdkInfoB();
                            loadSdkInfoD();
                            loadSdkInfoC();
                            loadUserAgent();
                            break;
                        case 4:
                            loadSdkInfoD();
                            break;
                        case 7:
                            loadUserAgent();
                            break;
                        default:
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    public static SensitiveInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Every String getter follows this shape: a synchronous load on the caller's thread when the
     * value is empty, then null becomes "".
     */
    public String getAndroidId() {
        if (TextUtils.isEmpty(deviceInfo.getAndroidId())) {
            loadAndroidId();
        }
        return deviceInfo.getAndroidId() == null ? "" : deviceInfo.getAndroidId();
    }

    public String getSimCarrier() {
        if (TextUtils.isEmpty(deviceInfo.getSimCarrier())) {
            loadSimCarrier();
        }
        return deviceInfo.getSimCarrier() == null ? "" : deviceInfo.getSimCarrier();
    }

    /**
     * From Android Q on, "" is returned without any load; on older versions the placeholder IMEI
     * also triggers a reload.
     */
    public String getImei() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (isInvalidImei(deviceInfo.getImei())) {
            loadImei();
        }
        return deviceInfo.getImei() == null ? "" : deviceInfo.getImei();
    }

    public String getLocationInfo() {
        if (TextUtils.isEmpty(deviceInfo.getLocation())) {
            loadLocationIfPermitted();
        }
        return deviceInfo.getLocation() == null ? "" : deviceInfo.getLocation();
    }

    public String getDeviceIdentifier() {
        if (TextUtils.isEmpty(deviceInfo.getDeviceIdentifier())) {
            loadDeviceIdentifier();
        }
        return deviceInfo.getDeviceIdentifier() == null ? "" : deviceInfo.getDeviceIdentifier();
    }

    public String getSimOperatorName() {
        if (TextUtils.isEmpty(deviceInfo.getSimOperator())) {
            loadSimOperatorName();
        }
        return deviceInfo.getSimOperator() == null ? "" : deviceInfo.getSimOperator();
    }

    public String getSdkInfoB() {
        if (TextUtils.isEmpty(deviceInfo.getSdkInfoB())) {
            loadSdkInfoB();
        }
        return deviceInfo.getSdkInfoB() == null ? "" : deviceInfo.getSdkInfoB();
    }

    /**
     * -1 marks the value as unset; the raw int is returned, so it stays -1 when loading fails or
     * attempts are used up.
     */
    public int getSdkInfoC() {
        if (deviceInfo.getSdkInfoC() == -1) {
            loadSdkInfoC();
        }
        return deviceInfo.getSdkInfoC();
    }

    /**
     * Posts to the worker instead of loading inline, so this call returns whatever is cached now,
     * often "" on the first call.
     */
    public String getUserAgent() {
        if (TextUtils.isEmpty(deviceInfo.getUserAgent())) {
            workHandler.sendEmptyMessage(7);
        }
        return deviceInfo.getUserAgent() == null ? "" : deviceInfo.getUserAgent();
    }

    public String getSdkInfoD() {
        // Retries are throttled to one every 260 ms
        if (TextUtils.isEmpty(deviceInfo.getSdkInfoD()) && System.currentTimeMillis() - lastSdkInfoDTime > 260) {
            // Example: after a load at time 1000, a call at 1200 is skipped and a call at 1300
            // loads again; the attempt cap still ends retries after three loads.
            loadSdkInfoD();
            lastSdkInfoDTime = System.currentTimeMillis();
        }
        return deviceInfo.getSdkInfoD() == null ? "" : deviceInfo.getSdkInfoD();
    }

    /**
     * A null argument keeps the current context.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context;
        }
        SdkInfoManager.getInstance().init(context);
    }

    private void loadAndroidId() {
        // Double-checked cap: the unlocked read skips the lock once three attempts are spent; the
        // increment under the lock catches threads that passed that read together, so attempts 1
        // to 3 load and the fourth returns.
        if (context == null || androidIdAttempts.get() >= 3) {
            return;
        }
        synchronized (androidIdLock) {
            if (androidIdAttempts.incrementAndGet() > 3) {
                return;
            }
            // Reads the "android_id" key through Settings.System with the current context's
            // resolver.
            deviceInfo.setAndroidId(Settings.System.getString(context.getContentResolver(), "android_id"));
        }
    }

    private void loadSimCarrier() {
        if (context == null || simCarrierAttempts.get() >= 3) {
            return;
        }
        synchronized (simCarrierLock) {
            if (simCarrierAttempts.incrementAndGet() > 3) {
                return;
            }
            final String operatorName0 = "0";
            final String operatorName1 = "1";
            final String operatorName2 = "2";
            final String operatorName3 = "3";
            try {
                // Any exception is swallowed, and a null TelephonyManager leaves the carrier
                // unset; the attempt is spent in both cases.
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null) {
                    String simOperator = telManager.getSimOperator();
                    // Maps the SIM operator code prefix to a carrier code; unknown operators map to "0"
                    String carrier = operatorName0;
                    // An empty operator still stores "0", which is non-empty, so getSimCarrier
                    // never reloads after this.
                    if (TextUtils.isEmpty(simOperator)) {
                        carrier = operatorName0;
                    } else if (simOperator.startsWith("46000") || simOperator.startsWith("46002")) {
                        carrier = operatorName1;
                    } else if (simOperator.startsWith("46001")) {
                        carrier = operatorName2;
                    } else if (simOperator.startsWith("46003")) {
                        carrier = operatorName3;
                    }
                    deviceInfo.setSimCarrier(carrier);
                }
            } catch (Exception e) {
            }
        }
    }

    // An empty value or the common placeholder IMEI counts as missing
    private boolean isInvalidImei(final String imei) {
        return TextUtils.isEmpty(imei) || "123456789012345".equals(imei);
    }

    private void loadImei() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        // A denied READ_PHONE_STATE returns before any attempt is spent, so the IMEI can still
        // load once the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context != null
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_DENIED) {
            return;
        }
        if (imeiAttempts.get() >= 3) {
            return;
        }
        synchronized (imeiLock) {
            if (imeiAttempts.incrementAndGet() > 3) {
                return;
            }
            // Runs even when context is null on versions below M, because only the M-and-later
            // branch looks at context.
            deviceInfo.setImei(SystemUtils.getImei(context));
        }
    }

    private void loadLocationIfPermitted() {
        // Below M, permissions are granted at install, so the request goes ahead without a check;
        // on M and later, either location permission is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            requestLocation();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestLocation();
        }
    }

    private void loadDeviceIdentifier() {
        if (deviceIdentifierAttempts.get() >= 3 || context == null) {
            return;
        }
        synchronized (deviceIdentifierLock) {
            if (deviceIdentifierAttempts.incrementAndGet() > 3) {
                return;
            }
            // The stored value is whatever ContextHelper returns; if that is empty, later getters
            // retry until three attempts are spent.
            deviceInfo.setDeviceIdentifier(ContextHelper.getDeviceIdentifier(this.context));
        }
    }

    private void loadSimOperatorName() {
        if (context == null || simOperatorAttempts.get() >= 3) {
            return;
        }
        synchronized (simOperatorLock) {
            if (simOperatorAttempts.incrementAndGet() > 3) {
                return;
            }
            try {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null) {
                    // Stores the raw operator string, while loadSimCarrier maps the same source to
                    // a short code.
                    deviceInfo.setSimOperator(telManager.getSimOperator());
                }
            } catch (Exception e) {
            }
        }
    }

    private void loadSdkInfoB() {
        // Unlike the other loaders, the SdkInfo loaders have no context check, so their attempts
        // are spent even before init.
        if (sdkInfoBAttempts.get() >= 3) {
            return;
        }
        synchronized (sdkInfoBLock) {
            if (sdkInfoBAttempts.incrementAndGet() > 3) {
                return;
            }
            deviceInfo.setSdkInfoB(SdkInfoManager.getInstance().getSdkInfoB());
        }
    }

    private void loadSdkInfoC() {
        if (sdkInfoCAttempts.get() >= 3) {
            return;
        }
        synchronized (sdkInfoCLock) {
            if (sdkInfoCAttempts.incrementAndGet() > 3) {
                return;
            }
            deviceInfo.setSdkInfoC(SdkInfoManager.getInstance().getSdkInfoC());
        }
    }

    private void loadUserAgent() {
        if (userAgentAttempts.get() >= 3 || context == null) {
            return;
        }
        synchronized (userAgentLock) {
            if (userAgentAttempts.incrementAndGet() > 3) {
                return;
            }
            try {
                // Throwable is caught so that errors as well as exceptions from WebView setup are
                // swallowed; the attempt still counts.
                deviceInfo.setUserAgent(WebSettings.getDefaultUserAgent(context));
            } catch (Throwable e) {
            }
        }
    }

    private void loadSdkInfoD() {
        if (sdkInfoDAttempts.get() >= 3) {
            return;
        }
        synchronized (sdkInfoDLock) {
            if (sdkInfoDAttempts.incrementAndGet() > 3) {
                return;
            }
            // Fetched synchronously from SdkInfoManager; getSdkInfoD adds its time throttle on top
            // of this cap.
            deviceInfo.setSdkInfoD(SdkInfoManager.getInstance().getSdkInfoD());
        }
    }

    private void requestLocation() {
        // Location gets one attempt in total, so if the request never calls back, the location
        // stays empty for the life of the process.
        if (locationAttempts.get() >= 1 || context == null) {
            return;
        }
        synchronized (locationLock) {
            if (locationAttempts.incrementAndGet() > 1) {
                return;
            }
            // The result arrives through the callback, possibly later, so getLocationInfo can
            // return "" until then; a null result stores the fixed fallback instead.
            LocationHelper.getInstance().requestLocation(context, new LocationCallback() {
                @Override
                public void onLocationResult(VLocation location) {
                    // Fixed fallback coordinates when no location is available
                    deviceInfo.setLocation(location == null ? "113.76509*22.75966" : location.getLocationInfo());
                }
            });
        }
    }
}
