/*
 * Callbacks reporting the state of a plugin download, from start and progress through to
 * completion, pause or error.
 */
package com.vivo.mobilead.bridge;

import java.io.File;

public interface PluginDownloadListener {

    void onPaused();

    void onDownloadStart(long complete, long total);

    void onProgressUpdate(int percent);

    void onDownloadComplete(File filePath);

    void onError(int errCode, String msg);

}
