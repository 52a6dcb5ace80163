/*
 * Checks the two interstitial front ends without opening a page. WaterfallInterstitialAd preloads
 * from the adserver/interstitial.json setup and, on show, puts the chosen ad and both listeners
 * into AdRegistry under the request id it writes into the page intent. BiddingInterstitialAd
 * exposes its bid's price and level and forwards win and loss notices to monitor URLs. Each test
 * gets its own server and host activity from setUp, and Recorder captures listener calls in order.
 */
package com.vivo.mobilead.unified.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vivo.mobilead.registry.AdRegistry;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.AdParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private StubAdServer server;
    private Activity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start("adserver/interstitial.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void waterfallPreloadsTheHigherPrioritySourceAndShowsIt() {
        WaterfallInterstitialAd ad = new WaterfallInterstitialAd(activity, new AdParams.Builder("pos-int").build(), recorder);
        ad.setMediaListener(recorder);
        // Preload, not loadAd; the test awaits the cached event rather than ready.
        ad.preload();
        // the CSJ source has the higher show priority; its video counts as cached once it is ready
        TestSdk.await(() -> recorder.has("cached"));
        assertEquals("[ready, cached]", recorder.events.toString());
        // After the preload, the ad's price is 300.
        assertEquals(300, ad.getPrice());
        TestSdk.await(() -> !server.getReports("moreRequest").isEmpty());
        // The moreRequest report lists sources 1 and 2.
        assertEquals("1,2", server.getReports("moreRequest").get(0).optString("sources"));
        // A preload alone never starts a page.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ad.show(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The expected page class name is built from this test's own package.
        assertEquals(InterstitialAdTest.class.getPackage().getName() + ".InterstitialActivity",
                intent.getComponent().getClassName());
        // The request id on the intent is the key that ties the page to what show registered.
        String requestId = intent.getStringExtra("ad_request_id");
        assertEquals("c-1", AdRegistry.getInstance().getAdData(requestId).getAdId());
        // The same recorder must be registered as both the interstitial and the media listener.
        assertEquals(recorder, AdRegistry.getInstance().getInterstitialListener(requestId));
        assertEquals(recorder, AdRegistry.getInstance().getMediaListener(requestId));
    }

    @Test
    public void biddingKeepsTheBidThatRanksFirstAndPassesItsPriceNotices() {
        BiddingInterstitialAd ad = new BiddingInterstitialAd(activity, new AdParams.Builder("pos-bid").build(), recorder);
        // Before any load, price is -1001 and the level is empty.
        assertEquals(-1001, ad.getPrice());
        assertEquals("", ad.getPriceLevel());
        ad.loadAd();
        TestSdk.await(() -> recorder.has("ready"));
        assertEquals(500, ad.getPrice());
        assertEquals("A", ad.getPriceLevel());
        // Some request body must contain the gdtToken key.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.body.contains("\"gdtToken\"")));

        // The win price 450 reaches the monitor as the query p=450; the loss notice must also
        // produce one monitor hit.
        ad.sendWinNotification(450);
        ad.sendLossNotification(600, 1, 2, "other");
        TestSdk.await(() -> server.count("/monitor/win") == 1 && server.count("/monitor/loss") == 1);
        assertTrue(server.getRequests().stream().anyMatch(r -> "p=450".equals(r.query)));
    }

    @Test
    public void aPositionWithoutConfigFailsWith40212() {
        new WaterfallInterstitialAd(activity, new AdParams.Builder("pos-none").build(), recorder).loadAd();
        new BiddingInterstitialAd(activity, new AdParams.Builder("pos-none").build(), recorder).loadAd();
        // Waits for two events because both ads fail independently; the expected string is the
        // same in either order.
        TestSdk.await(() -> recorder.events.size() == 2);
        assertEquals("[failed 40212, failed 40212]", recorder.events.toString());
    }
}
