/*
 * Describes one registered plugin apk. The id and path are fixed, and the name comes from the
 * path's last segment. The loading state (loader, dex and library dirs, dependencies, prefixes,
 * page themes) is mutable and filled in after construction. Pages look up their theme info here by
 * class name, and PluginClassLoader uses the prefixes to tell the plugin's own classes apart.
 */
package com.vivo.adloadsdk.loader;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * A plugin apk as the host registered it with LightApp, and the loader that runs its classes.
 */
public class PluginInfo {
    public final int pluginId;
    public final String pluginName;
    private final String mApkPath;
    /** Created when the plugin is registered and shared by every page of the plugin. */
    public PluginClassLoader classLoader;
    public String optimizedDirectory;
    public String libraryPath;
    public String nativeLibDir;
    /** Plugins whose classes this plugin uses; its loader looks in them after its own apk. */
    public PluginInfo[] dependencies;
    /** Class-name prefixes of the plugin's own classes. */
    public String[] pluginPrefixes;
    public List<ActivityThemeInfo> activityThemes;

    public PluginInfo(int pluginId, String apkPath) {
        this.pluginId = pluginId;
        this.mApkPath = apkPath;
        // Only the file name is kept, e.g. /data/x/ad.apk gives "ad.apk"; File does not touch the
        // disk here.
        this.pluginName = new File(apkPath).getName();
    }

    public String getApkPath() {
        return mApkPath;
    }

    /**
     * The theme info registered for the page, or null.
     */
    public ActivityThemeInfo getActivityInfo(String page) {
        if (activityThemes != null) {
            for (ActivityThemeInfo info : activityThemes) {
                // TextUtils.equals treats two nulls as equal, so a null page matches an entry
                // whose className is null.
                if (TextUtils.equals(page, info.className)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * True when the name starts with one of the plugin's prefixes.
     */
    public boolean hasPrefixOf(String className) {
        if (pluginPrefixes != null) {
            for (String prefix : pluginPrefixes) {
                if (className.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
