package com.vivo.adloadsdk.activity.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.SharedElementCallback;
import android.app.VoiceInteractor;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toolbar;

import com.vivo.adloadsdk.LogUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Plugin-side activity that forwards every call to the hosting proxy activity.
 */
public class LightActivity extends PluginContext implements ActivityInterface,ActivityLifeCycle {
    /**
     * Used only by the constructor's log call.
     */
    private static final String TAG = "LightPluginActivity";
    /**
     * Target of every forwarding call. It is null from construction until setProxyActivity runs,
     * so a forwarding call made before then throws NullPointerException; a later call to
     * setProxyActivity replaces it and redirects all subsequent forwarding.
     */
    private LightProxyActivity mProxyActivity;

    /**
     * Writes one info log line per instance and never touches the proxy, so the object can be
     * created before any proxy exists.
     */
    public LightActivity() {
        LogUtil.info(TAG,"PluginActivity newInstance");
    }

    /**
     * Stores a ContainerProxyActivity in a LightProxyActivity field, which compiles only because
     * the former is assignable to the latter. A null argument is stored as given, and every
     * forwarding call after that throws NullPointerException.
     */
    public void setProxyActivity(ContainerProxyActivity proxyActivity) {
        mProxyActivity = proxyActivity;
    }

    /**
     * Inflates the layout into the proxy's window, so later findViewById calls here search this
     * content.
     */
    @Override
    public void setContentView(int layoutResID){
        mProxyActivity.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        mProxyActivity.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mProxyActivity.setContentView(view,params);

    }

    /**
     * Adds the view beside the existing content instead of replacing it as setContentView does;
     * both change the proxy's window.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        mProxyActivity.addContentView(view,params);

    }

    /**
     * Searches the proxy's view hierarchy, so an unknown id yields null. T is inferred at the call
     * site, so asking for the wrong view type fails there with ClassCastException.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return mProxyActivity.findViewById(id);
    }

    /**
     * This object keeps no intent of its own. It returns whatever the proxy currently holds, which
     * is the launching intent unless setIntent replaced it.
     */
    @Override
    public Intent getIntent() {
        return mProxyActivity.getIntent();
    }

    @Override
    public void setIntent(Intent newIntent) {
        mProxyActivity.setIntent(newIntent);
    }

    @Override
    public Window getWindow() {
        return mProxyActivity.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return mProxyActivity.getWindowManager();
    }

    @Override
    public Activity getParent() {
        return mProxyActivity.getParent();
    }

    @Override
    public Application getApplication() {
        return mProxyActivity.getApplication();
    }

    public LayoutInflater getLayoutInflater() {
        return mProxyActivity.getLayoutInflater();
    }

    @Override
    public void setProgressBarIndeterminateVisibility(boolean visible) {
        mProxyActivity.setProgressBarIndeterminateVisibility(visible);
    }

    @Override
    public void setProgressBarIndeterminate(boolean indeterminate) {
        mProxyActivity.setProgressBarIndeterminate(indeterminate);
    }

    @Override
    public void setProgressBarVisibility(boolean visible) {
        mProxyActivity.setProgressBarVisibility(visible);
    }

    @Override
    public void setProgress(int value) {
        mProxyActivity.setProgress(value);

    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        mProxyActivity.setSecondaryProgress(secondaryProgress);

    }

    @Override
    public void setContentTransitionManager(TransitionManager tm) {
        mProxyActivity.setContentTransitionManager(tm);

    }

    @Override
    public TransitionManager getContentTransitionManager() {
        return mProxyActivity.getContentTransitionManager();
    }

    @Override
    public Scene getContentScene() {
        return mProxyActivity.getContentScene();
    }

    @Override
    public boolean requestVisibleBehind(boolean visible) {
        return mProxyActivity.requestVisibleBehind(visible);
    }

    @Override
    public Intent getParentActivityIntent() {
        return mProxyActivity.getParentActivityIntent();
    }

    @Override
    public ActionBar getActionBar() {
        return mProxyActivity.getActionBar();

    }

    @Override
    public View getCurrentFocus() {
        return mProxyActivity.getCurrentFocus();
    }

    @Override
    public boolean hasWindowFocus() {
        return mProxyActivity.hasWindowFocus();
    }

    @Override
    public int getRequestedOrientation() {
        return mProxyActivity.getRequestedOrientation();
    }

    @Override
    public String getLocalClassName() {
        return mProxyActivity.getLocalClassName();
    }

    @Override
    public ComponentName getComponentName() {
        return mProxyActivity.getComponentName();
    }

    @Override
    public int getTaskId() {
        return mProxyActivity.getTaskId();
    }

    @Override
    public boolean isTaskRoot() {
        return mProxyActivity.isTaskRoot();
    }

    @Override
    public boolean isImmersive() {
        return mProxyActivity.isImmersive();
    }

    @Override
    public void setImmersive(boolean i) {
        mProxyActivity.setImmersive(i);

    }

    /**
     * Activity.setTranslucent is public only from API 30 (R). On older devices the proxy is not
     * called and false comes back. On API 29, for example, the window's translucency stays
     * unchanged and the caller sees false.
     */
    @Override
    public boolean setTranslucent(boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return mProxyActivity.setTranslucent(translucent);
        }
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        mProxyActivity.setVisible(visible);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return mProxyActivity.moveTaskToBack(nonRoot);
    }

    @Override
    public void startLockTask() {
        mProxyActivity.startLockTask();
    }

    @Override
    public void stopLockTask() {
        mProxyActivity.stopLockTask();
    }

    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        mProxyActivity.setFinishOnTouchOutside(finish);

    }

    @Override
    public void setDefaultKeyMode(int mode) {
        mProxyActivity.setDefaultKeyMode(mode);

    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return mProxyActivity.requestWindowFeature(featureId);
    }

    @Override
    public void setFeatureDrawableResource(int featureId, int resId) {
        mProxyActivity.setFeatureDrawableResource(featureId, resId);

    }

    @Override
    public void setFeatureDrawableUri(int featureId, Uri uri) {
        mProxyActivity.setFeatureDrawableUri(featureId, uri);

    }

    @Override
    public void setFeatureDrawable(int featureId, Drawable drawable) {
        mProxyActivity.setFeatureDrawable(featureId, drawable);

    }

    /**
     * Below API 28 (P) this returns null instead of forwarding. The platform's requireViewById
     * throws when the id is missing, so a caller that relies on a non-null result still has to
     * handle null on older devices.
     */
    @Override
    public <T extends View> T requireViewById(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return mProxyActivity.requireViewById(id);
        } else return null;
    }

    @Override
    public void setFeatureDrawableAlpha(int featureId, int alpha) {
        mProxyActivity.setFeatureDrawableAlpha(featureId, alpha);

    }

    @Override
    public MenuInflater getMenuInflater() {
        return mProxyActivity.getMenuInflater();
    }

    @Override
    public void setActionBar(Toolbar toolbar) {
        mProxyActivity.setActionBar(toolbar);

    }

    public ComponentName getCallingActivity() {
        return mProxyActivity.getCallingActivity();
    }

    @Override
    public String getCallingPackage() {
        return mProxyActivity.getCallingPackage();
    }

    /**
     * getReferrer exists from API 22. Below that level null is returned, the same value the
     * platform gives when the referrer is unknown.
     */
    @Override
    public Uri getReferrer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return mProxyActivity.getReferrer();
        } else return null;
    }

    @Override
    public boolean isChild() {
        return mProxyActivity.isChild();
    }

    /**
     * The proxy makes the request, so the system delivers the result to the proxy activity, not to
     * this object, which is not an Activity.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mProxyActivity.startActivityForResult(intent, requestCode, options);

    }

    @Override
    public  boolean startNextMatchingActivity(Intent intent, Bundle options){
        return mProxyActivity.startNextMatchingActivity(intent,options);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mProxyActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        return mProxyActivity.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        return mProxyActivity.startActivityIfNeeded(intent, requestCode);
    }

    @Override
    public boolean startNextMatchingActivity(Intent intent) {
        return mProxyActivity.startNextMatchingActivity(intent);
    }

    /**
     * Uses the proxy's superOnBackPressed rather than its onBackPressed. A subclass that overrides
     * this method and calls super.onBackPressed() therefore reaches superOnBackPressed. The other
     * lifecycle and input callbacks below follow the same pattern.
     */
    @Override
    public void onBackPressed() {
        mProxyActivity.superOnBackPressed();
    }

    /**
     * The result is stored on the proxy. That is the activity the system reports back to its
     * caller when the proxy finishes.
     */
    @Override
    public void setResult(int resultCode, Intent data) {
        mProxyActivity.setResult(resultCode, data);
    }

    @Override
    public void setResult(int resultCode) {
        mProxyActivity.setResult(resultCode);
    }

    @Override
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        return mProxyActivity.createPendingResult(requestCode, data, flags);
    }

    @Override
    public boolean isDestroyed() {
        return mProxyActivity.isDestroyed();
    }

    /**
     * Forwarded to superOnUserLeaveHint, following the same callback pattern as onBackPressed.
     */
    @Override
    public void onUserLeaveHint() {
        mProxyActivity.superOnUserLeaveHint();
    }

    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        return mProxyActivity.shouldUpRecreateTask(targetIntent);
    }

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        return mProxyActivity.navigateUpTo(upIntent);
    }

    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        mProxyActivity.setEnterSharedElementCallback(callback);
    }

    @Override
    public void setExitSharedElementCallback(SharedElementCallback callback) {
        mProxyActivity.setExitSharedElementCallback(callback);
    }

    @Override
    public void postponeEnterTransition() {
        mProxyActivity.postponeEnterTransition();
    }

    @Override
    public void startPostponedEnterTransition() {
        mProxyActivity.startPostponedEnterTransition();
    }

    @Override
    public void finishAffinity() {
        mProxyActivity.finishAffinity();
    }

    /**
     * Hands the new intent to the proxy's superOnNewIntent, following the same callback pattern as
     * the other lifecycle callbacks.
     */
    @Override
    public void onNewIntent(Intent intent) {
        mProxyActivity.superOnNewIntent(intent);
    }

    /**
     * This object keeps no finishing or destroyed state of its own. isFinishing and isDestroyed
     * both report the proxy's state, which finish and finishAndRemoveTask change.
     */
    @Override
    public boolean isFinishing() {
        return mProxyActivity.isFinishing();
    }

    public boolean isChangingConfigurations() {
        return mProxyActivity.isChangingConfigurations();
    }

    @Override
    public int getChangingConfigurations() {
        return mProxyActivity.getChangingConfigurations();
    }

    public void recreate() {
        mProxyActivity.recreate();
    }

    /**
     * Finishes the proxy activity itself, which closes the screen this object is drawing into.
     */
    public void finish() {
        mProxyActivity.finish();
    }

    @Override
    public void setVolumeControlStream(int streamType) {
        mProxyActivity.setVolumeControlStream(streamType);
    }

    @Override
    public int getVolumeControlStream() {
        return mProxyActivity.getVolumeControlStream();
    }

    @Override
    public void setMediaController(MediaController controller) {
        mProxyActivity.setMediaController(controller);
    }

    @Override
    public MediaController getMediaController() {
        return mProxyActivity.getMediaController();
    }

    /**
     * The action runs on the proxy's UI thread. The platform runs it immediately when the caller
     * is already on that thread and posts it otherwise.
     */
    @Override
    public void runOnUiThread(Runnable action) {
        mProxyActivity.runOnUiThread(action);
    }

    @Override
    public void openContextMenu(View view) {
        mProxyActivity.openContextMenu(view);
    }

    @Override
    public void closeContextMenu() {
        mProxyActivity.closeContextMenu();
    }

    @Override
    public void registerForContextMenu(View view) {
        mProxyActivity.registerForContextMenu(view);
    }

    @Override
    public void unregisterForContextMenu(View view) {
        mProxyActivity.unregisterForContextMenu(view);
    }

    @Override
    public void openOptionsMenu() {
        mProxyActivity.openOptionsMenu();
    }

    @Override
    public void closeOptionsMenu() {
        mProxyActivity.closeOptionsMenu();
    }

    @Override
    public void invalidateOptionsMenu() {
        mProxyActivity.invalidateOptionsMenu();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return mProxyActivity.startActionMode(callback);
    }

    /**
     * The typed startActionMode overload exists from API 23 (M). Below that level no action mode
     * starts and null is returned, so callers must check for null.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mProxyActivity.startActionMode(callback, type);
        } else return null;
    }

    @Override
    public CharSequence getTitle() {
        return mProxyActivity.getTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        mProxyActivity.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        mProxyActivity.setTitle(titleId);
    }

    @Override
    public int getTitleColor() {
        return mProxyActivity.getTitleColor();
    }

    @Override
    public void setTitleColor(int textColor) {
        mProxyActivity.setTitleColor(textColor);
    }

    @Override
    public LoaderManager getLoaderManager() {
        return mProxyActivity.getLoaderManager();
    }

    @Override
    public SharedPreferences getPreferences(int mode) {
        return mProxyActivity.getPreferences(mode);
    }

    @Override
    public boolean releaseInstance() {
        return mProxyActivity.releaseInstance();
    }

    /**
     * Returns false below API 23 without asking the proxy.
     */
    @Override
    public boolean isVoiceInteractionRoot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mProxyActivity.isVoiceInteractionRoot();
        } else return false;
    }

    /**
     * Local voice interaction calls exist from API 24 (N). Below that level this returns false,
     * and the start and stop methods that follow return without effect.
     */
    @Override
    public boolean isLocalVoiceInteractionSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mProxyActivity.isLocalVoiceInteractionSupported();

        } else return false;
    }

    @Override
    public void startLocalVoiceInteraction(Bundle privateOptions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProxyActivity.startLocalVoiceInteraction(privateOptions);
        }

    }

    @Override
    public void stopLocalVoiceInteraction() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProxyActivity.stopLocalVoiceInteraction();
        }
    }

    /**
     * From API 24 the declared NameNotFoundException can come only from the proxy's call and
     * propagates unchanged. Below API 24 the method returns without throwing.
     */
    @Override
    public void setVrModeEnabled(boolean enabled, ComponentName componentName) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProxyActivity.setVrModeEnabled(enabled, componentName);
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        mProxyActivity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Returns false below API 23, so on those devices no assist session is started.
     */
    @Override
    public boolean showAssist(Bundle args){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mProxyActivity.showAssist(args);
        } else return false;
    }

    /**
     * Returns false below API 23, where permissions are granted at install time and no rationale
     * applies.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mProxyActivity.shouldShowRequestPermissionRationale(permission);
        } else return false;
    }

    /**
     * Managed dialogs are created and tracked by the proxy, so an id shown here has to be
     * dismissed or removed through the same proxy.
     */
    @Override
    public void showDialog(int id) {
        mProxyActivity.showDialog(id);
    }

    @Override
    public boolean showDialog(int id, Bundle args) {
        return mProxyActivity.showDialog(id, args);
    }

    @Override
    public void dismissDialog(int id) {
        mProxyActivity.dismissDialog(id);
    }

    @Override
    public void removeDialog(int id) {
        mProxyActivity.removeDialog(id);
    }

    /**
     * Per-activity lifecycle callback registration exists from API 29 (Q). Below that level the
     * callback is not registered, so this call delivers no events to it.
     * unregisterActivityLifecycleCallbacks is guarded the same way.
     */
    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mProxyActivity.registerActivityLifecycleCallbacks(callback);
        }

    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mProxyActivity.unregisterActivityLifecycleCallbacks(callback);
        }
    }

    /**
     * Memory callbacks go to the proxy's superOnTrimMemory and superOnLowMemory, so overriding
     * them here and calling super reaches the proxy's base handling.
     */
    @Override
    public void onTrimMemory(int level) {
        mProxyActivity.superOnTrimMemory(level);
    }

    @Override
    public Object getLastNonConfigurationInstance() {
        return mProxyActivity.getLastNonConfigurationInstance();
    }

    @Override
    public void onLowMemory() {
        mProxyActivity.superOnLowMemory();
    }

    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        mProxyActivity.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
    }

    @Override
    public void triggerSearch(String query, Bundle appSearchData) {
        mProxyActivity.triggerSearch(query, appSearchData);
    }

    /**
     * Unlike the plain forwarders, this applies the theme twice: first to the proxy, then to this
     * object's own theme through PluginContext.setTheme. Leaving out either call would leave the
     * proxy's window and this context on different themes.
     */
    @Override
    public void setTheme(int resid) {
        mProxyActivity.setTheme(resid);
        super.setTheme(resid);
    }

    /**
     * setTurnScreenOn and setShowWhenLocked exist from API 27 (O_MR1). Below that level both
     * setters return without changing the window.
     */
    @Override
    public void setTurnScreenOn(boolean turnScreenOn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mProxyActivity.setTurnScreenOn(turnScreenOn);
        }
    }

    @Override
    public void setShowWhenLocked(boolean showWhenLocked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mProxyActivity.setShowWhenLocked(showWhenLocked);
        }
    }

    /**
     * The returned cursor is managed by the proxy activity, so its lifetime follows the proxy's
     * lifecycle rather than anything in this object.
     */
    @Override
    public Cursor managedQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mProxyActivity.managedQuery(uri,projection,selection,selectionArgs,sortOrder);
    }

    @Override
    public void startManagingCursor(Cursor cursor) {
        mProxyActivity.startManagingCursor(cursor);
    }

    @Override
    public void stopManagingCursor(Cursor cursor) {
        mProxyActivity.stopManagingCursor(cursor);
    }

    @Override
    public void takeKeyEvents(boolean get) {
        mProxyActivity.takeKeyEvents(get);
    }

    @Override
    public void reportFullyDrawn() {
        mProxyActivity.reportFullyDrawn();
    }

    /**
     * Returns false below API 24 (N), the first level with multi-window mode.
     * isInPictureInPictureMode below is guarded the same way.
     */
    @Override
    public boolean isInMultiWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mProxyActivity.isInMultiWindowMode();
        }
        return false;
    }

    @Override
    public boolean isInPictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mProxyActivity.isInPictureInPictureMode();
        }
        return false;
    }

    /**
     * Below API 24 the request is dropped and the activity stays in its current mode.
     */
    @Override
    public void enterPictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProxyActivity.enterPictureInPictureMode();
        }
    }

    /**
     * Returns 0 below API 26 (O), where picture-in-picture actions cannot be set. A caller on API
     * 25 that sizes its action list from this value therefore gets no slots.
     */
    @Override
    public int getMaxNumPictureInPictureActions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mProxyActivity.getMaxNumPictureInPictureActions();
        } else {
            return 0;
        }
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        mProxyActivity.setTaskDescription(taskDescription);
    }

    @Override
    public void finishActivity(int requestCode) {
        mProxyActivity.finishActivity(requestCode);
    }

    /**
     * A subclass that overrides onCreate reaches the proxy's superOnCreate only by calling
     * super.onCreate(savedInstanceState). The bundle passes through unchanged and may be null on a
     * fresh start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mProxyActivity.superOnCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        mProxyActivity.superOnPostCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        mProxyActivity.superOnStart();
    }

    @Override
    public void onResume() {
        mProxyActivity.superOnResume();

    }

    @Override
    public void onPause() {
        mProxyActivity.superOnPause();
    }

    @Override
    public void onStop() {
    // Like the other lifecycle methods, this does nothing beyond calling the proxy's matching
    // superOn* method.
    mProxyActivity.superOnStop();
    }

    @Override
    public void onDestroy() {
        mProxyActivity.superOnDestroy();
    }

    /**
     * Restore and save hand the same Bundle objects to the proxy, so any keys a subclass writes in
     * onSaveInstanceState before calling super end up in the proxy's saved state.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mProxyActivity.superOnRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mProxyActivity.superOnSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mProxyActivity.superOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mProxyActivity.superOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mProxyActivity.superOnConfigurationChanged(newConfig);
    }

    /**
     * These overloads also forward the PersistableBundle, which the platform fills only for
     * activities declared to persist across reboots.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        mProxyActivity.superOnRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        mProxyActivity.superOnSaveInstanceState(outState, outPersistentState);
    }

    /**
     * The boolean comes straight from the proxy's superOnTouchEvent and tells the caller whether
     * the event was consumed. The key methods that follow return their result the same way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mProxyActivity.superOnTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mProxyActivity.superOnKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mProxyActivity.superOnKeyUp(keyCode, event);
    }

    /**
     * Dispatch goes through superDispatchTouchEvent, so a subclass override that calls super still
     * reaches the proxy's base dispatch path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mProxyActivity.superDispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwarded to superOnWindowFocusChanged. The focus state itself can be read at any time
        // through hasWindowFocus, which asks the proxy.
        mProxyActivity.superOnWindowFocusChanged(hasFocus);
    }

    @Override
    public void onEnterAnimationComplete() {
        mProxyActivity.superOnEnterAnimationComplete();
    }

    /**
     * Runtime permission requests exist from API 23 (M). Below that level the method returns
     * without requesting anything.
     */
    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProxyActivity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Dismissing the keyboard shortcuts helper exists from API 24. Below that level the call does
     * nothing.
     */
    @Override
    public void dismissKeyboardShortcutsHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProxyActivity.dismissKeyboardShortcutsHelper();
        }
    }

    /**
     * Writes the proxy's dump to the given writer, so the output describes the proxy activity's
     * state.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        mProxyActivity.dump(prefix, fd, writer, args);
    }

    /**
     * A SendIntentException thrown by the proxy propagates to the caller. As with
     * startActivityForResult, the result is delivered to the proxy.
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        mProxyActivity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        mProxyActivity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        mProxyActivity.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Both calls end the proxy's task or transition. This object has nothing of its own to clean
     * up first.
     */
    @Override
    public void finishAfterTransition() {
        mProxyActivity.finishAfterTransition();
    }

    @Override
    public void finishAndRemoveTask() {
        mProxyActivity.finishAndRemoveTask();
    }

    /**
     * Returns null below API 23. From API 23 the proxy's value is returned, which is also null
     * when the activity is not part of a voice interaction.
     */
    @Override
    public VoiceInteractor getVoiceInteractor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mProxyActivity.getVoiceInteractor();
        } else return null;
    }
}
