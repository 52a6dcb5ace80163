/*
 * Mirrors the Activity callbacks that a plugin page implements: creation and state saving, the
 * start-to-destroy sequence, activity results and permission replies, configuration and memory
 * signals, and key, touch and focus input. The boolean methods report whether the event was
 * consumed, as their Activity counterparts do. The state methods come in both their one-bundle and
 * persistable-bundle forms.
 */
package com.vivo.adloadsdk.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The lifecycle and input callbacks that the proxy activity hands to its plugin page.
 */
public interface ActivityLifeCycle {
    void onBackPressed();
    void onUserLeaveHint();
    void onNewIntent(Intent intent);
    void onTrimMemory(int level);
    void onLowMemory();
    void onCreate(Bundle savedInstanceState);
    void onPostCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle outState);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onConfigurationChanged(Configuration newConfig);
    void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState);
    void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState);
    boolean onTouchEvent(MotionEvent ev);
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    boolean dispatchTouchEvent(MotionEvent ev);
    void onWindowFocusChanged(boolean hasFocus);
    void onEnterAnimationComplete();
}
