/*
 * Exercises UnifiedRewardVideoAd against the adserver/reward.json setup. load sets the network
 * type, builds an ad, waits for a new ready event and returns the ad. Tests then inspect the ad
 * request and reports on StubAdServer, the RewardVideoView that showVideo adds to an activity, and
 * the video preload cache. Ad listener calls and media completion land in one synchronized events
 * list; the other media callbacks are left unrecorded.
 */
package com.vivo.mobilead.unified.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.reward.RewardVideoView;
import com.vivo.mobilead.videopreload.VideoPreloadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class UnifiedRewardVideoAdTest {
    private StubAdServer server;
    /**
     * Synchronized because callbacks may append while the test reads; List.equals lets it be
     * compared with List.of.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        // Some tests never start a server, because the helper starts it lazily.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loadSendsTheSourcesTokensAndReadiesTheWinner() throws Exception {
        UnifiedRewardVideoAd ad = load("pos-reward", false);

        JSONObject request = null;
        // Keeps the body of the last ad request the server saw.
        for (StubAdServer.Request r : server.getRequests()) {
            if (r.path.equals("/api/v3/ad")) {
                request = new JSONObject(r.body);
            }
        }
        // The ad request carries adType 5.
        assertEquals(5, request.getInt("adType"));
        JSONObject tokens = request.getJSONObject("tokens");
        // Each token is the media id and the source slot joined by a colon.
        assertEquals("media-1:rw-csj", tokens.getString("csjToken"));
        assertEquals("media-1:rw-gdt", tokens.getString("gdtToken"));
        assertEquals("media-1:rw-ks", tokens.getString("ksToken"));
        TestSdk.await(() -> !server.getReports("moreRequest").isEmpty());
        JSONObject report = server.getReports("moreRequest").get(0);
        assertEquals("1,2,3,4", report.getString("sources"));
        // The moreRequest report lists sources 1 to 4, and the token status 0:0:0 has one entry
        // per token.
        assertEquals("0:0:0", report.getString("tokenStatus"));
        // The ready ad's price is 120.
        assertEquals(120, ad.getPrice());
    }

    @Test
    public void loadFailsWithoutOwnSourceConfigOrWithoutAds() throws Exception {
        // Started here because this test calls newAd directly, bypassing load.
        server = TestSdk.start("adserver/reward.json");
        newAd("pos-noconf").loadAd();
        TestSdk.await(() -> events.contains("failed 40212"));

        newAd("pos-empty").loadAd();
        TestSdk.await(() -> events.contains("failed 40218"));
        // Neither failed load may fetch anything under /files/.
        assertEquals(0, server.count("/files/"));
    }

    @Test
    public void showPlaysTheVideoOverTheActivityAndRewardsOncePlayedThrough() throws Exception {
        UnifiedRewardVideoAd ad = load("pos-reward", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // showVideo adds the view to the activity's content synchronously, so it can be found
        // right away.
        ad.showVideo(activity);
        RewardVideoView view = findView(activity);
        // Child 0 is the VideoView and child 1 is the close control clicked below.
        VideoView video = (VideoView) view.getChildAt(0);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/files/video.mp4"));
        assertTrue(RewardPlaybackTracker.getInstance().isPlaying());
        // Completion is fired twice. The expected list has reward only after the first completion,
        // so the reward is given once.
        video.performClick();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        view.getChildAt(1).performClick();

        assertEquals(List.of("ready", "show", "click", "completion", "reward", "completion", "close"), events);
        // Closing removes the view and stops the tracker.
        assertNull(findView(activity));
        assertFalse(RewardPlaybackTracker.getInstance().isPlaying());
        // The click opened a VIEW of the landing URL from the host activity.
        assertEquals(server.getBaseUrl() + "/landing", shadowOf(activity).getNextStartedActivity().getDataString());
        TestSdk.await(() -> server.count("/monitor/show") == 1 && server.count("/monitor/click") == 1
                && server.getReports("show").size() == 1 && server.getReports("click").size() == 1
                && server.getReports("close").size() == 1);
        for (String report : List.of("click", "close")) {
            // Click and close reports must carry adId rw-1 and adType 9.
            assertEquals("rw-1 9", server.getReports(report).get(0).optString("adId") + " "
                    + server.getReports(report).get(0).optString("adType"));
        }
    }

    @Test
    public void closingBeforeTheEndEarnsNoRewardAndAShowFailureStopsPlayback() throws Exception {
        UnifiedRewardVideoAd ad = load("pos-reward", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showVideo(activity);
        // Closing right after show gives show then close with no reward.
        findView(activity).getChildAt(1).performClick();
        assertEquals(List.of("ready", "show", "close"), events);

        events.clear();
        // Reuses the running server; the events list was cleared, so the expected list starts with
        // this ad's ready.
        UnifiedRewardVideoAd noVideo = load("pos-novideo", false);
        noVideo.showVideo(activity);
        // Showing this ad fails with 402128, and the tracker must not be left playing.
        assertEquals(List.of("ready", "failed 402128"), events);
        assertFalse(RewardPlaybackTracker.getInstance().isPlaying());
    }

    @Test
    public void winnerPreloadsItsVideoOnWifiAndPlaysItFromTheCache() throws Exception {
        // Wi-Fi is on, so the winner's video is preloaded.
        UnifiedRewardVideoAd ad = load("pos-reward", true);
        TestSdk.await(() -> !server.getReports("videoPreload").isEmpty());
        // The preload report's code must be 0.
        assertEquals(0, server.getReports("videoPreload").get(0).getInt("code"));
        File cached = VideoPreloadManager.getInstance().getCachedFile(server.getBaseUrl() + "/files/video.mp4");
        assertNotNull(cached);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showVideo(activity);
        // The VideoView plays the cached file's path, not the server URL.
        assertEquals(cached.getPath(), shadowOf((VideoView) findView(activity).getChildAt(0)).getVideoPath());
    }

    @Test
    public void noPreloadOffWifiOrForATemplateAdAndDestroyCancelsIt() throws Exception {
        // Mobile network, a template ad on Wi-Fi, and a Wi-Fi ad destroyed right after ready: the
        // test expects none of the three to leave a preload report or a cached file.
        load("pos-reward", false);
        load("pos-template", true);
        load("pos-reward", true).destroy();
        // Exactly one /files/ request must reach the server before the wait below.
        TestSdk.await(() -> server.count("/files/") == 1);
        // The server sends the video after 300 ms; a preload that went on would be done by now.
        Thread.sleep(800);
        TestSdk.await(() -> true);
        assertTrue(server.getReports("videoPreload").isEmpty());
        assertNull(VideoPreloadManager.getInstance().getCachedFile(server.getBaseUrl() + "/files/video.mp4"));
    }

    @Test
    public void priceAndWinAndLossNoticesReachTheChosenAd() throws Exception {
        server = TestSdk.start("adserver/reward.json");
        UnifiedRewardVideoAd ad = newAd("pos-reward");
        // Before a load, the price is -1001.
        assertEquals(-1001, ad.getPrice());
        // This early win notice is sent before load; the checks below accept only monitor queries
        // carrying 110 or 130.
        ad.sendWinNotification(100);
        ad.loadAd();
        TestSdk.await(() -> events.contains("ready"));

        ad.sendWinNotification(110);
        ad.sendLossNotification(130, 1, 2, "other");
        TestSdk.await(() -> server.count("/monitor/win") == 1 && server.count("/monitor/loss") == 1);
        for (StubAdServer.Request r : server.getRequests()) {
            if (r.path.startsWith("/monitor/")) {
                // Every monitor request must be the win with price=110 or the loss with price=130.
                assertEquals(r.path.equals("/monitor/win") ? "price=110" : "price=130", r.query);
            }
        }
    }

    /**
     * Starts the server on first use, sets the network type, then loads a new ad and waits for its
     * ready.
     */
    private UnifiedRewardVideoAd load(String positionId, boolean wifi) throws Exception {
        if (server == null) {
            server = TestSdk.start("adserver/reward.json");
        }
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi or mobile, which decides whether a video
        // preload starts.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        UnifiedRewardVideoAd ad = newAd(positionId);
        // Counting first means a second load in the same test waits for a new ready instead of
        // returning on an earlier one.
        int before = count("ready");
        ad.loadAd();
        TestSdk.await(() -> count("ready") > before);
        return ad;
    }

    private int count(String event) {
        return Collections.frequency(events, event);
    }

    private UnifiedRewardVideoAd newAd(String positionId) {
        // The ad is built with the application context; showVideo later receives the activity.
        UnifiedRewardVideoAd ad = new UnifiedRewardVideoAd(RuntimeEnvironment.getApplication(),
                new AdParams.Builder(positionId).build(), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                events.add("ready");
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                events.add("failed " + error.getCode());
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onRewardVerify() {
                events.add("reward");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
        // Only completion is recorded; the other media callbacks are left empty.
        ad.setMediaListener(new MediaListener() {
            @Override
            public void onVideoCached() {
            }

            @Override
            public void onVideoCompletion() {
                events.add("completion");
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoError(VivoAdError error) {
            }
        });
        return ad;
    }

    /**
     * Scans only the direct children of the content view and returns null when none is a
     * RewardVideoView, which is how the close is shown to remove it.
     */
    private static RewardVideoView findView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof RewardVideoView) {
                return (RewardVideoView) content.getChildAt(i);
            }
        }
        return null;
    }
}
