/*
 * Runs one end-to-end scenario of the ad SDK under Robolectric against a local stub ad server and
 * prints every listener callback. run starts the server, initialises the SDK and sends the job
 * name to a scenario method. That method loads an ad, shows it in a Robolectric activity and then
 * clicks it, ends its video or moves the clock forward. All scenarios share the done flag: print
 * sets it when any listener fires, and await waits until it is set and then clears it, so each
 * await waits for the next callback.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.game.iesdk.SdkTool;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.file.PluginFileUtil;
import com.vivo.adloadsdk.manager.entity.PluginEntity;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.bridge.AppModule;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.banner.BannerAdLoader;
import com.vivo.mobilead.unified.banner.BiddingBannerAdLoader;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.SplashAdView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.interstitial.InterstitialActivity;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.interstitial.WaterfallInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.splash.MultiSourceSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.adserver.StubAdServer;

/**
 * The example host app: starts the stand-in ad server with src/test/resources/adserver/example.json,
 * points the SDK at it, initialises it and runs the job named by -Djob (default "init"), printing
 * what the SDK's listeners receive. Each job is one case below.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private static final String MEDIA_ID = "example-media";

    /**
     * print sets this on whatever thread a listener runs on, and await reads and clears it.
     * volatile lets the polling loop see a write made on another thread.
     */
    private volatile boolean done;

    @Test
    public void run() throws Exception {
        // -Djob chooses the scenario. Without it, only initialisation runs.
        String job = System.getProperty("job", "init");
        StubAdServer server = StubAdServer.fromFile("src/test/resources/adserver/example.json").start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            VivoAdManager.getInstance().useTestServer(server.getBaseUrl());
            VivoAdManager.getInstance().init(app, MEDIA_ID, new VInitCallback() {
                @Override
                public void onSuccess() {
                    print("init: onSuccess");
                }

                @Override
                public void onFailed(VivoAdError error) {
                    print("init: onFailed " + error);
                }
            });
            // Waits for init to answer, with success or failure. The chosen job runs in either
            // case.
            await();
            switch (job) {
                case "init":
                    break;
                case "banner":
                case "bidding-banner":
                    // Both banner jobs share one method, which picks the loader from the job name.
                    banner(job);
                    break;
                case "interstitial":
                    interstitial();
                    break;
                case "reward":
                    reward(app);
                    break;
                case "splash":
                    splash(app);
                    break;
                case "native":
                    nativeAd();
                    break;
                case "unity": {
                    // Unity's part: the game activity starts the SDK, then the game calls SdkTool.
                    UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
                    // Building the activity with setup starts the SDK on the game's side. This
                    // waits until the static SdkTool.sAdsInitialized flag turns true.
                    TestSdk.await(() -> SdkTool.sAdsInitialized);
                    // Each SdkTool call takes a string argument, here empty, and its return value
                    // is printed.
                    print("GetNativeConfig: " + SdkTool.GetNativeConfig(""));
                    print("VibrationShort: " + SdkTool.VibrationShort(""));
                    print("LoadRewardAds: " + SdkTool.LoadRewardAds(""));
                    ViewGroup content = game.findViewById(android.R.id.content);
                    // LoadRewardAds is expected to put the video page into the activity's content
                    // frame. The wait ends once that frame has a child.
                    TestSdk.await(() -> content.getChildCount() > 0);
                    // The first child of the content frame is taken as the video page. Its child 0
                    // is the VideoView and its child 1 is the close control.
                    ViewGroup video = (ViewGroup) content.getChildAt(0);
                    // the player watches the video through and closes it
                    shadowOf((VideoView) video.getChildAt(0)).getOnCompletionListener().onCompletion(null);
                    video.getChildAt(1).performClick();
                    // Everything sent to the game's scripts through UnitySendMessage, in order.
                    print("Unity received: " + UnityPlayer.messages);
                    break;
                }
                case "plugin-update": {
                    // The host runs plugin 307 and triggers the update; the server holds 308.
                    LightApp.getInstance().setReadyPlugin(new PluginEntity(307, "3.0.7", 1));
                    AppModule.creeteHostInterface().touchUpdatePlugin();
                    File file = PluginFileUtil.getPluginFile(app, 308);
                    // The file for plugin 308 is polled until it has content, which is taken to
                    // mean the download has arrived.
                    TestSdk.await(() -> file.length() > 0);
                    print("plugin-update: downloaded " + file.getName() + ", " + file.length() + " bytes");
                    break;
                }
                default:
                    // An unknown job fails the run, and finally still stops the server.
                    throw new IllegalArgumentException("unknown job " + job);
            }
        } finally {
            // Stops the server whatever the job did, including when a wait or the switch throws.
            server.stop();
        }
    }

    /** Loads a banner (from its sources, or by bidding), shows it in an activity and clicks it. */
    private void banner(final String job) {
        // A plain activity taken through create, start and resume. It hosts the loader and later
        // shows the banner view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous listener can hand the banner view back to this
        // method.
        final View[] ready = new View[1];
        UnifiedVivoBannerAdListener listener = new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View adView) {
                ready[0] = adView;
                print(job + ": onAdReady");
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                print(job + ": onAdFailed " + error);
            }

            @Override
            public void onAdShow() {
                print(job + ": onAdShow");
            }

            @Override
            public void onAdClick() {
                print(job + ": onAdClick");
            }
        };
        // The bidding job uses the bidding loader with its own ad position id. Both loaders report
        // to the same listener.
        if (job.equals("bidding-banner")) {
            new BiddingBannerAdLoader(activity, new AdParams.Builder("example-bidding-banner").build(), listener).loadAd();
        } else {
            new BannerAdLoader(activity, new AdParams.Builder("example-banner").build(), listener).loadAd();
        }
        // Waits for onAdReady or onAdFailed.
        await();
        // The banner is shown only when it is ready. After a failure the method just returns.
        if (ready[0] != null) {
            activity.setContentView(ready[0]);
            // Waits for the next callback after the banner view is attached, such as onAdShow.
            await();
            ((ViewGroup) ready[0]).getChildAt(0).performClick();
            // Waits for the callback that the click on the banner's first child leads to.
            await();
        }
    }

    /** Loads an interstitial, shows it in the page it starts and closes the page with its close button. */
    private void interstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaterfallInterstitialAd ad = new WaterfallInterstitialAd(activity,
                new AdParams.Builder("example-interstitial").build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                print("interstitial: onAdReady");
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                print("interstitial: onAdFailed " + error);
            }

            @Override
            public void onAdShow() {
                print("interstitial: onAdShow");
            }

            @Override
            public void onAdClick() {
                print("interstitial: onAdClick");
            }

            @Override
            public void onAdClose() {
                print("interstitial: onAdClose");
            }
        });
        // The interstitial's video callbacks go to a printing MediaListener under the same job
        // name.
        ad.setMediaListener(media("interstitial"));
        ad.loadAd();
        // Waits for onAdReady or onAdFailed. show is called in either case.
        await();
        ad.show(activity);
        // Robolectric records the intent that show started instead of launching an activity, so it
        // is read back here. null means show started nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            // Android starts the page the ad asked for.
            ActivityController<InterstitialActivity> page = Robolectric.buildActivity(InterstitialActivity.class, started).setup();
            await();
            // The first TextView found in the page's view tree is clicked as its close button.
            find(page.get().getWindow().getDecorView(), TextView.class).performClick();
            // destroy runs the page's teardown, which Robolectric does not run on its own.
            page.destroy();
            await();
        }
    }

    /** Loads a reward video, shows it over the activity, plays it to its end and closes it. */
    private void reward(Application app) {
        // The ad is loaded with the application context. An activity is needed only later, for
        // showVideo.
        UnifiedRewardVideoAd ad = new UnifiedRewardVideoAd(app, new AdParams.Builder("example-reward").build(),
                new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                print("reward: onAdReady");
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                print("reward: onAdFailed " + error);
            }

            @Override
            public void onAdShow() {
                print("reward: onAdShow");
            }

            @Override
            public void onAdClick() {
                print("reward: onAdClick");
            }

            @Override
            public void onRewardVerify() {
                print("reward: onRewardVerify");
            }

            @Override
            public void onAdClose() {
                print("reward: onAdClose");
            }
        });
        ad.setMediaListener(media("reward"));
        ad.loadAd();
        // Waits for onAdReady or onAdFailed. showVideo is called in either case.
        await();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showVideo(activity);
        await();
        // Searches the activity's view tree for the player the ad added.
        VideoView video = find(activity.getWindow().getDecorView(), VideoView.class);
        if (video != null) {
            // Robolectric plays no video, so the completion listener the ad set is called directly
            // to end playback. null takes the place of the MediaPlayer.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            await();
            ((ViewGroup) video.getParent()).getChildAt(1).performClick();
            // Waits for the callback after the player's sibling at index 1, taken as the close
            // control, is clicked.
            await();
        }
    }

    /** Loads a splash from its sources, shows it, clicks its button and lets its countdown end. */
    private void splash(Application app) {
        final View[] ready = new View[1];
        UnifiedVivoSplashAdListener listener = new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdReady(View adView) {
                ready[0] = adView;
                print("splash: onAdReady");
            }

            @Override
            public void onAdShow() {
                print("splash: onAdShow");
            }

            @Override
            public void onAdClick() {
                print("splash: onAdClick");
            }

            @Override
            public void onAdSkip() {
                print("splash: onAdSkip");
            }

            @Override
            public void onAdTimeOver() {
                print("splash: onAdTimeOver");
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                print("splash: onAdFailed " + error);
            }
        };
        new MultiSourceSplashAd(app, new AdParams.Builder("example-splash").build(), listener, null).loadAd();
        await();
        if (ready[0] != null) {
            // A new activity shows the splash view, and the wait is for its show callback.
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(ready[0]);
            await();
            ((SplashAdView) ready[0]).getActiveButton().performClick();
            // Waits for the callback that clicking the active button leads to.
            await();
            // Moves the main looper's clock six seconds forward, so delayed tasks such as the
            // countdown run at once without real waiting. The next wait then catches the callback
            // they lead to.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            await();
        }
    }

    /** Loads a native ad, registers it in a container the app shows, and clicks the app's title view. */
    private void nativeAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds what onADLoaded delivers, so the ads can be used after the wait.
        final List<NativeResponse> loaded = new ArrayList<>();
        new VivoNativeAd(activity, new NativeAdParams.Builder("example-native").build(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> ads) {
                loaded.addAll(ads);
                print("native: onADLoaded " + ads.size());
            }

            @Override
            public void onNoAD(AdError error) {
                print("native: onNoAD " + error.getErrorCode());
            }

            @Override
            public void onAdShow(NativeResponse ad) {
                print("native: onAdShow " + ad.getTitle());
            }

            @Override
            public void onClick(NativeResponse ad) {
                print("native: onClick " + ad.getTitle());
            }

            @Override
            public void onAdClose() {
                print("native: onAdClose");
            }
        }).loadAd();
        await();
        // The app builds its own view for the first ad: a VivoNativeAdContainer that holds a title
        // TextView and is set as the activity's content before registerView.
        if (!loaded.isEmpty()) {
            VivoNativeAdContainer container = new VivoNativeAdContainer(activity);
            TextView title = new TextView(activity);
            title.setText(loaded.get(0).getTitle());
            container.addView(title);
            activity.setContentView(container);
            // Registers the first ad with the container and lists the title as its clickable view.
            // The last argument is null.
            loaded.get(0).registerView(activity, container, Collections.singletonList(title), null);
            // Waits for the callback that registration leads to, such as onAdShow.
            await();
            // Clicking the listed title view is expected to lead to onClick.
            title.performClick();
            await();
        }
    }

    /** The media listener of a video-capable ad: prints what it receives. */
    private MediaListener media(final String job) {
        return new MediaListener() {
            @Override
            public void onVideoCached() {
                print(job + ": onVideoCached");
            }

            @Override
            public void onVideoStart() {
                print(job + ": onVideoStart");
            }

            @Override
            public void onVideoPause() {
                print(job + ": onVideoPause");
            }

            @Override
            public void onVideoPlay() {
                print(job + ": onVideoPlay");
            }

            @Override
            public void onVideoCompletion() {
                print(job + ": onVideoCompletion");
            }

            @Override
            public void onVideoError(VivoAdError error) {
                print(job + ": onVideoError " + error);
            }
        };
    }

    /** The first view of the given type in the tree, as the app would look it up. */
    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search in pre-order: the view itself is checked before its children, and
        // children are checked in index order. It returns null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop condition also works as the ViewGroup check, so a view that is not a ViewGroup
        // runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints what a listener received and ends the current wait. */
    private void print(String line) {
        System.out.println("[example] " + line);
        // Any callback ends the wait, not just the one a scenario expects, so an unexpected
        // callback also lets the scenario move on.
        done = true;
    }

    /** Runs the app's main looper until a listener has answered. */
    private void await() {
        // Returns once done is true. Clearing the flag afterwards makes the next await wait for a
        // new callback instead of seeing this one.
        TestSdk.await(() -> done);
        done = false;
    }
}
