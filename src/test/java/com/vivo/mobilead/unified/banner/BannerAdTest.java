/*
 * Tests banner loading through BannerAdLoader and BiddingBannerAdLoader against a StubAdServer
 * seeded from adserver/banner.json. There, positions lead to per-source positions such as
 * pos-banner-wx and pos-banner-csj. A Recorder logs callbacks as event names in order, and
 * adPositions() reads back which positionIds reached the ad endpoint. The server's monitor hits
 * and its moreRequest, moreResponse, show and click reports show which source was picked. Those
 * arrive asynchronously, so checks on them wait with TestSdk.await.
 */
package com.vivo.mobilead.unified.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private StubAdServer server;
    private Activity activity;
    private final Recorder listener = new Recorder();

    /** What the app's banner listener receives. */
    private static class Recorder implements UnifiedVivoBannerAdListener {
        /**
         * Events are kept in arrival order, so tests assert the exact callback sequence as one
         * string.
         */
        final List<String> events = new ArrayList<>();
        View view;
        VivoAdError error;

        @Override
        public void onAdReady(View adView) {
            view = adView;
            events.add("ready");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            error = vivoAdError;
            events.add("failed");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start("adserver/banner.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> adPositions() throws Exception {
        List<String> positions = new ArrayList<>();
        for (StubAdServer.Request request : server.getRequests()) {
            if (request.path.equals("/api/v3/ad")) {
                // Each ad request body is parsed for its positionId, which gives one entry per
                // request in the order sent.
                positions.add(new JSONObject(request.body).getString("positionId"));
            }
        }
        return positions;
    }

    /**
     * Uses the shared listener; bidding loads use loadBidding, which gives each load its own
     * listener.
     */
    private BannerAdLoader load(String positionId) {
        BannerAdLoader loader = new BannerAdLoader(activity, new AdParams.Builder(positionId).build(), listener);
        loader.loadAd();
        return loader;
    }

    @Test
    public void loadsEverySwitchedOnSourceAndHandsOverThePickedBanner() throws Exception {
        load("pos-banner");
        TestSdk.await(() -> !listener.events.isEmpty());

        // Only ready is expected, because this test never attaches the view.
        assertEquals("[ready]", listener.events.toString());
        // GDT is configured but switched off; WX and CSJ load at once, the higher priority (CSJ) wins.
        assertEquals(2, adPositions().size());
        assertTrue(adPositions().containsAll(Arrays.asList("pos-banner-wx", "pos-banner-csj")));
        // The banner view is a FrameLayout whose first child is an ImageView. Its decoded bitmap
        // shows the image was loaded.
        ImageView image = (ImageView) ((FrameLayout) listener.view).getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // Only the winning source's exposure monitor is hit, and the losing WX ad gets none.
        TestSdk.await(() -> server.count("/monitor/csj-expo") == 1);
        assertEquals(0, server.count("/monitor/wx-expo"));
        TestSdk.await(() -> server.getReports("moreResponse").size() == 2
                && server.getReports("moreRequest").size() == 1);
        // The single moreRequest report lists both requested sources, in the order given here.
        assertEquals("6,2", server.getReports("moreRequest").get(0).getString("sources"));
    }

    @Test
    public void shownBannerReportsExposureAndAClickOpensItsDeepLink() throws Exception {
        load("pos-banner");
        TestSdk.await(() -> listener.view != null);

        // Attaching the view and idling the looper lets the banner report its show before the
        // click is performed.
        activity.setContentView(listener.view);
        shadowOf(Looper.getMainLooper()).idle();
        ((FrameLayout) listener.view).getChildAt(0).performClick();

        assertEquals("[ready, show, click]", listener.events.toString());
        TestSdk.await(() -> server.getReports("show").size() == 1 && server.getReports("click").size() == 1
                && server.count("/monitor/show") == 1 && server.count("/monitor/click") == 1);
        // The click report names the CSJ ad, and the click starts an activity for that ad's deep
        // link.
        assertEquals("csj-1", server.getReports("click").get(0).getString("adId"));
        assertEquals("app://banner/csj-1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void destroyKeepsALoadUnderWayFromTheListenerAndAPositionWithoutConfigFails() throws Exception {
        // destroy() is called right after loadAd. The load still runs to the end at the server,
        // but no callback reaches the listener.
        load("pos-banner").destroy();
        // Both sources answered once the request reported both responses; it decided then.
        TestSdk.await(() -> server.getReports("moreResponse").size() == 2);
        // Idling after both responses are reported runs anything already posted, so an empty event
        // list shows nothing was delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.events.isEmpty());
        assertEquals(0, server.count("/monitor/csj-expo"));

        // pos-none has no config. The error is asserted right after load without waiting, so it is
        // reported during loadAd itself.
        load("pos-none");
        assertEquals(40212, listener.error.getCode());
        assertNull(listener.view);
    }

    private Recorder loadBidding(String positionId) {
        Recorder bidListener = new Recorder();
        new BiddingBannerAdLoader(activity, new AdParams.Builder(positionId).build(), bidListener).loadAd();
        // Each bidding load gets its own Recorder, so several loads in one test do not mix their
        // events.
        TestSdk.await(() -> !bidListener.events.isEmpty());
        return bidListener;
    }

    @Test
    public void sendsTheSourcesTokensAndReadiesTheFirstBidsSource() throws Exception {
        Recorder bid = loadBidding("pos-bid");

        assertEquals("[ready]", bid.events.toString());
        // One bid request; the bids' sources are bound to the answered ads, not requested again.
        assertEquals(Collections.singletonList("pos-bid"), adPositions());
        JSONObject request = new JSONObject(server.getRequests().stream()
                .filter(r -> r.path.equals("/api/v3/ad")).findFirst().get().body);
        // The bid request sets bidding and sends a tokens object. The CSJ token joins the media id
        // and the source position, and no GDT token is sent.
        assertEquals(true, request.getBoolean("bidding"));
        assertEquals("media-1:pos-bid-csj", request.getJSONObject("tokens").getString("csjToken"));
        assertFalse(request.getJSONObject("tokens").has("gdtToken"));
        TestSdk.await(() -> server.count("/monitor/csj-expo") == 1 && server.getReports("moreRequest").size() == 1);
        assertEquals(0, server.count("/monitor/wx-expo"));
        assertEquals("0:5002", server.getReports("moreRequest").get(0).getString("tokenStatus"));
    }

    @Test
    public void failsWithoutAUsableBidOrWithoutAWxConfig() {
        // No bids at all, and only a bid whose source (GDT) is switched off.
        assertEquals(40218, loadBidding("pos-banner").error.getCode());
        // Each case ends in onAdFailed with the code shown, and the last case fails even though
        // CSJ is configured.
        assertEquals(40218, loadBidding("pos-bid-none").error.getCode());
        // A WX config is required even when CSJ is configured.
        assertEquals(40212, loadBidding("pos-csj-only").error.getCode());
    }
}
