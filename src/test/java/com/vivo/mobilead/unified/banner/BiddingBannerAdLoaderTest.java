package com.vivo.mobilead.unified.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.AdParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class BiddingBannerAdLoaderTest {
    private StubAdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start("adserver/banner.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BannerAdLoaderTest.Recorder load(String positionId) {
        BannerAdLoaderTest.Recorder listener = new BannerAdLoaderTest.Recorder();
        new BiddingBannerAdLoader(activity, new AdParams.Builder(positionId).build(), listener).loadAd();
        TestSdk.await(() -> !listener.events.isEmpty());
        return listener;
    }

    @Test
    public void sendsTheSourcesTokensAndReadiesTheFirstBidsSource() throws Exception {
        BannerAdLoaderTest.Recorder listener = load("pos-bid");

        assertEquals("[ready]", listener.events.toString());
        // One bid request; the bids' sources are bound to the answered ads, not requested again.
        assertEquals(Collections.singletonList("pos-bid"), BannerAdLoaderTest.adPositions(server));
        JSONObject request = new JSONObject(server.getRequests().stream()
                .filter(r -> r.path.equals("/api/v3/ad")).findFirst().get().body);
        assertEquals(true, request.getBoolean("bidding"));
        assertEquals("media-1:pos-bid-csj", request.getJSONObject("tokens").getString("csjToken"));
        assertFalse(request.getJSONObject("tokens").has("gdtToken"));
        TestSdk.await(() -> server.count("/monitor/csj-expo") == 1);
        assertEquals(0, server.count("/monitor/wx-expo"));
        assertEquals("0:5002", server.getReports("moreRequest").get(0).getString("status"));
    }

    @Test
    public void failsWithoutAUsableBidOrWithoutAWxConfig() {
        // No bids at all, and only a bid whose source (GDT) is switched off.
        assertEquals(40218, load("pos-banner").error.getCode());
        assertEquals(40218, load("pos-bid-none").error.getCode());
        // A WX config is required even when CSJ is configured.
        assertEquals(40212, load("pos-csj-only").error.getCode());
    }
}
