/*
 * Tests splash loading across sources: MultiSourceSplashAd for waterfall positions and
 * MultiSourceSplashAdWrap for bidding ones, both against the adserver/splash.json setup. setUp
 * marks TTAdSdk initialised and clears any queued TTAdNative failure, so each test starts with the
 * TT source able to load; tests that need a failure queue it before loading. SplashRecorder serves
 * as the listeners, and tests wait on its readyView, proAd and error fields.
 */
package com.vivo.mobilead.unified.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class MultiSourceSplashAdTest {
    private StubAdServer server;
    /**
     * New per test instance, so its fields start unset in every test.
     */
    private final SplashRecorder listener = new SplashRecorder();

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start("adserver/splash.json");
        // Set before each test because one test flips it to false.
        TTAdSdk.setInitialized(true);
        // Passing null clears any failure queued earlier.
        TTAdNative.failNextLoads(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passes the recorder as both listeners and sets the pro flag before loadAd.
     */
    private MultiSourceSplashAd load(String positionId, boolean pro) {
        MultiSourceSplashAd ad = new MultiSourceSplashAd(RuntimeEnvironment.getApplication(),
                new AdParams.Builder(positionId).build(), listener, listener);
        ad.setPro(pro);
        ad.loadAd();
        return ad;
    }

    @Test
    public void theWinnersSplashViewIsReadyAndTheProListenerGetsItsAd() {
        // Gives the recorder a content view of a running activity to attach the ready view to,
        // which lets that view report its show.
        listener.attachOnReady = Robolectric.setupActivity(Activity.class).findViewById(android.R.id.content);
        MultiSourceSplashAd ad = load("pos-splash", true);
        TestSdk.await(() -> listener.proAd != null);
        // The view attached in onAdReady holds the ad, so it tells onAdShow.
        assertTrue(listener.events.contains("show"));

        // The own source with the higher show priority wins over the KS source.
        assertTrue(listener.readyView instanceof SplashAdView);
        // The pro ad must hold the very view that was handed to onAdReady.
        assertSame(listener.readyView, listener.proAd.getSplashView());
        // The winner's price is 100.
        assertEquals(100, ad.getPrice());
        assertNull(listener.error);
        // Waits for two moreResponse reports and a moreRequest, whose tag must be splash-tag.
        TestSdk.await(() -> server.getReports("moreResponse").size() == 2
                && !server.getReports("moreRequest").isEmpty());
        assertEquals("splash-tag", server.getReports("moreRequest").get(0).optString("tag"));
    }

    @Test
    public void aPositionWithoutConfigFailsWith40212() {
        // No await here: the error is already set when load returns, and no ad request reaches the
        // server.
        load("pos-unknown", false);

        assertEquals(40212, listener.error.getCode());
        assertEquals(0, server.count("/api/v3/ad"));
    }

    @Test
    public void theTtSourcePutsItsRenderedViewInTheContainerAndWins() {
        load("pos-tt", true);
        TestSdk.await(() -> listener.readyView != null);

        // For the TT source, the ready view is a container holding exactly one child.
        ViewGroup container = (ViewGroup) listener.readyView;
        assertEquals(1, container.getChildCount());
        assertNotNull(listener.proAd);
    }

    @Test
    public void aTtLoadFailureMapsToTheWrapsCodes() {
        // The queued TT error 23 is expected to surface as 402117.
        TTAdNative.failNextLoads(new CSJAdError(23, "timeout"));
        load("pos-tt", false);
        TestSdk.await(() -> listener.error != null);
        assertEquals(402117, listener.error.getCode());

        // Cleared so the await below waits for the second failure rather than the first.
        listener.error = null;
        TTAdNative.failNextLoads(new CSJAdError(40006, "bad slot"));
        load("pos-tt", false);
        TestSdk.await(() -> listener.error != null);
        // Error 40006 surfaces as 402115, and its message is passed through.
        assertEquals(402115, listener.error.getCode());
        assertEquals("bad slot", listener.error.getMsg());
    }

    @Test
    public void withoutTheThirdPartySdkInitialisedTheTtSourceFailsAtOnce() {
        // With the TT SDK marked uninitialised, the load is expected to fail with 402114.
        TTAdSdk.setInitialized(false);
        load("pos-tt", false);
        TestSdk.await(() -> listener.error != null);

        assertEquals(402114, listener.error.getCode());
    }

    /**
     * Builds the bidding splash with a null second listener, so the pro listener has nothing to
     * receive.
     */
    private MultiSourceSplashAdWrap loadBidding(String positionId) {
        MultiSourceSplashAdWrap ad = new MultiSourceSplashAdWrap(RuntimeEnvironment.getApplication(),
                new AdParams.Builder(positionId).build(), listener, null);
        ad.loadAd();
        return ad;
    }

    @Test
    public void aBiddingSplashReadiesTheFirstRankedBidThatLoads() throws Exception {
        loadBidding("pos-bid");
        TestSdk.await(() -> listener.readyView != null);

        // The TT bid ranks first, so it wins over the own ad's higher show priority.
        assertEquals(1, ((ViewGroup) listener.readyView).getChildCount());
        // Reads the first ad request the server saw; it must be marked as bidding and carry the
        // csj token.
        JSONObject request = new JSONObject(server.getRequests().stream()
                .filter(r -> r.path.equals("/api/v3/ad")).findFirst().get().body);
        assertTrue(request.getBoolean("bidding"));
        assertEquals("media-1:pos-bid-csj", request.getJSONObject("tokens").getString("csjToken"));
    }

    @Test
    public void whenTheFirstBidFailsTheNextBidWins() {
        // The TT bid fails, so the next ranked bid, a SplashAdView, becomes the ready view.
        TTAdNative.failNextLoads(new CSJAdError(40006, "bad slot"));
        loadBidding("pos-bid");
        TestSdk.await(() -> listener.readyView != null);

        assertTrue(listener.readyView instanceof SplashAdView);
    }

    @Test
    public void aBiddingSplashWithoutABiddingSourceFailsWith40212() {
        loadBidding("pos-bid-off");
        TestSdk.await(() -> listener.error != null);

        assertEquals(40212, listener.error.getCode());
        // Like the waterfall case, this failure sends no ad request.
        assertEquals(0, server.count("/api/v3/ad"));
    }
}
