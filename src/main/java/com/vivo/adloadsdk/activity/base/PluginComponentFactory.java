/*
 * Creates activities through the support CoreComponentFactory and retries with a plugin class
 * loader when the first attempt throws. Class-name prefixes are registered against plugin ids in a
 * static map. On failure, the class name is mapped to an id, and that plugin's Application class
 * loader is used when available. Otherwise a CombineClassLoader is built from the original loader
 * and PluginManager's plugin infos.
 */
package com.vivo.adloadsdk.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.CoreComponentFactory;

import com.vivo.adloadsdk.loader.PluginInfo;
import com.vivo.adloadsdk.manager.PluginManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginComponentFactory extends CoreComponentFactory {

    /**
     * Keys are registered prefixes plus full class names cached by findIdByClassName; values are
     * plugin ids. The map is static, so registrations are shared by every factory instance.
     */
    private static final Map<String, Integer> sAppBasePath = new HashMap<>();

    public static void addBasePath(String path, int appCode) {
        sAppBasePath.put(path, appCode);
    }

    public int findIdByClassName(String className) {
        Integer i = sAppBasePath.get(className);
        if (i != null) {
            return i;
        }
        // Match by package prefix and cache the result for the full class name
        Iterator<String> it = sAppBasePath.keySet().iterator();
        if (it != null) {
            // With HashMap iteration order, if several registered prefixes match, which one wins
            // is not fixed.
            while (it.hasNext()) {
                String key = it.next();
                if (className.startsWith(key)) {
                    Integer v = sAppBasePath.get(key);
                    // The map is changed during iteration, but the method returns at once, so the
                    // iterator is not advanced again. For example, after addBasePath("com.a", 3),
                    // "com.a.Main" matches "com.a", is stored as its own key and returns 3, so
                    // later lookups take the exact-match path.
                    sAppBasePath.put(className, v);
                    return v;
                }
            }
        }
        // Reached only when nothing matched, so i is null here and the result is 0, which
        // instantiateActivity treats as no plugin.
        return i == null ? 0 : i;
    }

    @Override
    public Activity instantiateActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        try {
            return super.instantiateActivity(cl, className, intent);
        } catch (Exception e) {
            ClassLoader newCl = null;
            int appId = findIdByClassName(className);
            // Ids of 0 or below skip the PluginManager lookup and go straight to the combined
            // loader.
            if (appId > 0) {
                Application app = PluginManager.getInstance().getApplication(appId);
                if (app != null) {
                    newCl = app.getClassLoader();
                }
            }

            if (newCl == null) {
                List<PluginInfo> pluginInfoList = PluginManager.getInstance().getPluginInfos();
                newCl = new CombineClassLoader(cl, pluginInfoList);
            }

            // The intent's extras are then read with the same loader that loads the activity. An
            // exception from the second attempt is not caught and reaches the caller.
            intent.setExtrasClassLoader(newCl);
            return super.instantiateActivity(newCl, className, intent);
        }
    }

}
