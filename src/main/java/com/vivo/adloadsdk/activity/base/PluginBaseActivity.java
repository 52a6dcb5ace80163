/*
 * Makes a support-library activity take its assets, class loader and resources from a plugin's
 * Application when PluginManager has one for the subclass's plugin id. It falls back to the normal
 * activity values otherwise. The lookup is repeated on every call.
 */
package com.vivo.adloadsdk.activity.base;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;

import com.vivo.adloadsdk.manager.PluginManager;

public abstract class PluginBaseActivity extends AppCompatActivity {

    /**
     * Selects the plugin whose Application supplies assets, class loader and resources; when no
     * Application is found for it, the activity's own values are used.
     */
    protected abstract int getPluginId();

    @Override
    public AssetManager getAssets() {
        Application app = PluginManager.getInstance().getApplication(getPluginId());
        if (app != null) {
            return app.getAssets();
        }

        return super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        Application app = PluginManager.getInstance().getApplication(getPluginId());
        if (app != null) {
            return app.getClassLoader();
        }

        return super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        Application app = PluginManager.getInstance().getApplication(getPluginId());
        if (app != null) {
            return app.getResources();
        }

        return super.getResources();
    }

}
