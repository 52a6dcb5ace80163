/*
 * The game's own activity, as the game's Unity export carries it (not a stand-in; the engine,
 * UnityPlayer, is): it becomes the player's current activity when created, starts the game's ads
 * through AdTool, hands its resume and destroy to SdkTool, and ends the game on exitGame.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.game.iesdk.AdTool;
import com.game.iesdk.SdkTool;

public class UnityPlayerActivity extends Activity {

    /** The player's current activity when it is a game activity, else null. */
    public static UnityPlayerActivity getCurrentActivity() {
        // instanceof is false for null, so having no current activity also yields null.
        Activity activity = UnityPlayer.currentActivity;
        return activity instanceof UnityPlayerActivity ? (UnityPlayerActivity) activity : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before AdTool.initAds runs, so code reached from there can already find this
        // activity through getCurrentActivity.
        UnityPlayer.currentActivity = this;
        AdTool.initAds(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkTool.onHostActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        // SdkTool is told before super.onDestroy runs.
        SdkTool.onHostActivityDestroy(this);
        super.onDestroy();
    }

    public void exitGame() {
        // finish closes this activity, which leads to onDestroy and so to
        // SdkTool.onHostActivityDestroy.
        finish();
    }
}
