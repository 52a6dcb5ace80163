/*
 * Exposes, under a super prefix, the base Activity behaviour of each callback, so a plugin page
 * can run the default handling that an Activity subclass gets by calling super. Each method pairs
 * with its ActivityLifeCycle counterpart, plus superOnAttachedToWindow, which that interface
 * lacks. The boolean results report whether the base handling consumed the event, and the
 * persistable-bundle state variants are included.
 */
package com.vivo.adloadsdk.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Activity's own callbacks, reached by a plugin page through its proxy.
 */
public interface ActivityLifeCycleSuper {
    void superOnActivityResult(int requestCode, int resultCode, Intent data);
    void superOnAttachedToWindow();
    boolean superDispatchTouchEvent(MotionEvent ev);
    boolean superOnTouchEvent(MotionEvent event);
    void superOnRestoreInstanceState(Bundle savedInstanceState);
    void superOnSaveInstanceState(Bundle outState);
    void superOnRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState);
    void superOnSaveInstanceState(Bundle outState, PersistableBundle persistentState);
    void superOnUserLeaveHint();
    void superOnPostCreate(Bundle savedInstanceState);
    void superOnCreate(Bundle savedInstanceState);
    void superOnBackPressed();
    void superOnNewIntent(Intent intent);
    boolean superOnKeyDown(int keyCode, KeyEvent event);
    boolean superOnKeyUp(int keyCode, KeyEvent event);
    void superOnPause();
    void superOnResume();
    void superOnConfigurationChanged(Configuration newConfig);
    void superOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void superOnStart();
    void superOnStop();
    void superOnLowMemory();
    void superOnTrimMemory(int level);
    void superOnWindowFocusChanged(boolean hasFocus);
    void superOnEnterAnimationComplete();
    void superOnDestroy();
}
