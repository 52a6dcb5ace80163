/*
 * Exercises SplashAd through show, clicks, status changes and event dispatch, using a fresh
 * activity and an AdConfig with render type 4 and tracking on. The test callback and load listener
 * record what they hear in one list. tracked() reads event names from the config's batch, so each
 * test compares the two sequences. SplashState.pending is static and is reset first so one test's
 * pending video cannot leak into the next.
 */
package com.lorradex.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorradex.event.SplashEvent;
import com.lorradex.listener.SplashLoadListener;
import com.lorradex.model.AdMaterial;
import com.lorradex.render.AdRenderer;
import com.lorradex.state.SplashState;
import com.lorradex.tracking.AdConfig;
import com.lorradex.tracking.TrackingEvent;
import com.lorradex.video.VideoRenderer;
import com.lorradex.widget.EmptyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private AdConfig config;
    private SplashAd ad;

    private final SplashAd.Callback callback = new SplashAd.Callback() {
        public void onClosed() { heard.add("closed"); }
        public void onCountdown(long remaining) { heard.add("countdown " + remaining); }
        public void onShown() { heard.add("shown"); }
        public Context getActivity() { return activity; }
    };

    private final SplashLoadListener listener = new SplashLoadListener() {
        public void onLoadEnd(long a, long b, String c, String d) { }
        public void onRequestEnd(long a, long b, String c, String d) { }
        public void onResponseEnd(long a, long b, String c, String d) { }
        public void onRequestError(long a, String c, String d) { }
        public void onStart() { heard.add("start"); }
        public void onEvent(String a, String b) { }
    };

    @Before
    public void setUp() {
        SplashState.pending = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = new AdConfig();
        config.listenerKey = "splash-1";
        config.renderType = 4;
        config.trackingEnabled = true;
        ad = new SplashAd();
        ad.init(activity, config);
    }

    /**
     * Keeps the names in the order the batch recorded them, so assertions check order as well as
     * content.
     */
    private List<String> tracked() {
        List<String> names = new ArrayList<>();
        for (TrackingEvent e : config.batch.getEvents()) names.add(e.name);
        return names;
    }

    @Test
    public void showRendersWhileAttachedAndReleasesOnDetach() {
        // With render type 4 the renderer is already shown once the container is attached, and the
        // listener's start is heard; window focus on the EmptyView resumes it, and removing the
        // container from its parent releases it.
        ad.show("launch", 1, callback, listener);
        ViewGroup container = ad.getContainer();
        EmptyView empty = (EmptyView) container.getChildAt(0);
        activity.setContentView(container);
        assertEquals(AdRenderer.SHOWN, ad.adRenderer.state);
        assertEquals(List.of("start"), heard);
        empty.dispatchWindowFocusChanged(true);
        assertEquals(AdRenderer.RESUMED, ad.adRenderer.state);
        ((ViewGroup) container.getParent()).removeView(container);
        assertEquals(AdRenderer.RELEASED, ad.adRenderer.state);
    }

    @Test
    public void otherRenderTypesShowNoRenderer() {
        // Render type 2 creates no renderer, so neither start nor any callback is heard.
        config.renderType = 2;
        ad.show("launch", 1, callback, listener);
        activity.setContentView(ad.getContainer());
        assertNull(ad.adRenderer);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void clickTellsShownAndResumesHelperLater() {
        // Status 2 creates the helper; a click reports shown at once, but the resume event is
        // tracked only after the main looper runs for 100 ms, with splash_show_type 1 in the batch
        // params.
        ad.onStatusChanged(2);
        ad.show("launch", 1, callback, listener);
        ad.getContainer().performClick();
        assertEquals(List.of("shown"), heard);
        assertFalse(tracked().contains("resume"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("resume"), tracked());
        assertEquals(1, config.batch.getParams().optInt("splash_show_type"));
    }

    @Test
    public void touchDisabledContainerIgnoresClicks() {
        ad.show("launch", 1, callback, listener);
        // With touch disabled by the Integer tag 1 on the container, the click reaches no
        // callback.
        ad.getContainer().setTag(2097610708, 1);
        ad.getContainer().performClick();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void pendingVideoResumesHelperWhenItFinishes() {
        String url = "file:///splash.mp4";
        // The media player is given a 1000 ms duration so the video ends at a known time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        config.material = new AdMaterial();
        config.material.videoUrl = url;
        ad.onStatusChanged(2);
        ad.show("launch", 1, callback, null);
        assertTrue(ad.adRenderer instanceof VideoRenderer);
        activity.setContentView(ad.getContainer());
        // Attaching the video renderer marks SplashState.pending; the click's resume waits past
        // 100 ms until the video ends at 1000 ms, and pending is then cleared.
        assertTrue(SplashState.pending);
        ad.getContainer().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(tracked().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("resume"), tracked());
        assertFalse(SplashState.pending);
    }

    @Test
    public void helperOnlyWithTrackingAndReachedByDispatch() {
        // With tracking off, status 2 makes no helper, so a dispatched close reaches neither the
        // callback nor the batch.
        config.trackingEnabled = false;
        ad.onStatusChanged(2);
        ad.dispatchEvent(new SplashEvent(SplashEvent.CLOSED, 0), callback);
        assertTrue(heard.isEmpty());

        config.trackingEnabled = true;
        // Status 1 alone leaves the helper null. After status 2, the countdown, click and close
        // events reach the callback as countdown 3, shown and closed, and are tracked as event_2,
        // event_4 and event_3 in dispatch order.
        ad.onStatusChanged(1);
        assertNull(ad.helper);
        ad.onStatusChanged(2);
        ad.show("launch", 1, callback, listener);
        ad.dispatchEvent(new SplashEvent(SplashEvent.COUNTDOWN, 3), callback);
        ad.dispatchEvent(new SplashEvent(SplashEvent.CLICK, 0), callback);
        ad.dispatchEvent(new SplashEvent(SplashEvent.CLOSED, 0), callback);
        assertEquals(List.of("countdown 3", "shown", "closed"), heard);
        assertEquals(List.of("event_2", "event_4", "event_3"), tracked());
    }
}
