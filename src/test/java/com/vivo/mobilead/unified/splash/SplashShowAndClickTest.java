/*
 * Drives the splash flow end to end against a stub ad server, from loading through showing to
 * skip, countdown end and clicks. Each test loads the ad through the multi-source loader, which
 * reports the view via onAdReady. The test then attaches the view to a Robolectric activity and
 * advances the main looper or performs clicks. Listener events are checked synchronously, while
 * server reports are awaited because they arrive later. The recorder and server are per-test
 * state; the server is started in setUp and stopped in tearDown.
 */
package com.vivo.mobilead.unified.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.manager.HopLimitManager;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.SplashAdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class SplashShowAndClickTest {
    private StubAdServer server;
    /**
     * JUnit builds a new test instance per test method, so the event list starts empty in every
     * test.
     */
    private final SplashRecorder listener = new SplashRecorder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start("adserver/splash.json");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads the splash from several sources as the app does; the own CSJ-configured ad wins. */
    private SplashAdView loadSplash() {
        new MultiSourceSplashAd(app, new AdParams.Builder("pos-splash").build(), listener, null).loadAd();
        // Loading completes asynchronously, so this blocks until onAdReady has delivered a view;
        // the cast assumes the winning source renders a SplashAdView.
        TestSdk.await(() -> listener.readyView != null);
        return (SplashAdView) listener.readyView;
    }

    private static void show(View view) {
        // Placing the view into a set-up activity is what lets the splash count as shown; a click
        // made before this point is ignored.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
    }

    @Test
    public void aShownSplashReportsItsShowOnceAndEndsWithTheCountdown() throws Exception {
        SplashAdView view = loadSplash();
        show(view);
        assertEquals(Collections.singletonList("show"), listener.events);

        // Advancing the main looper by six seconds lets the countdown run out and fire
        // onAdTimeOver with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("show", "timeOver"), listener.events);
        TestSdk.await(() -> server.getReports("skip").size() == 1 && server.getReports("show").size() == 1);
        // A countdown end is reported with reason 2, whereas a tap on the skip button is reported
        // with reason 1.
        assertEquals(2, server.getReports("skip").get(0).optInt("reason"));
        // The report carries the ad request's own ids.
        JSONObject shown = server.getReports("show").get(0);
        // Takes the first request sent to the ad endpoint and reads its reqId, which the show
        // report must echo as requestId.
        assertEquals(new JSONObject(server.getRequests().stream().filter(r -> r.path.equals("/api/v3/ad"))
                .findFirst().get().body).getString("reqId"), shown.optString("requestId"));
        // The report names the CSJ source's own position, not the "pos-splash" position the app
        // asked for.
        assertEquals("pos-splash-csj", shown.optString("positionId"));
    }

    @Test
    public void skipEndsTheSplashAndIsReportedOnce() {
        SplashAdView view = loadSplash();
        show(view);
        // Relies on the skip button being the third child of the splash view; a change to the
        // child order breaks this lookup.
        View skipButton = ((ViewGroup) view).getChildAt(2);
        skipButton.performClick();
        assertEquals(Arrays.asList("show", "skip"), listener.events);
        // The button is disabled after the first tap, so a second tap cannot report another skip.
        assertFalse(skipButton.isEnabled());

        // The countdown that ends later reports no second dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        view.getActiveButton().performClick();
        // Waiting for the click report makes sure earlier reports have been delivered before the
        // skip count is checked.
        TestSdk.await(() -> server.getReports("click").size() == 1 && !server.getReports("skip").isEmpty());
        assertEquals(1, server.getReports("skip").size());
        assertEquals(1, server.getReports("skip").get(0).optInt("reason"));
    }

    @Test
    public void aButtonClickReportsCountsTheHopAndOpensTheAd() {
        SplashAdView view = loadSplash();
        // Read before the click so the count can be compared with the value from before the hop.
        int hops = HopLimitManager.getInstance().getUsedTimes("pkg.splash");
        show(view);
        view.getActiveButton().performClick();

        assertEquals(Arrays.asList("show", "click"), listener.events);
        // The hop limit of 1 is reached by this click, so the content is cleared.
        assertEquals(hops + 1, HopLimitManager.getInstance().getUsedTimes("pkg.splash"));
        assertEquals(View.GONE, view.getActiveButton().getVisibility());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "/landing", opened.getDataString());
        TestSdk.await(() -> server.getReports("click").size() == 1 && server.count("/monitor/click") == 1);
    }

    @Test
    public void aClickBeforeTheSplashIsShownDoesNothing() {
        SplashAdView view = loadSplash();
        view.getActiveButton().performClick();

        assertTrue(listener.events.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void slideShakeAndFiveElementClicksTellTheClickAndOnlyFiveElementLeavesItClosable() {
        // Registers a shadow accelerometer so the shake-enabled splash finds a sensor to listen
        // to.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Loads the CSJ source directly for the shake-configured position instead of going through
        // the multi-source loader.
        CsjSplashAd ad = new CsjSplashAd(app, new AdParams.Builder("pos-splash-shake").build());
        ad.setSplashAdListener(listener);
        ad.loadAd();
        TestSdk.await(() -> listener.readyView != null);
        SplashAdView view = (SplashAdView) listener.readyView;
        View skipButton = view.getChildAt(2);
        show(view);

        long now = SystemClock.uptimeMillis();
        // A 290-pixel horizontal move within 50 ms counts as a slide click and leaves the skip
        // button disabled.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 10, 0));
        assertFalse(skipButton.isEnabled());

        // A light move is no shake; a hard one is, once.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 12f}).build());
        // A z-acceleration of 12 adds no event, so it is below the shake threshold.
        assertEquals(Arrays.asList("show", "click"), listener.events);
        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 30f}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        // The same hard shake is sent twice, yet only one click results: the list ends with slide,
        // shake and five-element clicks.
        shadowOf(sensors).sendSensorEventToListeners(shake);
        TextView fiveElements = (TextView) view.getChildAt(3);
        // The five compliance elements are joined with " | " in one text view, which is the fourth
        // child of the splash view.
        assertEquals("Shake | Dev | 1.0 | 权限 | 隐私", fiveElements.getText().toString());
        fiveElements.performClick();
        // The slide click disabled the skip button; only the five-element click enables it again.
        assertTrue(skipButton.isEnabled());
        assertEquals(Arrays.asList("show", "click", "click", "click"), listener.events);
        TestSdk.await(() -> server.getReports("click").size() == 3);
    }
}
