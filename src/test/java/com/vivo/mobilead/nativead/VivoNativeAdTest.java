/*
 * Checks native ad loading against a StubAdServer built from the adserver/native.json resource,
 * which TestSdk.start also uses to initialise the SDK. VivoAdManagerTest reuses the static load()
 * helper and the public Recorder. Results reach the listener asynchronously, so each test waits on
 * the main looper for either an outcome before asserting.
 */
package com.vivo.mobilead.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.testing.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class VivoNativeAdTest {
    private StubAdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start("adserver/native.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads the position's ads as the app does and returns them; they arrive through the listener. */
    public static List<NativeResponse> load(Activity activity, String positionId, Recorder recorder) {
        // Every load asks for two ads, and the first test looks for that count in the request
        // body.
        new VivoNativeAd(activity, new NativeAdParams.Builder(positionId).setAdCount(2).build(), recorder).loadAd();
        // The wait ends on either outcome, so a no-ad answer makes load return null instead of
        // timing out.
        TestSdk.await(() -> recorder.loaded != null || recorder.error != null);
        return recorder.loaded;
    }

    @Test
    public void loadAdDeliversTheServersAdsAsResponses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        List<NativeResponse> ads = load(activity, "pos-native", recorder);

        assertEquals(2, ads.size());
        assertEquals("Hello", ads.get(0).getTitle());
        assertEquals("Clip", ads.get(1).getTitle());
        assertNull(recorder.error);
        // Exactly one ad request went out, and it carried both the requested count and adType 9.
        assertEquals(1, server.getRequests().stream().filter(r -> r.path.equals("/api/v3/ad")
                && r.body.contains("\"count\":2") && r.body.contains("\"adType\":9")).count());
    }

    @Test
    public void aSecondLoadHandsOnOnlyItsOwnAds() {
        Recorder recorder = new Recorder();
        VivoNativeAd ad = new VivoNativeAd(Robolectric.buildActivity(Activity.class).setup().get(),
                new NativeAdParams.Builder("pos-native").setAdCount(2).build(), recorder);
        for (int i = 0; i < 2; i++) {
            // loaded is cleared before each load so the wait sees the new delivery. A size of 2
            // both times shows the first load's ads are not handed on again.
            recorder.loaded = null;
            ad.loadAd();
            TestSdk.await(() -> recorder.loaded != null);
            assertEquals(2, recorder.loaded.size());
        }
    }

    @Test
    public void noAdEndsInOnNoAdWithTheServersError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        // pos-empty gets no ads, so load returns null, and onNoAD carries the server's code and
        // message.
        assertNull(load(activity, "pos-empty", recorder));
        assertEquals(40218, recorder.error.getErrorCode());
        assertEquals("no ad", recorder.error.getErrorMsg());
    }

    /** What the app's listener receives. */
    public static class Recorder implements NativeAdListener {
        public List<NativeResponse> loaded;
        public AdError error;
        /**
         * Show, click and close are logged as text together with the ad title, so a test can
         * compare the order of events.
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void onADLoaded(List<NativeResponse> adResponses) {
            loaded = adResponses;
        }

        @Override
        public void onNoAD(AdError error) {
            this.error = error;
        }

        @Override
        public void onAdShow(NativeResponse adResponse) {
            events.add("show " + adResponse.getTitle());
        }

        @Override
        public void onClick(NativeResponse adResponse) {
            events.add("click " + adResponse.getTitle());
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }
    }
}
