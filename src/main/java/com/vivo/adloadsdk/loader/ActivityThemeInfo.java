/*
 * Plain holder that the host fills per page and that PluginInfo.getActivityInfo finds by class
 * name. Unset int fields stay 0, except screenOrientation.
 */
package com.vivo.adloadsdk.loader;

import android.content.pm.ActivityInfo;

/**
 * What the host registers for one plugin page: its theme and the manifest attributes that the
 * container applies to the proxy activity.
 */
public class ActivityThemeInfo {
    /** Full class name of the page. */
    public String className;
    /** Style resource id; 0 or less keeps the application theme. */
    public int theme;
    /** ActivityInfo.CONFIG_* bits the page handles itself. */
    public int configChanges;
    public int softInputMode;
    /** ActivityInfo.FLAG_* bits, such as FLAG_HARDWARE_ACCELERATED. */
    public int flags;
    /**
     * Starts at SCREEN_ORIENTATION_UNSPECIFIED (-1) because the default 0 is
     * SCREEN_ORIENTATION_LANDSCAPE.
     */
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public int launchMode;

    public ActivityThemeInfo(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        // Shows only the class, theme, config bits and orientation; soft input, flags and launch
        // mode are left out.
        return "ActivityThemeInfo{" + className + ", theme=" + theme + ", configChanges=" + configChanges
                + ", orientation=" + screenOrientation + "}";
    }
}
