package com.vivo.mobilead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stub.adserver.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class VivoAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final VInitCallback callback = new VInitCallback() {
        @Override
        public void onSuccess() {
            result.set(Boolean.TRUE);
        }

        @Override
        public void onFailed(VivoAdError error) {
            result.set(error);
        }
    };
    private StubAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubAdServer(new JSONObject()
                .put("configs", new JSONObject().put("media-1", new JSONObject().put("splashFetchDelay", 300))))
                .start();
        ConfigManager.getInstance().update(new JSONObject());
    }

    @After
    public void tearDown() {
        VivoAdManager.getInstance().setAgreePrivacyStrategy(true);
        server.stop();
    }

    private Object awaitResult() {
        TestSdk.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void initFetchesTheConfigWithAndWithoutCallback() {
        VivoAdManager.getInstance().setAgreePrivacyStrategy(false);
        VivoAdManager.getInstance().useTestServer(server.getBaseUrl());
        VivoAdManager.getInstance().init(app, new VAdConfig.Builder().setMediaId("media-1").build(), callback);
        assertEquals(Boolean.TRUE, awaitResult());
        assertFalse(VivoAdHelper.from().isAgreePrivacyStrategy());
        assertEquals(300, ConfigManager.getInstance().getSplashFetchDelay());
        assertEquals("media-1", VivoAdHelper.from().getMediaId());

        ConfigManager.getInstance().update(new JSONObject());
        VivoAdManager.getInstance().init(app, "media-1");
        TestSdk.await(() -> ConfigManager.getInstance().getSplashFetchDelay() == 300);
        assertEquals("mediaId=media-1", server.getRequests().get(1).query);
    }

    @Test
    public void pluginSideCallsDoTheSame() {
        VivoAdManagerPlugin.getInstance().setAgreePrivacyStrategy(false);
        VivoAdManagerPlugin.getInstance().useTestServer(server.getBaseUrl());
        VivoAdManagerPlugin.getInstance().init(app, "media-1", callback);
        assertEquals(Boolean.TRUE, awaitResult());
        assertFalse(VivoAdHelper.from().isAgreePrivacyStrategy());
        assertEquals(300, ConfigManager.getInstance().getSplashFetchDelay());
    }

    @Test
    public void badStartsEndInTheFailureCallback() throws Exception {
        VivoAdManager.getInstance().useTestServer(server.getBaseUrl());
        VivoAdManager.getInstance().init(app, "", callback);
        assertEquals(402101, ((VivoAdError) awaitResult()).getCode());
        assertEquals(0, server.count("/"));

        StubAdServer gone = new StubAdServer(new JSONObject()).start();
        VivoAdManager.getInstance().useTestServer(gone.getBaseUrl());
        gone.stop();
        result.set(null);
        VivoAdManager.getInstance().init(app, "media-1", callback);
        assertEquals(402102, ((VivoAdError) awaitResult()).getCode());
    }
}
