/*
 * Process-wide registry of plugins and their application objects. They are kept in two sparse
 * arrays keyed by the same plugin id and always written together. Every method synchronizes on the
 * single instance, so threads see each id's info and application as a pair.
 */
package com.vivo.adloadsdk.manager;

import android.util.SparseArray;

import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.loader.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered plugins and their applications, by plugin id.
 */
public class PluginManager {

    private static final PluginManager sInstance = new PluginManager();

    private final SparseArray<PluginInfo> mPlugins = new SparseArray<>();
    private final SparseArray<PluginApplication> mApplications = new SparseArray<>();

    public static PluginManager getInstance() {
        return sInstance;
    }

    /**
     * A plugin registered again under the same id replaces the earlier one.
     */
    public synchronized void addPlugin(PluginInfo info, PluginApplication application) {
        mPlugins.put(info.pluginId, info);
        mApplications.put(info.pluginId, application);
    }

    /**
     * Returns null for an id never registered.
     */
    public synchronized PluginInfo getPluginInfo(int pluginId) {
        return mPlugins.get(pluginId);
    }

    public synchronized PluginApplication getApplication(int pluginId) {
        return mApplications.get(pluginId);
    }

    public synchronized List<PluginInfo> getPluginInfos() {
        // Returns a new list in ascending id order, so callers can walk it while plugins are being
        // added.
        List<PluginInfo> infos = new ArrayList<>();
        for (int i = 0; i < mPlugins.size(); i++) {
            infos.add(mPlugins.valueAt(i));
        }
        return infos;
    }
}
