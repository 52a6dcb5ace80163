/*
 * Checks what a plugin page sees once ContainerProxyActivity has opened it. Its resources are a
 * ResourcesWrapper shared with the proxy, its class loader is the plugin's, and its LayoutInflater
 * carries a PluginInflaterFactory2 that builds plugin views and returns null for other tags. It
 * also checks how the page starts activities. A plugin page class is rewritten into an intent for
 * a new container carrying the plugin id and page extras, both for plain starts and for starts
 * with a result. Other targets keep their component and gain a marker extra. setUp opens one proxy
 * and page for each test.
 */
package com.vivo.adloadsdk.activity.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.adloadsdk.activity.ResourcesWrapper;
import com.vivo.adloadsdk.loader.PluginInfo;
import com.vivo.adloadsdk.testplugin.TestPage;
import com.vivo.adloadsdk.testplugin.TestPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginContextTest {

    private Application app;
    private PluginInfo plugin;
    private ContainerProxyActivity proxy;
    private TestPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        plugin = TestPlugin.register(app);
        TestPlugin.recordBridge(false);
        Intent intent = new Intent(app, ContainerProxyActivity.class)
                .putExtra("plugin_id", TestPlugin.ID).putExtra("plugin_page", TestPage.class.getName());
        // setup() runs create, start and resume, so the page exists by the time getPluginActivity
        // is read.
        proxy = Robolectric.buildActivity(ContainerProxyActivity.class, intent).setup().get();
        page = (TestPage) proxy.getPluginActivity();
    }

    @After
    public void tearDown() throws Exception {
        TestPlugin.dropBridge();
    }

    @Test
    public void servesPluginResourcesLoaderAndViews() {
        assertTrue(page.getResources() instanceof ResourcesWrapper);
        // The page's assets are those of its wrapped resources, so both paths return the same
        // object.
        assertSame(page.getResources().getAssets(), page.getAssets());
        assertSame(plugin.classLoader, page.getClassLoader());
        // The proxy returns the very same resources wrapper as the page.
        assertSame(page.getResources(), proxy.getResources());

        LayoutInflater inflater = LayoutInflater.from(page);
        LayoutInflater.Factory2 factory = inflater.getFactory2();
        assertTrue(factory instanceof PluginInflaterFactory2);
        // The factory resolves the tag's class name through the plugin and builds the view with
        // the page as context and an empty attribute set.
        View view = factory.onCreateView(null, TestPlugin.PluginView.class.getName(), page,
                Robolectric.buildAttributeSet().build());
        assertTrue(view instanceof TestPlugin.PluginView);
        // Tags outside the plugin go back to the regular inflater.
        assertNull(factory.onCreateView(null, "TextView", page, Robolectric.buildAttributeSet().build()));
    }

    @Test
    public void pluginClassStartsInContainer() {
        // The intent names the host package with a plugin page class. The start passes through the
        // proxy, whose shadow records the rewritten intent.
        page.startActivity(new Intent().setClassName(app.getPackageName(), TestPage.class.getName()));

        // The recorded intent targets the container and carries the plugin id, with the original
        // class name as the page to open.
        Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals(ContainerProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TestPlugin.ID, started.getIntExtra("plugin_id", 0));
        assertEquals(TestPage.class.getName(), started.getStringExtra("plugin_page"));
    }

    @Test
    public void pluginClassForResultStartsContainerForThatRequest() {
        // Request code 5 is kept on the rewritten start for the container.
        page.startActivityForResult(new Intent().setClassName(app.getPackageName(), TestPage.class.getName()), 5);

        ShadowActivity.IntentForResult started = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        assertEquals(ContainerProxyActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(TestPage.class.getName(), started.intent.getStringExtra("plugin_page"));
    }

    @Test
    public void otherClassesGoOutFlagged() {
        // Although PluginHostActivity's name lies under the plugin's prefix, it goes out under its
        // own component with P_A_S_flag set to true, not through the container.
        ComponentName out = new ComponentName(app, TestPlugin.PluginHostActivity.class);
        page.startActivity(new Intent().setComponent(out));

        Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals(out, started.getComponent());
        assertTrue(started.getBooleanExtra("P_A_S_flag", false));
    }
}
