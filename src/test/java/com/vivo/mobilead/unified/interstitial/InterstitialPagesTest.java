package com.vivo.mobilead.unified.interstitial;

import static com.vivo.mobilead.unified.interstitial.InterstitialActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.layout.MediaContainerLayout;
import com.vivo.mobilead.unified.interstitial.newstyle.InterstitialActivityBeta;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import stub.adserver.StubAdServer;

/** The video page and the new-style page, started as the loader's show starts them. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialPagesTest {
    private StubAdServer server;
    private Activity app;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start("adserver/interstitial.json");
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends Activity> ActivityController<T> show(String positionId, Class<T> page) {
        WaterfallInterstitialAd ad = new WaterfallInterstitialAd(app, new AdParams.Builder(positionId).build(), recorder);
        ad.setMediaListener(recorder);
        ad.loadAd();
        TestSdk.await(() -> recorder.has("ready"));
        ad.show(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        TestSdk.await(() -> recorder.has("show"));
        TestSdk.await(() -> server.getReports("show").size() == 1 && server.count("/monitor/show") == 1);
        return controller;
    }

    private void assertClickOpensTheLandingPage(Activity page, View clickable) {
        clickable.performClick();
        Intent landing = shadowOf(page).getNextStartedActivity();
        assertEquals("https://example.invalid/landing", landing.getDataString());
        TestSdk.await(() -> server.count("/monitor/click") == 1);
    }

    @Test
    public void theVideoPagePlaysTheAdAndTellsTheMediaListener() {
        ActivityController<InterstitialVideoActivity> page = show("pos-page", InterstitialVideoActivity.class);
        View root = page.get().getWindow().getDecorView();
        VideoView videoView = find(root, VideoView.class);
        ShadowVideoView video = shadowOf(videoView);
        assertTrue(video.getVideoPath().endsWith("/files/clip.mp4"));
        page.pause().resume();
        video.getOnCompletionListener().onCompletion(null);
        video.getOnErrorListener().onError(null, 1, -1004);
        assertClickOpensTheLandingPage(page.get(), videoView);

        find(root, TextView.class).performClick();
        assertTrue(page.get().isFinishing());
        assertEquals("[ready, cached, start, show, pause, play, completion, error 402128, failed 402128, click, close]",
                recorder.events.toString());
    }

    @Test
    public void theNewStylePageShowsTheAdAndOpensItsLandingPageOnAClick() {
        ActivityController<InterstitialActivityBeta> page = show("pos-new", InterstitialActivityBeta.class);
        assertClickOpensTheLandingPage(page.get(), find(page.get().getWindow().getDecorView(), MediaContainerLayout.class));
        TestSdk.await(() -> server.getReports("click").size() == 1);
        assertTrue(page.get().isFinishing());
        page.destroy();
        assertEquals("[ready, cached, show, click, close]", recorder.events.toString());
        TestSdk.await(() -> server.getReports("close").size() == 1);
        assertEquals(14, server.getReports("close").get(0).optInt("reason"));
    }

    @Test
    public void aMissingAdFinishesEitherPage() {
        for (Class<? extends Activity> page : java.util.List.of(InterstitialVideoActivity.class, InterstitialActivityBeta.class)) {
            Intent intent = new Intent(app, page).putExtra("ad_request_id", "gone");
            assertTrue(Robolectric.buildActivity(page, intent).setup().get().isFinishing());
        }
    }
}
