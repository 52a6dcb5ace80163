/*
 * Drives SDK initialisation through VivoAdManager and VivoAdManagerPlugin against a StubAdServer
 * whose config gives media-1 a splashFetchDelay of 300. setUp empties ConfigManager, so a delay of
 * 300 can only come from a fetched config. The shared callback stores TRUE or the VivoAdError in
 * result, and awaitResult polls for that. Tests call useTestServer before init, and tearDown
 * restores privacy consent so later tests run with it. The last test compares ad request bodies
 * made with and without consent.
 */
package com.vivo.mobilead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vivo.mobilead.model.DeviceInfo;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.nativead.VivoNativeAdTest;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.SensitiveInfoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class VivoAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object> result = new AtomicReference<>();
    /**
     * Both outcomes write to the same reference, so a test that calls init twice must clear it in
     * between.
     */
    private final VInitCallback callback = new VInitCallback() {
        @Override
        public void onSuccess() {
            result.set(Boolean.TRUE);
        }

        @Override
        public void onFailed(VivoAdError error) {
            result.set(error);
        }
    };
    private StubAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubAdServer(new JSONObject()
                .put("configs", new JSONObject().put("media-1", new JSONObject().put("splashFetchDelay", 300))))
                .start();
        // Emptying the config first means a splashFetchDelay of 300 can be seen only after a fetch
        // from the server.
        ConfigManager.getInstance().update(new JSONObject());
    }

    @After
    public void tearDown() {
        VivoAdManager.getInstance().setAgreePrivacyStrategy(true);
        server.stop();
    }

    private Object awaitResult() {
        // Runs the main looper until either callback has fired; TestSdk.await fails the test once
        // its time limit passes.
        TestSdk.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void initFetchesTheConfigWithAndWithoutCallback() {
        VivoAdManager.getInstance().setAgreePrivacyStrategy(false);
        VivoAdManager.getInstance().useTestServer(server.getBaseUrl());
        VivoAdManager.getInstance().init(app, new VAdConfig.Builder().setMediaId("media-1").build(), callback);
        assertEquals(Boolean.TRUE, awaitResult());
        // Consent was refused before init and is still refused after it, so init leaves the
        // consent flag as set.
        assertFalse(VivoAdHelper.from().isAgreePrivacyStrategy());
        assertEquals(300, ConfigManager.getInstance().getSplashFetchDelay());
        assertEquals("media-1", VivoAdHelper.from().getMediaId());

        // The config is cleared again, so the await below waits for the second fetch, the one made
        // by the init overload without a callback.
        ConfigManager.getInstance().update(new JSONObject());
        VivoAdManager.getInstance().init(app, "media-1");
        TestSdk.await(() -> ConfigManager.getInstance().getSplashFetchDelay() == 300);
        // The second recorded request is this init's config fetch, and it carries the media id as
        // its query string.
        assertEquals("mediaId=media-1", server.getRequests().get(1).query);
    }

    @Test
    public void pluginSideCallsDoTheSame() {
        VivoAdManagerPlugin.getInstance().setAgreePrivacyStrategy(false);
        VivoAdManagerPlugin.getInstance().useTestServer(server.getBaseUrl());
        VivoAdManagerPlugin.getInstance().init(app, "media-1", callback);
        assertEquals(Boolean.TRUE, awaitResult());
        assertFalse(VivoAdHelper.from().isAgreePrivacyStrategy());
        assertEquals(300, ConfigManager.getInstance().getSplashFetchDelay());
    }

    @Test
    public void badStartsEndInTheFailureCallback() throws Exception {
        VivoAdManager.getInstance().useTestServer(server.getBaseUrl());
        // An empty media id fails with the first expected code, and the server records no request
        // under "/".
        VivoAdManager.getInstance().init(app, "", callback);
        assertEquals(402101, ((VivoAdError) awaitResult()).getCode());
        assertEquals(0, server.count("/"));

        // This server is started and stopped at once, so its base URL has nothing answering. The
        // config fetch therefore fails with the second code.
        StubAdServer gone = new StubAdServer(new JSONObject()).start();
        VivoAdManager.getInstance().useTestServer(gone.getBaseUrl());
        gone.stop();
        // result still holds the first failure and must be cleared, or awaitResult would return it
        // at once.
        result.set(null);
        VivoAdManager.getInstance().init(app, "media-1", callback);
        assertEquals(402102, ((VivoAdError) awaitResult()).getCode());
    }

    @Test
    public void adRequestCarriesTheDeviceInfoOnlyWithConsent() throws Exception {
        // Earlier tests' loads used up the device info's tries: start it afresh.
        SensitiveInfoManager info = SensitiveInfoManager.getInstance();
        // This replaces deviceInfo, zeroes lastSdkInfoDTime and resets every AtomicInteger field
        // through reflection. That returns the manager to a fresh state without naming each
        // counter.
        ReflectionHelpers.setField(info, "deviceInfo", new DeviceInfo());
        ReflectionHelpers.setField(info, "lastSdkInfoDTime", 0L);
        for (Field field : SensitiveInfoManager.class.getDeclaredFields()) {
            if (field.getType() == AtomicInteger.class) {
                ReflectionHelpers.<AtomicInteger>getField(info, field.getName()).set(0);
            }
        }
        // The android_id, SIM operator and app versionName get known values, so the consenting
        // request can be checked field by field.
        Settings.System.putString(app.getContentResolver(), "android_id", "id-1");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.2";
        VivoAdManager.getInstance().useTestServer(server.getBaseUrl());
        Activity activity = Robolectric.setupActivity(Activity.class);
        // First one init and native load with consent, then one without. The ad requests are
        // recorded in that order, so body 0 is the consenting one and body 1 the refusing one.
        for (boolean agree : new boolean[] {true, false}) {
            VivoAdManager.getInstance().setAgreePrivacyStrategy(agree);
            result.set(null);
            VivoAdManager.getInstance().init(app, "media-1", callback);
            awaitResult();
            VivoNativeAdTest.load(activity, "pos-1", new VivoNativeAdTest.Recorder());
        }
        // Config fetches share the request list, so only bodies sent to the ad endpoint are kept.
        List<String> bodies = server.getRequests().stream().filter(r -> r.path.equals("/api/v3/ad"))
                .map(r -> r.body).collect(Collectors.toList());
        JSONObject agreed = new JSONObject(bodies.get(0));
        JSONObject refused = new JSONObject(bodies.get(1));
        assertEquals("id-1", agreed.getString("androidId"));
        assertEquals("46001", agreed.getString("simOperatorName"));
        assertEquals("2", agreed.getString("simCarrier"));
        assertEquals("3.2", agreed.getString("sdkInfoD"));
        // Every listed field must be present with consent and absent without it.
        for (String name : new String[] {"androidId", "simCarrier", "imei", "locationInfo", "deviceIdentifier",
                "simOperatorName", "sdkInfoB", "sdkInfoC", "userAgent", "sdkInfoD"}) {
            assertTrue(name, agreed.has(name));
            assertFalse(name, refused.has(name));
        }
    }
}
