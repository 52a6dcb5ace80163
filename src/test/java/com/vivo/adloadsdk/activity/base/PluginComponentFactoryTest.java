/*
 * Checks how PluginComponentFactory picks the class loader for an activity class name. A name
 * under a registered plugin's prefix loads from that plugin, a name under no prefix is tried in
 * every plugin, and a name found in none throws ClassNotFoundException. findIdByClassName gives
 * the matching plugin id, or 0 when no prefix fits. The last test checks that a PluginBaseActivity
 * subclass naming a plugin id gets that plugin's resources, assets and class loader.
 */
package com.vivo.adloadsdk.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vivo.adloadsdk.loader.PluginInfo;
import com.vivo.adloadsdk.manager.PluginManager;
import com.vivo.adloadsdk.testplugin.TestPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PluginComponentFactoryTest {

    /** A default loader that finds none of the app's classes. */
    private final ClassLoader bare = new ClassLoader(null) {
    };
    private PluginInfo plugin;

    @Before
    public void setUp() {
        plugin = TestPlugin.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void createsActivityFromPluginOfMatchingPrefix() throws Exception {
        // The bare loader cannot see PluginHostActivity, so the instance can only have come from
        // the plugin's loader.
        Activity activity = new PluginComponentFactory().instantiateActivity(bare,
                TestPlugin.PluginHostActivity.class.getName(), new Intent());

        assertEquals(TestPlugin.PluginHostActivity.class, activity.getClass());
        // Any name under the prefix maps to the plugin id, whether or not a class with that name
        // exists.
        assertEquals(TestPlugin.ID, new PluginComponentFactory().findIdByClassName(TestPlugin.PREFIX + "Other"));
    }

    @Test
    public void classOutsideEveryPrefixIsSearchedInAllPlugins() throws Exception {
        // OutsideActivity lies outside every prefix yet is still found by searching all plugins,
        // and its id lookup gives 0.
        Activity activity = new PluginComponentFactory().instantiateActivity(bare, OutsideActivity.class.getName(), new Intent());

        assertEquals(OutsideActivity.class, activity.getClass());
        assertEquals(0, new PluginComponentFactory().findIdByClassName(OutsideActivity.class.getName()));
    }

    @Test(expected = ClassNotFoundException.class)
    public void classInNoLoaderIsNotFound() throws Exception {
        // The name is under the prefix but has no class, so the plugin's loader fails and the bare
        // default loader cannot supply one.
        new PluginComponentFactory().instantiateActivity(bare, TestPlugin.PREFIX + "Missing", new Intent());
    }

    @Test
    public void baseActivityServesPluginApplication() {
        Application pluginApp = PluginManager.getInstance().getApplication(TestPlugin.ID);
        // The activity is built but not created, and its getters already answer from the plugin.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).get();

        assertSame(pluginApp.getResources(), activity.getResources());
        assertSame(pluginApp.getAssets(), activity.getAssets());
        assertSame(plugin.classLoader, activity.getClassLoader());
    }

    public static class OutsideActivity extends Activity {
    }

    /**
     * Binds PluginBaseActivity to the test plugin through getPluginId.
     */
    public static class BaseActivity extends PluginBaseActivity {
        @Override
        protected int getPluginId() {
            return TestPlugin.ID;
        }
    }
}
