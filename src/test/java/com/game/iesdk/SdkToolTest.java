/*
 * Drives SdkTool's string entry points as the game would, under Robolectric, against a stub ad
 * server started from a JSON fixture. setUp builds the game activity and waits until SdkTool
 * reports the ads initialized and one interstitial request ("u-int") has reached the server. Every
 * test therefore starts from a preloaded interstitial. Results come back as JSON with a success
 * flag. tearDown clears SdkTool's static init flag, the current activity and the AdTool state so
 * tests don't leak into each other.
 */
package com.game.iesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.base.view.reward.RewardVideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.adserver.StubAdServer;

/** Plays Unity's part: the game activity starts the SDK, then the game calls SdkTool. */
@RunWith(RobolectricTestRunner.class)
public class SdkToolTest {
    private StubAdServer server;
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server runs before the activity is built, so the requests made while the activity
        // starts reach it.
        server = TestSdk.start("adserver/unity.json");
        // the game's start goes through VivoAdManager, which keeps the server it was last pointed at
        VivoAdManager.getInstance().useTestServer(server.getBaseUrl());
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // Waiting for the request as well as the flag makes the request count in each test start
        // at one.
        TestSdk.await(() -> SdkTool.sAdsInitialized && requests("u-int") == 1);
    }

    @After
    public void tearDown() {
        AdTool.onHostActivityDestroy();
        SdkTool.sAdsInitialized = false;
        UnityPlayer.currentActivity = null;
        server.stop();
    }

    /**
     * Counts ad requests whose JSON body names the given position id; matching the quoted field
     * keeps "u-int" from matching a longer id that only starts with it.
     */
    private int requests(String positionId) {
        return (int) server.getRequests().stream().filter(r -> r.path.equals("/api/v3/ad")
                && r.body.contains("\"positionId\":\"" + positionId + "\"")).count();
    }

    private static boolean success(String result) throws Exception {
        return new JSONObject(result).getBoolean("success");
    }

    /**
     * Returns the first direct child of the content view of the given type, or null; views nested
     * deeper are not seen.
     */
    private <T extends View> T shown(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * The one-element array lets the lambda keep the intent it polled, so the await both waits for
     * the next started activity and returns it.
     */
    private Intent nextStarted() {
        Intent[] intent = new Intent[1];
        TestSdk.await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void adsShowInTheGameActivityAndThePreloadedInterstitialIsUsed() throws Exception {
        assertTrue(success(SdkTool.ShowBanner("")));
        TestSdk.await(() -> ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 1);
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // This URL-encoded argument hides the banner, which leaves it with no parent while still
        // reporting success.
        assertTrue(success(SdkTool.ShowBanner("%7B%22isShow%22%3Afalse%7D")));
        assertNull(banner.getParent());

        assertTrue(success(SdkTool.LoadNativeAds("")));
        TestSdk.await(() -> shown(VivoNativeAdContainer.class) != null);

        assertTrue(success(SdkTool.LoadInterstitialAds("")));
        assertTrue(nextStarted().getComponent().getClassName().endsWith("interstitial.InterstitialActivity"));
        // Showing the interstitial uses the one preloaded in setUp, so no new request is made
        // until the game resumes.
        assertEquals(1, requests("u-int"));
        // back in the game, the next one is preloaded
        controller.pause().resume();
        TestSdk.await(() -> requests("u-int") == 2);
    }

    @Test
    public void aRewardVideoTellsUnityWhetherItWasEarned() throws Exception {
        assertTrue(success(SdkTool.LoadRewardAds("")));
        TestSdk.await(() -> shown(RewardVideoView.class) != null);
        RewardVideoView view = shown(RewardVideoView.class);
        // The first video is completed through the shadow's listener before it is closed and earns
        // the reward; the second is closed without completing and reports 0.
        shadowOf((VideoView) view.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        view.getChildAt(1).performClick();

        SdkTool.LoadRewardAds("");
        TestSdk.await(() -> shown(RewardVideoView.class) != null);
        shown(RewardVideoView.class).getChildAt(1).performClick();
        assertEquals(Arrays.asList("WXCanvas.OnAdReward: 1", "WXCanvas.OnAdReward: 0"), UnityPlayer.messages);
    }

    @Test
    public void initStateGatesTheAdsAndOnlyTheCurrentActivitysDestroyTearsThemDown() throws Exception {
        SdkTool.onAdsInitSuccess(activity);
        // A failure after a success blocks the reward ad, and a second success preloads a fresh
        // interstitial, bringing the count to two.
        SdkTool.onAdsInitFailed("failed");
        assertFalse(success(SdkTool.LoadRewardAds("")));
        SdkTool.onAdsInitSuccess(activity);
        TestSdk.await(() -> requests("u-int") == 2);

        SdkTool.ShowBanner("");
        TestSdk.await(() -> ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 1);
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A newer game activity is created before the first is destroyed, so the first one's
        // destroy leaves the banner in place and only the current one's destroy removes it.
        ActivityController<UnityPlayerActivity> newer = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        controller.destroy();
        assertTrue(banner.getParent() != null);
        newer.destroy();
        assertNull(banner.getParent());
        assertEquals(2, requests("u-int"));
    }

    @Test
    public void vibratesForTheDefaultOrGivenPositiveDuration() throws Exception {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        assertTrue(success(SdkTool.VibrationShort("")));
        // The default short vibration is 50 ms; a non-positive long duration such as -5 falls back
        // to the 150 ms default.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        SdkTool.VibrationLong("200");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        SdkTool.VibrationLong("-5");
        assertEquals(150, shadowOf(vibrator).getMilliseconds());

        shadowOf(vibrator).setHasVibrator(false);
        assertFalse(success(SdkTool.VibrationShort("")));
        UnityPlayer.currentActivity = null;
        assertFalse(success(SdkTool.VibrationLong("")));
    }

    @Test
    public void settingsPrivacyToastAndExit() throws Exception {
        JSONObject config = new JSONObject(SdkTool.GetNativeConfig(""));
        assertEquals(Constant.CompanyName, config.getString("companyName"));
        assertEquals(activity.getPackageName(), config.getString("packageName"));
        assertEquals(activity.getPackageName(), SdkTool.GetAppId(""));

        assertTrue(success(SdkTool.ShowToast("Hi%20there")));
        assertEquals("Hi there", ShadowToast.getTextOfLatestToast());

        assertTrue(success(SdkTool.ShowPrivacy("")));
        assertEquals(Constant.PrivacyUrl + Constant.CompanyName + "/privacy.html?email=" + Constant.CompanyEmail,
                shadowOf(activity).getNextStartedActivity().getDataString());
        // checkActivities makes starting an activity that nothing resolves throw, so the privacy
        // page cannot open and the failure toast is shown instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(success(SdkTool.ShowPrivacy("")));
        assertEquals("显示隐私政策失败", ShadowToast.getTextOfLatestToast());

        assertTrue(success(SdkTool.ExitGame("")));
        assertTrue(activity.isFinishing());
        // With no current activity the config falls back to an empty object, the app id to an
        // empty string, and exit reports failure.
        UnityPlayer.currentActivity = null;
        assertEquals("{}", SdkTool.GetNativeConfig(""));
        assertEquals("", SdkTool.GetAppId(""));
        assertFalse(success(SdkTool.ExitGame("")));
    }
}
