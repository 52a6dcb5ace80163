package com.vivo.mobilead.unified.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.SplashAdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class MultiSourceSplashAdWrapTest {
    private StubAdServer server;
    private final SplashRecorder listener = new SplashRecorder();

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start("adserver/splash.json");
        TTAdSdk.setInitialized(true);
        TTAdNative.failNextLoads(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MultiSourceSplashAdWrap load(String positionId) {
        MultiSourceSplashAdWrap ad = new MultiSourceSplashAdWrap(RuntimeEnvironment.getApplication(),
                new AdParams.Builder(positionId).build(), listener, null);
        ad.loadAd();
        return ad;
    }

    @Test
    public void theFirstRankedBidThatLoadsIsReady() throws Exception {
        load("pos-bid");
        TestSdk.await(() -> listener.readyView != null);

        // The TT bid ranks first, so it wins over the own ad's higher show priority.
        assertEquals(1, ((ViewGroup) listener.readyView).getChildCount());
        JSONObject request = new JSONObject(server.getRequests().stream()
                .filter(r -> r.path.equals("/api/v3/ad")).findFirst().get().body);
        assertTrue(request.getBoolean("bidding"));
        assertEquals("media-1:pos-bid-csj", request.getJSONObject("tokens").getString("csjToken"));
    }

    @Test
    public void whenTheFirstBidFailsTheNextOneWins() {
        TTAdNative.failNextLoads(new CSJAdError(40006, "bad slot"));
        load("pos-bid");
        TestSdk.await(() -> listener.readyView != null);

        assertTrue(listener.readyView instanceof SplashAdView);
    }

    @Test
    public void withoutABiddingSourceItFailsWith40212() {
        load("pos-bid-off");
        TestSdk.await(() -> listener.error != null);

        assertEquals(40212, listener.error.getCode());
        assertEquals(0, server.count("/api/v3/ad"));
    }
}
