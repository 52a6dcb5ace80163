/*
 * Implements the plugin-side bridge. It runs plugin downloads on a ThreadManager thread, passes
 * reporting and test-server switching to the utility classes, and queues update checks on
 * TaskExecutor. A single PluginDownloader field holds the current download, so only one download
 * runs at a time. init does nothing.
 */
package com.vivo.mobilead.adinterface;

import android.app.Application;
import android.content.Context;

import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.bridge.PluginInterface;
import com.vivo.mobilead.download.PluginDownloader;
import com.vivo.mobilead.update.NetUpdateTask;
import com.vivo.mobilead.model.ServerConfig;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadManager;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PluginInterfaceImpl implements PluginInterface {

    private static final String TAG = "PluginInterfaceImpl";

    private PluginDownloader mDownloader;

    @Override
    public void init(Application application) {

    }

    @Override
    public File downloadPlugin(Context context, String path, String filePath, List<Integer> applyNetType, PluginDownloadListener listener) {

        try {
            ThreadManager.execute(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // The network type is read on the worker thread, just before the download
                    // starts, rather than on the calling thread.
                    int netType = NetworkUtil.getNetType(context);

                    startDownload(path, filePath, listener, applyNetType, netType);
                }
            });
        } catch (Exception e) {
            VADLog.print(e);
        }

        // Always returns null because the download runs asynchronously. Progress goes to the
        // listener handed to the downloader.
        return null;
    }

    @Override
    public void useTestServer(String testHost) {
        ServerConfig.useTestServer(testHost);
    }

    @Override
    public void reportPlugin(String type, Map<String, String> properties) {
        ReportUtil.reportPlugin(type, properties);
    }

    @Override
    public void reportPlugin(Map<String, String> properties) {
        // Adds the plugin version entries to the caller's map in place, so the map passed in must
        // be mutable.
        properties.putAll(AdUtils.getPluginVersions());
        ReportUtil.reportPlugin(properties);
    }

    @Override
    public void queryNetWorkUpdate(int apiVersion, int pluginVersion, OnPluginUpdateListener listener) {
        TaskExecutor.execute(new NetUpdateTask(apiVersion, pluginVersion, listener));
    }


    /**
     * 下载插件
     *
     * @param path
     */
    private void startDownload(String path, String filePath, PluginDownloadListener listener,
                               List<Integer> applyNetType, int netType) {

        File file = new File(filePath);
        boolean existZip;
        // existZip is true exactly when a file already exists at filePath. The downloader receives
        // this flag.
        if (file.exists()) {
            existZip = true;
        } else {
            existZip = false;
        }

        // Skip if a download is already running
        if (mDownloader == null || !mDownloader.isDownloading()) {
            // A request made while a download is running is dropped along with its listener, so
            // that listener is never attached.
            mDownloader = new PluginDownloader(path, file, existZip, applyNetType, netType);
            mDownloader.setListener(listener);
            mDownloader.start();
        }

    }


}
