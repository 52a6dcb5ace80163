/*
 * Resolves plugin paths under the app's private "plugins" directory, which Context.getDir creates
 * when it is absent. Native libraries are kept per plugin id, while apks are kept by version code.
 */
package com.vivo.adloadsdk.file;

import android.content.Context;

import com.vivo.adloadsdk.loader.PluginInfo;

import java.io.File;

/**
 * Where a plugin's files live in the host's private storage.
 */
public class PluginFileUtil {

    /**
     * The root of the plugin's native libraries: app_plugins/[id]/lib.
     */
    public static String getLibraryRootDir(Context context, PluginInfo info) {
        // Returns a path only and creates no lib directory, e.g. plugin 3 gives
        // .../app_plugins/3/lib.
        return new File(context.getDir("plugins", Context.MODE_PRIVATE), info.pluginId + "/lib").getPath();
    }

    /**
     * A downloaded plugin apk, named by its version: app_plugins/[versionCode].apk.
     */
    public static File getPluginFile(Context context, int versionCode) {
        return new File(context.getDir("plugins", Context.MODE_PRIVATE), versionCode + ".apk");
    }
}
