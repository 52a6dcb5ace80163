/*
 * Extends a dex loader so that a class absent from the plugin's apk is next sought in its
 * dependencies' loaders, in list order. The parent loader has already been asked, by the usual
 * delegation. Whether a name belongs to this plugin is answered by finding this loader's
 * PluginInfo in the PluginManager registry and checking its prefixes.
 */
package com.vivo.adloadsdk.loader;

import com.vivo.adloadsdk.manager.PluginManager;

import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * Loads a plugin's classes from its apk, then from the plugins it depends on.
 */
public class PluginClassLoader extends DexClassLoader {

    private List<PluginInfo> mDependencies;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
                             ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void setDependencies(List<PluginInfo> dependencies) {
        mDependencies = dependencies;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return super.findClass(name);
        } catch (ClassNotFoundException e) {
            if (mDependencies != null) {
                for (PluginInfo dependency : mDependencies) {
                    // Skipping this loader keeps a plugin listed among its own dependencies from
                    // recursing into itself.
                    if (dependency != null && dependency.classLoader != null && dependency.classLoader != this) {
                        try {
                            return dependency.classLoader.loadClass(name);
                        } catch (ClassNotFoundException ignored) {
                        }
                    }
                }
            }
            // The apk's own exception is rethrown, not the last dependency's.
            throw e;
        }
    }

    /**
     * True for a class of the plugin this loader runs: one under the prefixes it registered.
     */
    public boolean isPluginClass(String name) {
        for (PluginInfo info : PluginManager.getInstance().getPluginInfos()) {
            if (info.classLoader == this) {
                return info.hasPrefixOf(name);
            }
        }
        return false;
    }
}
