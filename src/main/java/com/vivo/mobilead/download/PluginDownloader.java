/*
 * Runs a blocking HttpURLConnection download with 10-second connect and read timeouts. It streams
 * the body to a file and tells the listener of the start, progress, completion, pause or error.
 * The volatile downloading flag lets other threads poll while start runs. With existZip set, the
 * bytes go to a ".tmp" sibling that is renamed over the file at the end.
 */
package com.vivo.mobilead.download;

import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.util.VADLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads a plugin file over HTTP into a local file, on the thread that calls {@link #start},
 * telling the listener how it goes. On a network type outside the allowed ones (none listed allows
 * any) it pauses without starting. An existing file is replaced only once the new one is complete,
 * so a failed download keeps it.
 */
public class PluginDownloader {
    private static final String TAG = "PluginDownloader";
    /** The error code of a failed connection or write; HTTP failures carry their status code. */
    public static final int ERROR_IO = -1;
    private static final int TIMEOUT = 10000;

    private final String url;
    private final File file;
    private final boolean existZip;
    private final List<Integer> applyNetType;
    private final int netType;
    private volatile boolean downloading;
    private PluginDownloadListener listener;

    public PluginDownloader(String url, File file, boolean existZip, List<Integer> applyNetType, int netType) {
        this.url = url;
        this.file = file;
        this.existZip = existZip;
        this.applyNetType = applyNetType;
        this.netType = netType;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setListener(PluginDownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        // netType is fixed at construction, e.g. allowed [1] with netType 2 calls onPaused and
        // never sets downloading.
        if (applyNetType != null && !applyNetType.isEmpty() && !applyNetType.contains(netType)) {
            VADLog.d(TAG, "network type " + netType + " not in " + applyNetType + ", download paused");
            listener.onPaused();
            return;
        }
        downloading = true;
        File target = existZip ? new File(file.getPath() + ".tmp") : file;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // Any non-2xx status, e.g. 404, reaches onError as code 404, and nothing is written.
            if (code < 200 || code >= 300) {
                listener.onError(code, "HTTP " + code + " for " + url);
                return;
            }
            // The length is -1 when the server sends none; onDownloadStart then gets -1, and no
            // progress is reported.
            long total = connection.getContentLengthLong();
            listener.onDownloadStart(0, total);
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress fires only when the whole percentage changes, e.g. a total of 20000
                    // read in full 8192-byte chunks reports 40, 81, then 100.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        listener.onProgressUpdate(percent);
                    }
                }
            }
            // Without existZip the target is the file itself, so no rename happens. A failed
            // rename becomes an IOException and is handled like a write failure.
            if (target != file && !target.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
            listener.onDownloadComplete(file);
        } catch (IOException e) {
            VADLog.w(TAG, "download of " + url + " failed", e);
            // Without existZip the partial download is the destination itself, so an error deletes
            // that file.
            target.delete();
            listener.onError(ERROR_IO, String.valueOf(e.getMessage()));
        } finally {
            // Reset in finally, so the flag clears after a success, an HTTP error and an IO
            // failure alike.
            downloading = false;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
