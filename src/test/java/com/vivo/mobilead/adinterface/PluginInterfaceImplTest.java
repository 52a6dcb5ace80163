/*
 * Checks the plugin bridge that AppModule builds, against a stub ad server. downloadPlugin fetches
 * a file to a target path and tells a listener the start with its total size, the progress and the
 * completion. It keeps an old file when the fetch fails, and pauses without any request when the
 * current network type is not in the allowed list. queryNetWorkUpdate sends the api and plugin
 * versions and passes back the server's answer or a failure code, and reportPlugin posts reports
 * tagged with the ready plugin's version. Results are awaited, and events is a
 * CopyOnWriteArrayList so it can be appended from another thread while a test reads it.
 */
package com.vivo.mobilead.adinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.manager.entity.PluginEntity;
import com.vivo.mobilead.bridge.AppModule;
import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.bridge.PluginInterface;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.util.NetworkUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class PluginInterfaceImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StubAdServer server;
    private PluginInterface bridge;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server from the plugin.json script, and tearDown stops it.
        server = TestSdk.start("adserver/plugin.json");
        // Other tests put a recorder in place of the bridge: take the app's own again.
        java.lang.reflect.Field field = AppModule.class.getDeclaredField("pluginInterface");
        field.setAccessible(true);
        field.set(null, null);
        // With the field null, createPluginInterface builds the app's own bridge.
        bridge = AppModule.createPluginInterface();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns each callback into a short string so that tests can compare whole sequences.
     */
    private final PluginDownloadListener listener = new PluginDownloadListener() {
        @Override
        public void onPaused() {
            events.add("paused");
        }

        @Override
        public void onDownloadStart(long complete, long total) {
            events.add("start " + total);
        }

        @Override
        public void onProgressUpdate(int percent) {
            events.add("progress " + percent);
        }

        @Override
        public void onDownloadComplete(File filePath) {
            events.add("complete " + filePath.getName());
        }

        @Override
        public void onError(int errCode, String msg) {
            events.add("error " + errCode);
        }
    };

    /**
     * Always targets plugins/plugin.apk under the files directory, so a second download in one
     * test overwrites or keeps the first one's file. Returns the file's text afterwards, or null
     * if no file exists.
     */
    private String download(String name, List<Integer> netTypes) throws Exception {
        File file = new File(context.getFilesDir(), "plugins/plugin.apk");
        bridge.downloadPlugin(context, server.getBaseUrl() + "/files/" + name, file.getPath(), netTypes, listener);
        // Progress is not a final event, so the wait ends only on paused, complete or error.
        TestSdk.await(() -> events.contains("paused") || events.stream().anyMatch(e -> e.startsWith("complete") || e.startsWith("error")));
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    @Test
    public void downloadsPluginWithProgressAndReplacesOldFile() throws Exception {
        assertEquals("plugin-bytes-v13", download("plugin.apk", null));
        // The 16 bytes give "start 16", and one progress step reaches 100 before completion. The
        // listener gets the target file, named plugin.apk whatever the URL was.
        assertEquals(Arrays.asList("start 16", "progress 100", "complete plugin.apk"), events);

        events.clear();
        // Allowing only the current network type lets the download run, and the new bytes replace
        // the old file at the same path.
        assertEquals("plugin-bytes-v14", download("plugin-v14.apk", Collections.singletonList(NetworkUtil.getNetType(context))));
        assertTrue(events.contains("complete plugin.apk"));
    }

    @Test
    public void missingFileErrsAndKeepsTheOldFile() throws Exception {
        download("plugin.apk", null);
        events.clear();
        // The 404 for a missing file leaves the earlier v13 bytes in the target, and the listener
        // gets only the error, with the HTTP status as its code.
        assertEquals("plugin-bytes-v13", download("missing.apk", null));
        assertEquals(Collections.singletonList("error 404"), events);
    }

    @Test
    public void otherNetworkTypePausesWithoutDownloading() throws Exception {
        // Picks whichever of wifi and mobile is not the current type, so the allowed list can
        // never match.
        int other = NetworkUtil.getNetType(context) == NetworkUtil.NET_WIFI ? NetworkUtil.NET_MOBILE : NetworkUtil.NET_WIFI;
        download("plugin.apk", Collections.singletonList(other));
        assertEquals(Collections.singletonList("paused"), events);
        // No request reached /files/, so the pause happens before any connection is made.
        assertEquals(0, server.count("/files/"));
    }

    @Test
    public void queryUpdateTellsServerAnswerOrFailure() throws Exception {
        PluginInterface.OnPluginUpdateListener update = new PluginInterface.OnPluginUpdateListener() {
            @Override
            public void onSuccess(String data) {
                events.add(data);
            }

            @Override
            public void onFailure(String msg, int code) {
                events.add("failure " + code);
            }
        };
        // Api version 3 and plugin version 12 go out as the query string checked below. The
        // success data is the server's JSON, whose url points at the plugin file.
        bridge.queryNetWorkUpdate(3, 12, update);
        TestSdk.await(() -> !events.isEmpty());
        assertEquals(server.getBaseUrl() + "/files/plugin.apk", new JSONObject(events.get(0)).getString("url"));
        List<StubAdServer.Request> requests = server.getRequests();
        assertEquals("apiVersion=3&pluginVersion=12", requests.get(requests.size() - 1).query);

        server.stop();
        // Against a server started from core.json, the same query ends in onFailure with code -1.
        server = TestSdk.start("adserver/core.json");
        events.clear();
        bridge.queryNetWorkUpdate(3, 12, update);
        TestSdk.await(() -> !events.isEmpty());
        assertEquals("failure -1", events.get(0));
    }

    @Test
    public void pluginReportsReachServerWithPluginVersions() throws Exception {
        // The ready entity supplies the pluginSv 12 checked below, and the finally clears it again
        // for other tests.
        LightApp.getInstance().setReadyPlugin(new PluginEntity(12, "1.2", 3));
        try {
            Map<String, String> data = new HashMap<>();
            data.put("page", "home");
            // Two report forms are sent, a map alone and a type plus a map, and the server
            // receives two reports under "plugin".
            bridge.reportPlugin(data);
            bridge.reportPlugin("open", new HashMap<>(Collections.singletonMap("page", "detail")));
            TestSdk.await(() -> server.getReports("plugin").size() == 2);
        } finally {
            LightApp.getInstance().setReadyPlugin(null);
        }
        JSONObject versioned = null;
        JSONObject typed = null;
        // The two reports are told apart by whether they have a type field, not by their order.
        for (JSONObject report : server.getReports("plugin")) {
            if (report.has("type")) {
                typed = report;
            } else {
                versioned = report;
            }
        }
        assertEquals("home", versioned.getString("page"));
        // pluginSv arrives as the string "12", taken from the ready entity.
        assertEquals("12", versioned.getString("pluginSv"));
        assertEquals("media-1", versioned.getString("mediaId"));
        assertEquals("open", typed.getString("type"));
        assertEquals("detail", typed.getString("page"));
    }
}
