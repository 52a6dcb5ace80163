/*
 * Checks ContainerProxyActivity, which hosts a page of a registered plugin. It reads the plugin
 * id, the page class name and an error-callback name from intent extras, creates the page, copies
 * the page's registered theme info onto its own window, and forwards input and lifecycle calls to
 * the page. TestPlugin supplies the plugin and a recording bridge that captures reports, and
 * TestPage logs each callback into a static list that setUp clears. An unknown page in a known
 * plugin reports code -1, calls the plugin's error callback and finishes; an unknown plugin
 * finishes with no callback.
 */
package com.vivo.adloadsdk.activity.base;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.adloadsdk.testplugin.TestPage;
import com.vivo.adloadsdk.testplugin.TestPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContainerProxyActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registering also clears the error list. The recorder is installed before any proxy
        // starts, so the open reports land in bridgeCalls.
        TestPlugin.register(app);
        TestPlugin.recordBridge(false);
        TestPage.calls.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the app's own bridge so that later tests do not send calls into this recorder.
        TestPlugin.dropBridge();
    }

    /**
     * Builds a proxy controller without starting it. "cb" is the errCall name that the error
     * callback echoes back.
     */
    private ActivityController<ContainerProxyActivity> open(int pluginId, String page) {
        Intent intent = new Intent(app, ContainerProxyActivity.class)
                .putExtra("plugin_id", pluginId).putExtra("plugin_page", page).putExtra("errCall", "cb");
        return Robolectric.buildActivity(ContainerProxyActivity.class, intent);
    }

    @Test
    public void opensPluginPageAndHandsItTheCallbacks() {
        ActivityController<ContainerProxyActivity> controller = open(TestPlugin.ID, TestPage.class.getName()).setup();
        ContainerProxyActivity proxy = controller.get();
        TestPage page = (TestPage) proxy.getPluginActivity();

        assertSame(TestPage.last, page);
        assertEquals("plugin page", ((TextView) proxy.findViewById(android.R.id.text1)).getText().toString());
        // The orientation and soft-input mode come from the ActivityThemeInfo that
        // TestPlugin.register attached to TestPage.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, proxy.getRequestedOrientation());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                proxy.getWindow().getAttributes().softInputMode);
        // A successful open reports code "1" through the bridge.
        assertEquals("1", TestPlugin.reported("code"));

        long now = SystemClock.uptimeMillis();
        // The touch and the key are sent to the proxy but appear in the page's log, which shows
        // the proxy forwards them. The key is logged through onKeyDown.
        proxy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        proxy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The expected log runs create, start and resume from setup, then the two events, then the
        // teardown calls in order.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("create", "start", "resume", "touch", "key " + KeyEvent.KEYCODE_A,
                "pause", "stop", "destroy"), TestPage.calls);
    }

    @Test
    public void savesAndRestoresPageStateUnderPluginState() {
        ActivityController<ContainerProxyActivity> controller = open(TestPlugin.ID, TestPage.class.getName()).setup();
        Bundle saved = new Bundle();
        // The page's own saved state is nested under the "plugin_state" key of the proxy's bundle.
        controller.saveInstanceState(saved);
        assertEquals("kept", saved.getBundle("plugin_state").getString("page"));

        // Starting a second proxy with that bundle hands the nested page bundle back as the page's
        // onCreate argument.
        open(TestPlugin.ID, TestPage.class.getName()).setup(saved);
        assertEquals("kept", TestPage.last.created.getString("page"));
    }

    @Test
    public void unknownPageReportsCallsBackAndFinishes() {
        // The name carries the test plugin's prefix, so it belongs to that plugin, but no class
        // exists behind it.
        String page = TestPlugin.PREFIX + "Missing";
        ContainerProxyActivity proxy = open(TestPlugin.ID, page).setup().get();

        assertTrue(proxy.isFinishing());
        assertNull(proxy.getPluginActivity());
        // The callback string is id/page/errCall, as built by the lambda in TestPlugin.register.
        assertEquals(Arrays.asList(TestPlugin.ID + "/" + page + "/cb"), TestPlugin.errors);
        assertEquals("-1", TestPlugin.reported("code"));
    }

    @Test
    public void unknownPluginFinishesWithoutCallback() {
        // 99 is not a registered plugin id.
        ContainerProxyActivity proxy = open(99, TestPage.class.getName()).setup().get();

        assertTrue(proxy.isFinishing());
        assertTrue(TestPlugin.errors.isEmpty());
        assertFalse(TestPage.calls.contains("create"));
    }
}
