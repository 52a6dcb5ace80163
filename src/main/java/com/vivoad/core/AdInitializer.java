/*
 * Validates the application and media id, applies an optional server override and the privacy
 * choice, and sets up VivoAdHelper, SensitiveInfoManager and ActivityTracker on the calling
 * thread. The config fetch then runs as a TaskExecutor task. notifyCallback posts onSuccess or
 * onFailed through runOnMain, so the callback runs on the main thread whichever path ends the
 * call.
 */
package com.vivoad.core;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.mobad.BuildConfig;
import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.ServerConfig;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.HttpUtil;
import com.vivo.mobilead.util.SensitiveInfoManager;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's start: keeps the application, fetches the media's config from the server and tells
 * the callback the outcome on the main thread.
 */
public class AdInitializer {
    private static final String TAG = "AdInitializer";
    private static final AdInitializer INSTANCE = new AdInitializer();

    public static AdInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * @param serverUrl the test server to use, or null to keep the current server
     */
    public void init(Application application, VAdConfig vAdConfig, String serverUrl, boolean agree,
                     VInitCallback callback) {
        // A null config is treated like an empty media id, so both end in the 402101 error before
        // any SDK state is touched.
        final String mediaId = vAdConfig == null ? null : vAdConfig.getMediaId();
        if (application == null || TextUtils.isEmpty(mediaId)) {
            notifyCallback(callback, new VivoAdError(402101, "初始化参数错误：application或mediaId为空"));
            return;
        }
        if (serverUrl != null) {
            ServerConfig.useTestServer(serverUrl);
        }
        VivoAdHelper.from().setAgreePrivacyStrategy(agree);
        VivoAdHelper.from().setUp(application, mediaId);
        SensitiveInfoManager.getInstance().init(application);
        ActivityTracker.getInstance().register(application);
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // error stays null unless a step of the fetch throws: building the URL, the HTTP
                // get, JSON parsing or the config update. Any of those becomes a 402102 error
                // carrying the exception's message.
                VivoAdError error = null;
                try {
                    // The media id is added as a query parameter to the config URL that
                    // ServerConfig resolves when the task runs.
                    String url = Uri.parse(ServerConfig.getUrl(BuildConfig.configUrl)).buildUpon()
                            .appendQueryParameter("mediaId", mediaId).build().toString();
                    String body = new String(HttpUtil.get(url), StandardCharsets.UTF_8);
                    ConfigManager.getInstance().update(new JSONObject(body));
                } catch (Exception e) {
                    VADLog.w(TAG, "config fetch failed", e);
                    error = new VivoAdError(402102, "配置拉取失败：" + e.getMessage());
                }
                notifyCallback(callback, error);
            }
        });
    }

    /**
     * A null callback skips the post entirely; otherwise the outcome is delivered on the main
     * thread, with a null error meaning success.
     */
    private void notifyCallback(final VInitCallback callback, final VivoAdError error) {
        if (callback == null) {
            return;
        }
        TaskExecutor.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(error);
                }
            }
        });
    }
}
