/*
 * Resolves a class the parent loader can't find by asking each plugin's loader in list order, so
 * the first plugin that holds the name wins.
 */
package com.vivo.adloadsdk.activity.base;

import com.vivo.adloadsdk.loader.PluginInfo;

import java.util.List;

/**
 * Looks in the default loader, then in each plugin that has a loader.
 */
public class CombineClassLoader extends ClassLoader {

    private final List<PluginInfo> mPlugins;

    public CombineClassLoader(ClassLoader parent, List<PluginInfo> plugins) {
        super(parent);
        mPlugins = plugins;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // The list is kept as given, so plugins added to it later are searched too. Plugins
        // without a loader are skipped.
        for (PluginInfo info : mPlugins) {
            if (info.classLoader != null) {
                try {
                    return info.classLoader.loadClass(name);
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        throw new ClassNotFoundException(name);
    }
}
