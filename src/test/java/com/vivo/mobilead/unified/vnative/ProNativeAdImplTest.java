/*
 * Exercises the native ad response against a stub server, covering field reads, view registration,
 * exposure, clicks, close and logo placement, and video progress. setUp loads two ads from the
 * native fixture: a download ad first and a video ad second. The register helper puts click views
 * into a new container, makes the container the activity's content and calls registerView.
 * Listener events land in the shared recorder as strings such as "show Hello". Server-side reports
 * are awaited because they are sent asynchronously.
 */
package com.vivo.mobilead.unified.vnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.vivo.ad.nativead.ClosePosition;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.widget.AdLogoView;
import com.vivo.mobilead.nativead.VivoNativeAdTest;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class ProNativeAdImplTest {
    private StubAdServer server;
    private Activity activity;
    private VivoNativeAdTest.Recorder recorder;
    private NativeResponse downloadAd;
    private NativeResponse videoAd;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start("adserver/native.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new VivoNativeAdTest.Recorder();
        // The fixture's order fixes which ad is which; the tests rely on index 0 being the
        // download ad and index 1 the video ad.
        List<NativeResponse> ads = VivoNativeAdTest.load(activity, "pos-native", recorder);
        downloadAd = ads.get(0);
        videoAd = ads.get(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private VivoNativeAdContainer register(NativeResponse ad, View... clickViews) {
        VivoNativeAdContainer container = new VivoNativeAdContainer(activity);
        for (View view : clickViews) {
            container.addView(view);
        }
        // The container gets a fixed height of 400, so it has a visible area when the exposure
        // check runs.
        activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // An empty click-view list is passed as null rather than as an empty list.
        ad.registerView(activity, container, clickViews.length == 0 ? null : java.util.Arrays.asList(clickViews), null);
        return container;
    }

    @Test
    public void readsTheAdsFields() {
        assertEquals("A game", downloadAd.getDesc());
        assertEquals(server.getBaseUrl() + "/files/icon.png", downloadAd.getIconUrl());
        assertEquals(Collections.singletonList(server.getBaseUrl() + "/files/img.png"), downloadAd.getImgUrl());
        assertArrayEquals(new int[]{1280, 720}, downloadAd.getImgDimensions());
        // An ad without an image reports 0 by 0 instead of null.
        assertArrayEquals(new int[]{0, 0}, videoAd.getImgDimensions());
        // No video is returned as an empty string, not null.
        assertEquals("", downloadAd.getVideoUrl());
        assertEquals(server.getBaseUrl() + "/files/clip.mp4", videoAd.getVideoUrl());
        assertEquals(2, downloadAd.getAdType());
        assertEquals(1, videoAd.getAdType());
        assertEquals(4, videoAd.getMaterialMode());
        assertEquals("广告", downloadAd.getAdMarkText());
        assertNotNull(downloadAd.getAdLogo());

        assertEquals("com.example.game", downloadAd.getAppPkgName());
        // The status moves from 0 to 1 once the package is installed in the shadow package
        // manager. The video ad reports 2 whatever is installed.
        assertEquals(0, downloadAd.getAPPStatus());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertEquals(1, downloadAd.getAPPStatus());
        assertEquals(2, videoAd.getAPPStatus());

        // The compliance text separates its parts with two spaces.
        assertEquals("Game  20MB  V1.2  Dev Co", downloadAd.getComplianceElementView().getText().toString());
        assertEquals("隐私 权限 介绍", downloadAd.getPrivacyAgreementView().getText().toString());
        assertEquals("Dev Co", downloadAd.getAppMiitInfo().getDeveloper());
        // Only the download ad builds compliance views; the video ad returns null.
        assertNull(videoAd.getComplianceElementView());
    }

    @Test
    public void registeredAdReportsItsExposureOnceShownAndHandlesClicks() throws Exception {
        Button title = new Button(activity);
        VivoNativeAdContainer container = register(downloadAd, title);
        // performClick returns true because a listener is attached, but the ad ignores the click
        // since no exposure has happened yet.
        assertTrue(title.performClick());
        assertTrue("a click before the exposure is dropped", recorder.events.isEmpty());

        // Dispatching a pre-draw triggers the exposure check without a real draw pass.
        container.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Collections.singletonList("show Hello"), recorder.events);
        // The exposure produces three separate reports (dsp, monitor show and show), and all of
        // them are awaited.
        TestSdk.await(() -> server.getReports("dsp").size() == 1 && server.count("/monitor/show") == 1
                && !server.getReports("show").isEmpty());
        JSONObject show = server.getReports("show").get(0);
        assertEquals("ad-1", show.getString("adId"));

        // After the exposure the same click is accepted and opens the landing URL from the stub
        // server.
        title.performClick();
        assertEquals("click Hello", recorder.events.get(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "/landing", intent.getDataString());
        TestSdk.await(() -> server.getReports("click").size() == 1 && server.count("/monitor/click") == 1);

        // The download ad places its compliance views and a download button in the container.
        assertNotNull(container.findViewById(downloadAd.getComplianceElementView().getId()));
        ArrayList<View> buttons = new ArrayList<>();
        // The download button is found by its text, since registerView adds it and the test holds
        // no reference to it.
        container.findViewsWithText(buttons, "立即下载", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(buttons.get(0).performClick());
        // A tap on the download button is reported through the same click callback as the title.
        assertEquals("click Hello", recorder.events.get(2));
    }

    @Test
    public void secondRegisterViewReplacesTheFirst() {
        VivoNativeAdContainer first = register(videoAd);
        assertTrue(first.hasOnClickListeners());
        VivoNativeAdContainer second = register(videoAd);
        // Registering the same ad again removes the click listener from the earlier container.
        assertFalse(first.hasOnClickListeners());
        assertTrue(second.hasOnClickListeners());
    }

    @Test
    public void finishingActivityOrNoContainerIsRefused() {
        // A null container is refused without throwing.
        downloadAd.registerView(activity, null, null, null);
        VivoNativeAdContainer container = new VivoNativeAdContainer(activity);
        activity.finish();
        // Once the activity is finishing, registration adds no children and no listener.
        downloadAd.registerView(activity, container, null, null);
        assertEquals(0, container.getChildCount());
        assertFalse(container.hasOnClickListeners());
    }

    @Test
    public void closeAndLogoArePlacedAndClosingTellsOnAdClose() {
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(40, 20, Gravity.BOTTOM | Gravity.RIGHT);
        // The logo is bound before registration and the close view after it; both still end up in
        // the container.
        downloadAd.bindLogoView(logoParams);
        VivoNativeAdContainer container = register(downloadAd);
        downloadAd.bindCloseView(ClosePosition.LEFT_BOTTOM);

        View logo = null;
        ImageView close = null;
        // Scans the children and keeps the last AdLogoView and the last ImageView it meets.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            logo = child instanceof AdLogoView ? child : logo;
            close = child instanceof ImageView ? (ImageView) child : close;
        }
        // The very LayoutParams instance given to bindLogoView is applied to the logo.
        assertSame(logoParams, logo.getLayoutParams());
        // LEFT_BOTTOM places the close button with BOTTOM | LEFT gravity.
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity);

        close.performClick();
        assertEquals(Collections.singletonList("close"), recorder.events);
        // Closing removes the container from its parent as well as calling onAdClose.
        assertNull(container.getParent());
        TestSdk.await(() -> server.getReports("close").size() == 1);
    }

    @Test
    public void videoAdPlaysInItsVideoViewAndReportsItsProgress() throws Exception {
        NativeVideoView videoView = new NativeVideoView(activity);
        register(videoAd, videoView);
        // Idling the main looper lets the video view create and start its player.
        shadowOf(Looper.getMainLooper()).idle();
        // The player sits as the first child of the video view's first child.
        VideoView player = (VideoView) ((ViewGroup) videoView.getChildAt(0)).getChildAt(0);
        assertEquals(server.getBaseUrl() + "/files/clip.mp4", shadowOf(player).getVideoPath());
        assertTrue(videoView.isVideoPlaying());

        // Seeking to 15000 ms and idling one more second makes the reported position 15 + 1 = 16
        // seconds.
        player.seekTo(15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Completion is triggered by hand through the shadow's listener, which produces the
        // "video" report with status 2.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        TestSdk.await(() -> server.getReports("video").size() == 1);
        JSONObject report = server.getReports("video").get(0);
        assertEquals("16", report.getString("seconds"));
        assertEquals("2", report.getString("status"));

        videoView.pause();
        assertFalse(videoView.isVideoPlaying());
    }
}
