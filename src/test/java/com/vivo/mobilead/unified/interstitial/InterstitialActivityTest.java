/*
 * Runs the interstitial pages end to end under Robolectric. Each test loads a position from the
 * adserver/interstitial.json setup through WaterfallInterstitialAd, shows it from a plain host
 * activity, and builds the page Activity from the intent the SDK started. It then checks the
 * page's views, the listener events Recorder captured, and the reports and monitor hits the
 * StubAdServer saw. The show and start helpers keep the required order (load, wait for ready,
 * show, read the next started activity), because the page intent exists only after show. The find
 * helper walks the decor view tree so tests can reach views the pages build in code.
 */
package com.vivo.mobilead.unified.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.vivo.ad.view.AnimationImageView;
import com.vivo.ad.widget.AnimationWidget;
import com.vivo.ad.widget.ClickableAdView;
import com.vivo.mobilead.base.CloseButton;
import com.vivo.mobilead.registry.AdRegistry;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.layout.MediaContainerLayout;
import com.vivo.mobilead.unified.interstitial.newstyle.InterstitialActivityBeta;
import com.vivo.mobilead.unified.interstitial.newstyle.NewStyleInterstitialView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so every test talks to its own server instance.
     */
    private StubAdServer server;
    /**
     * Host the ad is shown from; the SDK starts the interstitial page from it, which is why
     * shadowOf(app) yields the page intent.
     */
    private Activity app;
    /**
     * JUnit builds a new test instance per test method, so every test begins with an empty event
     * list.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // The server comes up before the host activity and before any ad object is built.
        server = TestSdk.start("adserver/interstitial.json");
        // setup() drives the host through create, start and resume, so ads are shown from a
        // resumed activity.
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test can start its own.
        server.stop();
    }

    /** Loads the position, shows it, starts the page the ad asked for and waits for its show. */
    private <T extends Activity> ActivityController<T> show(String positionId, Class<T> page) {
        // Shared by every test that expects a page to display; tests that expect a page to fail
        // use start directly, because no show event would ever arrive.
        ActivityController<T> controller = start(positionId, page);
        // The page reports its show only after it has been set up, so this wait comes after start
        // returns the built controller.
        TestSdk.await(() -> recorder.has("show"));
        return controller;
    }

    /** Loads the position, shows it and starts the page the ad asked for, as Android would. */
    private <T extends Activity> ActivityController<T> start(String positionId, Class<T> page) {
        // The recorder is both the interstitial listener and, through setMediaListener, the media
        // listener, so both kinds of callbacks fall into one ordered list.
        WaterfallInterstitialAd ad = new WaterfallInterstitialAd(app, new AdParams.Builder(positionId).build(), recorder);
        ad.setMediaListener(recorder);
        ad.loadAd();
        // Show is called only after ready, which is why every expected sequence in these tests
        // starts with ready.
        TestSdk.await(() -> recorder.has("ready"));
        ad.show(app);
        // Under Robolectric, showing records the started intent rather than opening the page. The
        // test reads the intent back, checks it names the expected page class, and builds the page
        // from that same intent so the page gets the ad_request_id extra.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup();
    }

    /**
     * Clicks the given view and expects a VIEW intent for the landing URL from the page. It then
     * waits until the server has seen exactly one click monitor hit. Callers pass whichever view
     * of their page is meant to be clickable.
     */
    private void assertClickOpensTheLandingPage(Activity page, View clickable) {
        clickable.performClick();
        Intent landing = shadowOf(page).getNextStartedActivity();
        assertEquals("https://example.invalid/landing", landing.getDataString());
        // The count must equal 1, so a duplicate click hit keeps the condition false.
        TestSdk.await(() -> server.count("/monitor/click") == 1);
    }

    /**
     * Depth-first, preorder search that checks the view itself before its children and returns the
     * first match in child order, or null when nothing matches. Tests that look up TextView
     * therefore get the first TextView the page laid out.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop at once
        // and only the type check above applies.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anImageAdIsShownReportedClickedAndClosed() {
        ActivityController<InterstitialActivity> page = show("pos-img", InterstitialActivity.class);
        TestSdk.await(() -> server.getReports("show").size() == 1 && server.count("/monitor/show") == 1);
        // Kept so that, after destroy, the test can check that the registry no longer holds an
        // entry for this request.
        String requestId = page.get().getIntent().getStringExtra("ad_request_id");

        // The click is recorded by performClick itself, before the page's landing intent is read
        // below.
        find(page.get().getWindow().getDecorView(), ClickableAdView.class).performClick();
        assertEquals("[ready, cached, show, click]", recorder.events.toString());
        Intent landing = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("https://example.invalid/landing", landing.getDataString());
        // A click on the ad finishes the page.
        assertTrue(page.get().isFinishing());
        TestSdk.await(() -> server.getReports("click").size() == 1 && server.count("/monitor/click") == 1);

        // Destroying the page is what produces the close event and clears the registry entry, so
        // both checks below must follow it.
        page.destroy();
        assertTrue(recorder.has("close"));
        assertNull(AdRegistry.getInstance().getAdData(requestId));
        TestSdk.await(() -> server.getReports("close").size() == 1);
        // A close that follows a click is expected to carry reason 14, while the close button test
        // expects 6.
        assertEquals(14, server.getReports("close").get(0).optInt("reason"));
    }

    @Test
    public void theCloseButtonClosesThePage() {
        ActivityController<InterstitialActivity> page = show("pos-img", InterstitialActivity.class);
        // The first TextView in the tree is taken as the close button.
        find(page.get().getWindow().getDecorView(), TextView.class).performClick();
        assertTrue(page.get().isFinishing());
        page.destroy();
        assertEquals("[ready, cached, show, close]", recorder.events.toString());
        TestSdk.await(() -> server.getReports("close").size() == 1);
        // Reason 6 here, compared with 14 when the page closes after a click.
        assertEquals(6, server.getReports("close").get(0).optInt("reason"));
    }

    @Test
    public void aMissingAdFinishesEveryPage() {
        // Each page is built straight from an intent whose request id was never registered,
        // without loading an ad, and must finish during setup.
        for (Class<? extends Activity> page : java.util.List.of(InterstitialActivity.class,
                InterstitialVideoActivity.class, InterstitialActivityBeta.class)) {
            Intent intent = new Intent(app, page).putExtra("ad_request_id", "gone");
            assertTrue(Robolectric.buildActivity(page, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void aVideoAdTellsTheMediaListenerOfItsPlayback() {
        ActivityController<InterstitialActivity> page = show("pos-video", InterstitialActivity.class);
        // The shadow exposes the listeners the page set on its VideoView, so the test can fire
        // them directly instead of playing media.
        ShadowVideoView video = shadowOf(find(page.get().getWindow().getDecorView(), VideoView.class));
        assertTrue(video.getVideoPath().endsWith("/files/clip.mp4"));
        // Firing onPrepared produces the start event. The pause and resume that follow map to
        // pause and play.
        video.getOnPreparedListener().onPrepared(null);
        page.pause();
        page.resume();
        video.getOnCompletionListener().onCompletion(null);
        // The what value 1 is recorded as "error 1" on this page, while the video page below
        // reports 402128 for the same call.
        video.getOnErrorListener().onError(null, 1, -1004);
        assertEquals("[ready, cached, show, start, pause, play, completion, error 1]", recorder.events.toString());
    }

    @Test
    public void theVideoPagePlaysTheAdAndTellsTheMediaListener() {
        ActivityController<InterstitialVideoActivity> page = show("pos-page", InterstitialVideoActivity.class);
        TestSdk.await(() -> server.getReports("show").size() == 1 && server.count("/monitor/show") == 1);
        View root = page.get().getWindow().getDecorView();
        VideoView videoView = find(root, VideoView.class);
        ShadowVideoView video = shadowOf(videoView);
        assertTrue(video.getVideoPath().endsWith("/files/clip.mp4"));
        // The lifecycle calls are chained, and again yield pause then play.
        page.pause().resume();
        video.getOnCompletionListener().onCompletion(null);
        video.getOnErrorListener().onError(null, 1, -1004);
        assertClickOpensTheLandingPage(page.get(), videoView);

        find(root, TextView.class).performClick();
        assertTrue(page.get().isFinishing());
        // On the video page, start comes before show, and one error call produces both a media
        // error and an ad failure with code 402128.
        assertEquals("[ready, cached, start, show, pause, play, completion, error 402128, failed 402128, click, close]",
                recorder.events.toString());
    }

    @Test
    public void theVideoPageReportsItsShowClickAndCloseAsAnInterstitial() {
        ActivityController<InterstitialVideoActivity> page = show("pos-page", InterstitialVideoActivity.class);
        View root = page.get().getWindow().getDecorView();
        // The VideoView is clicked first, then the first TextView closes the page, so all three
        // reports are produced in one run.
        find(root, VideoView.class).performClick();
        find(root, TextView.class).performClick();
        TestSdk.await(() -> server.getReports("show").size() == 1 && server.getReports("click").size() == 1
                && server.getReports("close").size() == 1);
        // Show, click and close must each carry adId p-1 and adType 1.
        for (String report : java.util.List.of("show", "click", "close")) {
            assertEquals("p-1 1", server.getReports(report).get(0).optString("adId") + " "
                    + server.getReports(report).get(0).optString("adType"));
        }
        // The show report's delay value must stay under 60 000.
        assertTrue(server.getReports("show").get(0).optLong("delay") < 60_000);
    }

    @Test
    public void theNewStylePageFailsAndShowsNothingWhenItsImageIsNotLoaded() {
        // Uses start, not show, because this page is expected to fail before any show event.
        ActivityController<InterstitialActivityBeta> page = start("pos-alt", InterstitialActivityBeta.class);
        // Runs the work posted to the main looper, so the page's failure path has finished before
        // the checks.
        idleMainLooper();
        assertTrue(page.get().isFinishing());
        assertNull(find(page.get().getWindow().getDecorView(), NewStyleInterstitialView.class));
        // The failure code is 40219, and neither show nor close is recorded.
        assertEquals("[ready, cached, failed 40219]", recorder.events.toString());
    }

    @Test
    public void theNewStylePageShowsTheAdAndOpensItsLandingPageOnAClick() {
        ActivityController<InterstitialActivityBeta> page = show("pos-new", InterstitialActivityBeta.class);
        TestSdk.await(() -> server.getReports("show").size() == 1 && server.count("/monitor/show") == 1);
        // In the new style page, the MediaContainerLayout is the view that takes the click.
        assertClickOpensTheLandingPage(page.get(), find(page.get().getWindow().getDecorView(), MediaContainerLayout.class));
        TestSdk.await(() -> server.getReports("click").size() == 1);
        assertTrue(page.get().isFinishing());
        page.destroy();
        assertEquals("[ready, cached, show, click, close]", recorder.events.toString());
        TestSdk.await(() -> server.getReports("close").size() == 1);
        assertEquals(14, server.getReports("close").get(0).optInt("reason"));
    }

    @Test
    public void aTapOnTheCardIsReportedAndClassedWhereItFellOnTheScreen() {
        // The card (272x272 at 24,127) is below the top limit; the tap falls in a non-clickable region.
        View root = show("pos-card", InterstitialActivity.class).get().getWindow().getDecorView();
        // Down and up share one timestamp, so they form a zero-length tap at the same point.
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Dispatching to the decor view sends the tap through the page's own touch handling.
            // With the card spanning x 24 to 296 and y 127 to 399, the point 160,235 lies inside
            // it.
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 160, 235, 0));
        }
        // Lets the page finish the work the tap posted before the click report is awaited.
        idleMainLooper();
        TestSdk.await(() -> server.getReports("click").size() == 1);
        JSONObject click = server.getReports("click").get(0);
        // x, y and area are compared as one string so a mismatch shows all three values; the
        // expected area for this point is 12.
        assertEquals("160,235,12", click.optInt("x") + "," + click.optInt("y") + "," + click.optInt("area"));
    }

    @Test
    public void theNewStylePageShowsTheAppAdsFloatButtonAndATapOpensTheLandingPage() {
        ActivityController<InterstitialActivityBeta> page = show("pos-app", InterstitialActivityBeta.class);
        AnimationWidget floatButton = find(page.get().getWindow().getDecorView(), AnimationWidget.class);
        // The button must be visible and its composition must be a Bitmap.
        assertTrue(floatButton.isShown() && floatButton.getComposition() instanceof Bitmap);
        TestSdk.await(() -> server.getReports("floatLayer").size() == 1);
        // The float layer report is expected with scene 3.
        assertEquals(3, server.getReports("floatLayer").get(0).optInt("scene"));
        assertClickOpensTheLandingPage(page.get(), floatButton);
        assertTrue(recorder.has("click") && page.get().isFinishing());
    }

    @Test
    public void theNewStylePagesCloseButtonHasItsImageAndClosesThePage() {
        ActivityController<InterstitialActivityBeta> page = show("pos-new", InterstitialActivityBeta.class);
        CloseButton close = find(page.get().getWindow().getDecorView(), CloseButton.class);
        // A non-null background shows the close button got its image.
        assertNotNull(close.getBackground());
        close.performClick();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void theNewStylePageShowsTheAdsBackgroundAnimation() {
        ActivityController<InterstitialActivityBeta> page = show("pos-app", InterstitialActivityBeta.class);
        // isBackgroundShown must be true once the page has shown.
        NewStyleInterstitialView view = find(page.get().getWindow().getDecorView(), NewStyleInterstitialView.class);
        assertTrue(view.isBackgroundShown());
        // It lies behind the ad's content: the first child of the page's root layout.
        assertTrue(((ViewGroup) view.getChildAt(0)).getChildAt(0) instanceof AnimationImageView);
    }
}
