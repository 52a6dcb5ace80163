/*
 * Checks the host side of the bridge made by AppModule. With a ready plugin set in LightApp, the
 * host reports plugin mode, returns the plugin's version numbers in ContentValues and starts
 * plugin pages through ContainerProxyActivity. With none, it is in host mode, gives empty info and
 * starts intents to their own component. touchUpdatePlugin asks the bridge about updates using the
 * ready plugin's versions, does not throw when the bridge fails, and can download a plugin file
 * from a stub server. The ready plugin and the recorder are both static, so tearDown clears them.
 */
package com.vivo.mobilead.adinterface;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.activity.base.ContainerProxyActivity;
import com.vivo.adloadsdk.file.PluginFileUtil;
import com.vivo.adloadsdk.manager.PluginManager;
import com.vivo.adloadsdk.manager.entity.PluginEntity;
import com.vivo.adloadsdk.testplugin.TestPage;
import com.vivo.adloadsdk.testplugin.TestPlugin;
import com.vivo.mobilead.bridge.AppModule;
import com.vivo.mobilead.bridge.HostInterface;
import com.vivo.mobilead.testing.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stub.adserver.StubAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostInterfaceImplTest {

    private Application app;
    private HostInterface host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPlugin.register(app);
        TestPlugin.recordBridge(false);
        host = AppModule.creeteHostInterface();
    }

    @After
    public void tearDown() throws Exception {
        TestPlugin.dropBridge();
        LightApp.getInstance().setReadyPlugin(null);
    }

    @Test
    public void pluginModeTellsVersionsAndStartsThroughContainer() {
        // The entity's 12, "1.2" and 3 come back below as pluginSv, pluginSvN and
        // pluginApiVersion.
        LightApp.getInstance().setReadyPlugin(new PluginEntity(12, "1.2", 3));

        assertTrue(host.isPluginMode());
        ContentValues info = host.getPluginInfo();
        assertEquals(12, (int) info.getAsInteger("pluginSv"));
        assertEquals("1.2", info.getAsString("pluginSvN"));
        assertEquals(3, (int) info.getAsInteger("pluginApiVersion"));

        // The intent names TestPage. In plugin mode the start becomes one for the container
        // carrying the plugin id and page name, recorded on the application's shadow.
        host.startActivity(app, new Intent(app, TestPage.class), TestPlugin.ID);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ContainerProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TestPlugin.ID, started.getIntExtra("plugin_id", 0));
        assertEquals(TestPage.class.getName(), started.getStringExtra("plugin_page"));
    }

    @Test
    public void hostModeHasNoVersionsAndStartsDirectly() {
        assertFalse(host.isPluginMode());
        // Host mode returns an empty ContentValues rather than null.
        assertEquals(0, host.getPluginInfo().size());

        // In host mode the component is kept as given, not rewritten to the container.
        Intent intent = new Intent(app, TestPlugin.PluginHostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(app, intent, TestPlugin.ID);
        assertEquals(TestPlugin.PluginHostActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touchUpdateAsksBridgeWithReadyPluginVersions() throws Exception {
        LightApp.getInstance().setReadyPlugin(new PluginEntity(12, "1.2", 3));
        host.touchUpdatePlugin();

        // The first recorded call is queryNetWorkUpdate, with api version 3 first, plugin version
        // 12 second and a non-null listener last.
        Object[] call = TestPlugin.bridgeCalls.get(0);
        assertEquals("queryNetWorkUpdate", call[0]);
        assertEquals(3, call[1]);
        assertEquals(12, call[2]);
        assertNotNull(call[3]);

        // A bridge that fails is logged, not thrown to the plugin.
        TestPlugin.recordBridge(true);
        host.touchUpdatePlugin();
    }

    @Test
    public void touchUpdateDownloadsOnlyNewerPluginIntoPluginFolder() throws Exception {
        // Drops the recorder so that the app's own bridge talks to the stub server.
        TestPlugin.dropBridge();
        StubAdServer server = TestSdk.start("adserver/plugin.json");
        try {
            // The plugin-folder file for version 13 is looked up before any download.
            File file = PluginFileUtil.getPluginFile(app, 13);
            LightApp.getInstance().setReadyPlugin(new PluginEntity(13, "1.3", 3));
            // Across the two touches, first with 13 ready and then with 12, the test expects a
            // single fetch from /files/, and the bytes land in the version-13 file.
            host.touchUpdatePlugin();
            LightApp.getInstance().setReadyPlugin(new PluginEntity(12, "1.2", 3));
            host.touchUpdatePlugin();
            // Waits for all 16 bytes, since "plugin-bytes-v13" is 16 characters long.
            TestSdk.await(() -> file.length() == 16);
            assertEquals("plugin-bytes-v13", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            assertEquals(1, server.count("/files/"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void resolvesDrawableFromRegisteredPluginContext() {
        PluginResoures resources = PluginResoures.getInstance();
        // With no context registered, getDrawable gives null. After the plugin's application is
        // registered, it resolves a platform drawable.
        resources.registerPluginContext(null);
        assertNull(resources.getDrawable(null, android.R.drawable.star_on));

        resources.registerPluginContext(PluginManager.getInstance().getApplication(TestPlugin.ID));
        assertNotNull(resources.getDrawable(null, android.R.drawable.star_on));
    }
}
