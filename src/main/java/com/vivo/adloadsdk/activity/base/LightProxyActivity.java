/*
 * Lets a real, system-launched Activity pass its callbacks to an optional LightActivity held in
 * mPluginActivity. When a plugin is set, each lifecycle, input, memory and saved-state callback is
 * forwarded to it, and the proxy does not call super itself. When the field is null, the normal
 * Activity implementation runs instead. The superOn* methods, from ActivityLifeCycleSuper, reach
 * the base Activity behaviour directly, bypassing this forwarding. Class loader, resources and
 * theme come from the plugin first, and the plugin's saved state is nested under the
 * "plugin_state" key of the system bundle.
 */
package com.vivo.adloadsdk.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vivo.adloadsdk.LogUtil;

public class LightProxyActivity extends Activity implements ActivityLifeCycleSuper {

    public static final String TAG = "LightProxyActivity";

    /**
     * The target of all forwarding; every override checks it for null, so the proxy works as a
     * plain Activity until it is set.
     */
    protected LightActivity mPluginActivity;

    @Override
    public ClassLoader getClassLoader() {
        // The plugin's loader wins; the base loader is used when there is no plugin or the plugin
        // returns null, so the result is never null because of the plugin.
        ClassLoader classLoader = mPluginActivity == null ? null : mPluginActivity.getClassLoader();
        return (classLoader != null) ? classLoader : super.getClassLoader();
    }

    public LightActivity getPluginActivity() {
        return this.mPluginActivity;
    }

    @Override
    public Resources getResources() {
        // Same fallback as getClassLoader: a null from the plugin also falls back to the
        // Activity's own resources.
        Resources resources = mPluginActivity == null ? null : mPluginActivity.getResources();
        return (resources != null) ? resources : super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        // The theme follows the same rule, so a plugin without its own theme still gets the
        // host's.
        Resources.Theme theme = mPluginActivity == null ? null : mPluginActivity.getTheme();
        return (theme != null) ? theme : super.getTheme();
    }

    /**
     * Each superOn* method calls the Activity base version only, never the plugin, so calling one
     * from the plugin side cannot loop back through the forwarding overrides below.
     */
    @Override
    public void superOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void superOnAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void superOnRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void superOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void superOnRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void superOnSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        super.onSaveInstanceState(outState, persistentState);
    }

    @Override
    public void superOnUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void superOnPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void superOnNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean superOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void superOnPause() {
        super.onPause();
    }

    @Override
    public void superOnResume() {
        super.onResume();
    }

    @Override
    public void superOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwarding overrides use an either/or shape: with a plugin present, super is not called
        // here, so the base behaviour runs only if the plugin asks for it through a superOn*
        // method.
        if (mPluginActivity != null) {
            mPluginActivity.onWindowFocusChanged(hasFocus);
        } else {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The early return gives the same either/or result as the else branches used elsewhere.
        if (mPluginActivity != null) {
            mPluginActivity.onConfigurationChanged(newConfig);
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        if (mPluginActivity != null) {
            mPluginActivity.onLowMemory();
        } else {
            super.onLowMemory();
        }
    }

    @Override
    public void onUserLeaveHint() {
        if (mPluginActivity != null) {
            mPluginActivity.onUserLeaveHint();
        } else {
            super.onUserLeaveHint();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The plugin's boolean becomes the proxy's answer, so it decides whether the key event
        // counts as handled.
        if (mPluginActivity != null) {
            return mPluginActivity.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mPluginActivity != null) {
            return mPluginActivity.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPluginActivity != null) {
            return mPluginActivity.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        if (mPluginActivity != null) {
            mPluginActivity.onTrimMemory(level);
        } else {
            super.onTrimMemory(level);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPluginActivity != null) {
            mPluginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.log(TAG, "onRestoreInstanceState----- ");
        if (mPluginActivity != null) {
            // Reads the nested bundle written by onSaveInstanceState; a null input yields null
            // here and is passed on as null.
            Bundle pluginState = savedInstanceState == null ? null : savedInstanceState.getBundle("plugin_state");
            if (pluginState == null) {
                // When no "plugin_state" entry exists, for example because the state was saved
                // while no plugin was set, the plugin gets the whole outer bundle instead.
                pluginState = savedInstanceState;
            }
            mPluginActivity.onRestoreInstanceState(pluginState);
        } else {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        if (mPluginActivity != null) {
            // Same unwrapping as the one-argument restore; the persistent bundle is passed through
            // untouched.
            Bundle pluginState = savedInstanceState == null ? null : savedInstanceState.getBundle("plugin_state");
            if (pluginState == null) {
                pluginState = savedInstanceState;
            }
            mPluginActivity.onRestoreInstanceState(pluginState, persistentState);
        } else {
            super.onRestoreInstanceState(savedInstanceState, persistentState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.log(TAG, "onSaveInstanceState----- ");
        if (mPluginActivity != null) {
            // The plugin's state is kept in its own bundle so it can be read with the plugin's class loader
            Bundle pluginState = new Bundle(getClassLoader());
            mPluginActivity.onSaveInstanceState(pluginState);
            // Only the nested bundle is written into outState here; the base Activity save does
            // not run on this path.
            outState.putBundle("plugin_state", pluginState);
        } else {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        if (mPluginActivity != null) {
            // Built with the same loader choice as the one-argument save, so both save paths store
            // plugin state the same way.
            Bundle pluginState = new Bundle(getClassLoader());
            mPluginActivity.onSaveInstanceState(pluginState, persistentState);
            outState.putBundle("plugin_state", pluginState);
        } else {
            super.onSaveInstanceState(outState, persistentState);
        }
    }

    @Override
    protected void onPause() {
        LogUtil.log(TAG, "onPause----- ");
        if (mPluginActivity != null) {
            mPluginActivity.onPause();
        } else {
            super.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        if (mPluginActivity != null) {
            mPluginActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPluginActivity != null) {
            mPluginActivity.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The log line prints the incoming bundle, which is null on a fresh start.
        LogUtil.log(TAG, "onCreate----- " + savedInstanceState);
        if (mPluginActivity != null) {
            Bundle pluginState = savedInstanceState == null ? null : savedInstanceState.getBundle("plugin_state");
            // If "plugin_state" is present, the plugin gets the inner bundle with the
            // plugin-preferred class loader set on it, so it can read its own parcelable types.
            // Otherwise it gets the original bundle or null.
            if (pluginState != null) {
                pluginState.setClassLoader(getClassLoader());
                savedInstanceState = pluginState;
            }
            mPluginActivity.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        if (mPluginActivity != null) {
            // Unlike onCreate, the outer bundle is passed as is, without looking up
            // "plugin_state".
            mPluginActivity.onPostCreate(savedInstanceState);
        } else {
            super.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.log(TAG, "onDestroy----- ");
        if (mPluginActivity != null) {
            mPluginActivity.onDestroy();
        } else {
            super.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.log(TAG, "onNewIntent----- ");
        if (mPluginActivity != null) {
            mPluginActivity.onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        if (mPluginActivity != null) {
            mPluginActivity.onStart();
        } else {
            super.onStart();
        }
    }

    @Override
    protected void onResume() {
        LogUtil.log(TAG, "onResume----- ");
        if (mPluginActivity != null) {
            mPluginActivity.onResume();
        } else {
            super.onResume();
        }
    }

    @Override
    protected void onStop() {
        LogUtil.log(TAG, "onStop----- ");
        if (mPluginActivity != null) {
            mPluginActivity.onStop();
        } else {
            super.onStop();
        }
    }

    @Override
    public void superOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Below Android M (API 23) this does nothing, so on older versions the base permission
        // callback is never reached through this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void superOnStart() {
        super.onStart();
    }

    @Override
    public void superOnStop() {
        super.onStop();
    }

    @Override
    public void superOnLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void superOnTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void superOnWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void superOnEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    @Override
    public void superOnDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationComplete() {
        // Forwarded like the other callbacks; superOnEnterAnimationComplete gives the plugin
        // access to the base version.
        if (mPluginActivity != null) {
            mPluginActivity.onEnterAnimationComplete();
        } else {
            super.onEnterAnimationComplete();
        }
    }
}
