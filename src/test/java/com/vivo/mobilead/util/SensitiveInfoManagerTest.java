/*
 * Robolectric tests of SensitiveInfoManager's lazily loaded device readings. Each test builds a
 * separate manager through fresh(), changes what the shadowed platform reports (settings, SIM
 * operator, permissions, SDK level, location) and checks what the getters return. Together the
 * tests show three rules: a getter keeps the first non-empty value it loads, it gives up after
 * three empty loads, and a read that a refused permission blocks uses no try. setUp hands the
 * application to VivoAdHelper before every test.
 */
package com.vivo.mobilead.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vivo.mobad.BuildConfig;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.testing.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class SensitiveInfoManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VivoAdHelper.from().setUp(app, "media-1");
    }

    /** A manager with no value loaded and no tries used, started as the SDK starts it. */
    private SensitiveInfoManager fresh() throws Exception {
        // Reflection gives an instance apart from getInstance(), so values the singleton cached in
        // earlier tests cannot leak into this one.
        Constructor<SensitiveInfoManager> constructor = SensitiveInfoManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        SensitiveInfoManager manager = constructor.newInstance();
        manager.init(app);
        return manager;
    }

    private void setSimOperator(String operator) {
        // Later reads of the shadowed TelephonyManager report this MCC+MNC string.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    @Test
    public void gettersLoadEmptyValuesAtMostThreeTimesAndKeepWhatTheyLoaded() throws Exception {
        SensitiveInfoManager.getInstance().init(app);
        // The singleton's getSdkInfoC returns the SDK's own build version code.
        assertEquals(BuildConfig.VERSION_CODE, SensitiveInfoManager.getInstance().getSdkInfoC());

        SensitiveInfoManager manager = fresh();
        assertEquals(DeviceInfo.getDeviceId(), manager.getDeviceIdentifier());
        // No android_id is set yet, so this call and the next one each return empty and each spend
        // one try.
        assertEquals("", manager.getAndroidId());
        assertEquals("", manager.getAndroidId());
        Settings.System.putString(app.getContentResolver(), "android_id", "id-1");
        // The third call is the last try, and it loads the value.
        assertEquals("id-1", manager.getAndroidId());
        Settings.System.putString(app.getContentResolver(), "android_id", "id-2");
        // A non-empty value is held, so later changes to the setting are never read.
        assertEquals("id-1", manager.getAndroidId());

        Settings.System.putString(app.getContentResolver(), "android_id", null);
        manager = fresh();
        for (int i = 0; i < 3; i++) {
            assertEquals("", manager.getAndroidId());
        }
        Settings.System.putString(app.getContentResolver(), "android_id", "id-3");
        // Three empty loads used up every try, so id-3 is never read.
        assertEquals("", manager.getAndroidId());
    }

    @Test
    public void carrierCodeFollowsTheSimOperatorPrefix() throws Exception {
        // Each pair is a SIM operator and its expected carrier code: 46000 and 46002 give 1, 46001
        // gives 2, 46003 gives 3, and any other operator, empty included, gives 0.
        String[][] cases = {{"46000", "1"}, {"46002", "1"}, {"46001", "2"}, {"46003", "3"}, {"31026", "0"}, {"", "0"}};
        for (String[] c : cases) {
            setSimOperator(c[0]);
            SensitiveInfoManager manager = fresh();
            // The operator is the assertion message, so a failing case names itself.
            // getSimOperatorName returns the raw operator string.
            assertEquals(c[0], c[1], manager.getSimCarrier());
            assertEquals(c[0], manager.getSimOperatorName());
        }
        // An empty operator still stores "0", so the carrier is not read again.
        setSimOperator("");
        SensitiveInfoManager manager = fresh();
        manager.getSimCarrier();
        setSimOperator("46000");
        assertEquals("0", manager.getSimCarrier());
    }

    @Test
    public void imeiIsEmptyFromAndroidQOnAndWithoutThePhonePermission() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The first read runs at the runner's default SDK level, where the IMEI is expected to be
        // empty even though permission is granted and a device id is set.
        assertEquals("", fresh().getImei());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to P by reflection and restored in finally, so later tests run at the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
            SensitiveInfoManager manager = fresh();
            for (int i = 0; i < 3; i++) {
                assertEquals("", manager.getImei());
            }
            // Denied reads use no tries: granted later, the IMEI loads.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // This is the fourth call, past the three-try limit, so the IMEI loads only because
            // the three denied reads spent no tries.
            assertEquals("867530900000001", manager.getImei());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void locationIsAskedOnceWithPermissionAndFallsBackWhenUnknown() throws Exception {
        SensitiveInfoManager manager = fresh();
        // Without a location permission the result is empty.
        assertEquals("", manager.getLocationInfo());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With coarse permission but no known location, a fixed fallback in longitude*latitude
        // form is returned and kept.
        assertEquals("113.76509*22.75966", manager.getLocationInfo());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(116.5);
        location.setLatitude(39.25);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // The value loaded above is held, so the new last-known location is not read.
        assertEquals("113.76509*22.75966", manager.getLocationInfo());

        // A fresh manager, with the permission still granted, joins the network provider's last
        // longitude and latitude with '*': 116.5 and 39.25 give 116.5*39.25.
        assertEquals("116.5*39.25", fresh().getLocationInfo());
    }

    @Test
    public void userAgentArrivesThroughTheWorker() throws Exception {
        SensitiveInfoManager manager = fresh();
        // The first call starts loading the user agent on a worker thread and may return empty;
        // TestSdk.await then keeps calling the getter until a call sees the value.
        manager.getUserAgent();
        TestSdk.await(() -> !manager.getUserAgent().isEmpty());
        assertFalse(manager.getUserAgent().isEmpty());
    }
}
