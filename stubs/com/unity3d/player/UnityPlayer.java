/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), the part the game's
 * Android code talks to: the game's current activity, and messages sent to the game's scripts,
 * which here are kept in order and logged for the example and the tests to read.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** The activity the game runs in; set when it is created. */
    public static Activity currentActivity;

    /** What the game's scripts received, as "object.method: message". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + ": " + message;
        messages.add(line);
        Log.i("UnityPlayer", line);
    }
}
