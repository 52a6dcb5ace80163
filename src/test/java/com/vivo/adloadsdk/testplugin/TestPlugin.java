/*
 * Registers the test plugin with LightApp under ID and PREFIX, with theme info for TestPage and an
 * error callback that appends to errors. recordBridge puts a dynamic proxy into AppModule's static
 * pluginInterface field by reflection. Every bridge call then lands in bridgeCalls, or throws when
 * failing is set, and dropBridge puts null back. reported scans those calls from newest to oldest
 * for the last reportPlugin and reads one key from its map argument.
 */
package com.vivo.adloadsdk.testplugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.loader.ActivityThemeInfo;
import com.vivo.adloadsdk.loader.PluginInfo;
import com.vivo.mobilead.bridge.AppModule;
import com.vivo.mobilead.bridge.PluginInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The test plugin: dex loading does not run under Robolectric, so its classes stand on the test
 * class path and reach the container through the plugin's PluginClassLoader.
 */
public class TestPlugin {
    public static final int ID = 7;
    public static final String PREFIX = "com.vivo.adloadsdk.testplugin.";
    /** "pluginId/page/errCall" of each error callback. */
    public static final List<String> errors = new ArrayList<>();
    /** Each call the plugin bridge received: method name and arguments. */
    public static final List<Object[]> bridgeCalls = new ArrayList<>();

    public static PluginInfo register(Context context) {
        // Clearing the list here gives every test that registers an empty error list.
        errors.clear();
        // Theme info is attached only to TestPage: landscape orientation and resize on soft input,
        // which the proxy applies to its window.
        ActivityThemeInfo theme = new ActivityThemeInfo(TestPage.class.getName());
        theme.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        theme.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // Tests compare the page's class loader against the classLoader of the returned
        // PluginInfo.
        return LightApp.getInstance().registerPlugin(context, ID, "/data/plugins/test.apk", new String[]{PREFIX},
                Collections.singletonList(theme), (id, page, errCall) -> errors.add(id + "/" + page + "/" + errCall));
    }

    /** Puts a recorder in place of the plugin bridge; a failing one throws on every call. */
    public static void recordBridge(boolean failing) throws Exception {
        bridgeCalls.clear();
        setBridge(Proxy.newProxyInstance(PluginInterface.class.getClassLoader(),
                new Class[]{PluginInterface.class}, (proxy, method, args) -> {
                    if (failing) throw new IllegalStateException("bridge down");
                    // Packs each call as its name followed by its arguments: a call with (a, b)
                    // becomes {name, a, b}, and a call with no arguments, where args is null,
                    // becomes {name}.
                    Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                    call[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                    bridgeCalls.add(call);
                    return null;
                }));
    }

    /** Gives the app its own plugin bridge again, so that the tests run after see no recorder. */
    public static void dropBridge() throws Exception {
        setBridge(null);
    }

    private static void setBridge(Object bridge) throws Exception {
        // The field is static, so set takes a null target, and setAccessible lets the test write
        // it whatever its access.
        Field field = AppModule.class.getDeclaredField("pluginInterface");
        field.setAccessible(true);
        field.set(null, bridge);
    }

    /** The value under key in the last report the bridge received. */
    public static Object reported(String key) {
        // Walks backward so the latest report wins. The map is taken as the call's last argument,
        // which covers both reportPlugin(map) and reportPlugin(type, map). Returns null when no
        // report was made.
        for (int i = bridgeCalls.size() - 1; i >= 0; i--) {
            if ("reportPlugin".equals(bridgeCalls.get(i)[0])) {
                return ((Map<?, ?>) bridgeCalls.get(i)[bridgeCalls.get(i).length - 1]).get(key);
            }
        }
        return null;
    }

    /** A view class of the plugin. */
    public static class PluginView extends View {
        /**
         * This is the only constructor, so the inflater factory must build the view from a context
         * and an attribute set.
         */
        public PluginView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /** A real activity of the plugin, for the component factory. */
    public static class PluginHostActivity extends Activity {
    }
}
