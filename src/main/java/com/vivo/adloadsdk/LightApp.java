/*
 * A single shared registry that sets up each plugin apk and keeps a per-plugin error callback.
 * registerPlugin builds the plugin's class loader, context and application and hands them to
 * PluginManager. It also maps each class prefix to the plugin id and stores the callback. Lookups
 * by id then go through PluginManager or the callback table, and startActivity launches from any
 * context.
 */
package com.vivo.adloadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.activity.base.PluginComponentFactory;
import com.vivo.adloadsdk.activity.base.PluginContext;
import com.vivo.adloadsdk.file.PluginFileUtil;
import com.vivo.adloadsdk.loader.ActivityThemeInfo;
import com.vivo.adloadsdk.loader.PluginClassLoader;
import com.vivo.adloadsdk.loader.PluginInfo;
import com.vivo.adloadsdk.manager.PluginManager;
import com.vivo.adloadsdk.manager.entity.PluginEntity;

import java.util.List;

/**
 * The host's entry to the plugin container: the host registers each plugin apk here, and its
 * pages then run in ContainerProxyActivity.
 */
public class LightApp {

    private static final String TAG = "LightApp";

    private static final LightApp sInstance = new LightApp();

    /**
     * Keyed by plugin id, and every access is synchronized on it; registering the same id again
     * replaces the earlier callback.
     */
    private final SparseArray<ActivityErrorCallBack> mErrorCallBacks = new SparseArray<>();

    /**
     * Volatile, so a plugin set on one thread is seen by readers on other threads without locking.
     */
    private volatile PluginEntity mReadyPlugin;

    /**
     * Told when the container could not open a page of the plugin.
     */
    public interface ActivityErrorCallBack {
        void onError(int pluginId, String page, String errCall);
    }

    public static LightApp getInstance() {
        return sInstance;
    }

    /**
     * Registers a plugin apk: classes under its prefixes are its own, and the themes describe its
     * pages. Its loader, context and application are created here.
     */
    public PluginInfo registerPlugin(Context context, int pluginId, String apkPath, String[] prefixes,
                                     List<ActivityThemeInfo> themes, ActivityErrorCallBack callBack) {
        // Everything below is built from the application context rather than the caller's context.
        Context host = context.getApplicationContext();
        PluginInfo info = new PluginInfo(pluginId, apkPath);
        info.pluginPrefixes = prefixes;
        info.activityThemes = themes;
        info.optimizedDirectory = host.getCodeCacheDir().getPath();
        // The library path and the native library directory are the same directory.
        info.libraryPath = info.nativeLibDir = PluginFileUtil.getLibraryRootDir(host, info);
        // The host's class loader is the parent of the plugin's loader.
        info.classLoader = new PluginClassLoader(apkPath, info.optimizedDirectory, info.libraryPath,
                host.getClassLoader());
        PluginContext pluginContext = new PluginContext();
        pluginContext.init(info, host, info.classLoader);
        PluginManager.getInstance().addPlugin(info, new PluginApplication(pluginContext));
        // With null prefixes no prefix is mapped to this plugin.
        if (prefixes != null) {
            for (String prefix : prefixes) {
                PluginComponentFactory.addBasePath(prefix, pluginId);
            }
        }
        synchronized (mErrorCallBacks) {
            mErrorCallBacks.put(pluginId, callBack);
        }
        LogUtil.info(TAG, "register plugin " + pluginId + " " + apkPath);
        return info;
    }

    public PluginInfo findPluginById(int pluginId) {
        return PluginManager.getInstance().getPluginInfo(pluginId);
    }

    public ActivityErrorCallBack getActivityErrorCallBack(int pluginId) {
        synchronized (mErrorCallBacks) {
            return mErrorCallBacks.get(pluginId);
        }
    }

    /**
     * The plugin the SDK runs from, or null when it runs from the host's own classes.
     */
    public PluginEntity getReadyPlugin() {
        return mReadyPlugin;
    }

    public void setReadyPlugin(PluginEntity plugin) {
        mReadyPlugin = plugin;
    }

    public void startActivity(Context context, Intent intent) {
        // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which Android requires
        // outside an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
