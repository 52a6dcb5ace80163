package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.game.iesdk.SdkTool;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.adserver.StubAdServer;

/**
 * The example host app: starts the stand-in ad server with src/test/resources/adserver/example.json,
 * points the SDK at it, initialises it and runs the job named by -Djob (default "init"), printing
 * what the SDK's listeners receive. Each job is one case below.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private static final String MEDIA_ID = "example-media";

    private volatile boolean done;

    @Test
    public void run() throws Exception {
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
            await();
            switch (job) {
                case "init":
                    break;
                case "unity": {
                    // Unity's part: the game activity starts the SDK, then the game calls SdkTool.
                    UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
                    TestSdk.await(() -> SdkTool.sAdsInitialized);
                    print("GetNativeConfig: " + SdkTool.GetNativeConfig(""));
                    print("VibrationShort: " + SdkTool.VibrationShort(""));
                    print("LoadRewardAds: " + SdkTool.LoadRewardAds(""));
                    ViewGroup content = game.findViewById(android.R.id.content);
                    TestSdk.await(() -> content.getChildCount() > 0);
                    ViewGroup video = (ViewGroup) content.getChildAt(0);
                    // the player watches the video through and closes it
                    shadowOf((VideoView) video.getChildAt(0)).getOnCompletionListener().onCompletion(null);
                    video.getChildAt(1).performClick();
                    print("Unity received: " + UnityPlayer.messages);
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown job " + job);
            }
        } finally {
            server.stop();
        }
    }

    /** Prints what a listener received and ends the current wait. */
    private void print(String line) {
        System.out.println("[example] " + line);
        done = true;
    }

    /** Runs the app's main looper until a listener has answered. */
    private void await() {
        TestSdk.await(() -> done);
        done = false;
    }
}
