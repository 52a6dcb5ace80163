/*
 * Preloads a video on a worker thread by streaming it over HttpURLConnection into a .part file,
 * renamed to the MD5-named cache file only when complete. Progress and the end are reported on the
 * main thread. The running map is the shared state: preload puts the listener in and cancel takes
 * it out. Download, progress and the finish step each check that the mapped listener is still
 * theirs before acting, so a cancelled or replaced download stops and falls silent.
 */
package com.vivo.mobilead.videopreload;

import android.text.TextUtils;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.videocache.CacheListener;
import com.vivo.mobilead.videocache.CacheResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads ad videos into the app's cache before they are shown, one file per video URL, so the
 * player can play them from the file. A cancelled download stops, keeps no file and tells its
 * listener nothing more. Listeners are called on the main thread.
 */
public class VideoPreloadManager {
    private static final String TAG = "VideoPreloadManager";
    private static final VideoPreloadManager INSTANCE = new VideoPreloadManager();
    /**
     * Used for both the connect and the read timeout, in ms.
     */
    private static final int TIMEOUT = 5000;

    /** The listener of each running download, by URL. */
    private final Map<String, CacheListener> running = new ConcurrentHashMap<>();

    public static VideoPreloadManager getInstance() {
        return INSTANCE;
    }

    public void preload(final String url, final CacheListener listener) {
        if (TextUtils.isEmpty(url)) {
            // listener must be non-null. These first two outcomes are called at once on the
            // caller's thread, not posted.
            listener.onCacheFinished(new CacheResult(1, "no video url"));
            return;
        }
        final File file = cacheFile(url);
        if (file.exists()) {
            listener.onCacheAvailable(file, url, 100);
            listener.onCacheFinished(new CacheResult(0, null));
            return;
        }
        // Put before the task starts so the first check in the read loop passes. A second preload
        // of the same URL with another listener replaces this one, and the first download then
        // stops at its next check.
        running.put(url, listener);
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Writing to a separate .part file and renaming at the end keeps the cache file
                // absent until the whole video is in, which is what file.exists relies on.
                File part = new File(file.getPath() + ".part");
                CacheResult result;
                try {
                    download(url, part, file, listener);
                    result = new CacheResult(0, null);
                } catch (Exception e) {
                    VADLog.w(TAG, "video preload failed", e);
                    result = new CacheResult(1, "视频下载失败：" + e.getMessage());
                }
                // After success the rename has already moved the data, so this only removes what a
                // failed or cancelled download left.
                part.delete();
                final CacheResult finished = result;
                TaskExecutor.runOnMain(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        // The two-argument remove succeeds only while this listener is still
                        // mapped. A cancelled or replaced download therefore reports nothing and
                        // leaves a newer entry alone.
                        if (running.remove(url, listener)) {
                            listener.onCacheFinished(finished);
                        }
                    }
                });
            }
        });
    }

    /** Stops the download of the URL; a finished file stays. */
    public void cancel(String url) {
        if (url != null) {
            // The running download sees the missing entry at its next buffer and stops through its
            // failure path.
            running.remove(url);
        }
    }

    /** The cached video of the URL, or null while it is not all downloaded. */
    public File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = cacheFile(url);
        return file.exists() ? file : null;
    }

    private void download(final String url, File part, final File file, final CacheListener listener) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // Accepts any 2xx: 200 and 206 pass, 304 and 404 fail.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length; percents then stay 0 until the final 100.
            long length = connection.getContentLengthLong();
            long done = 0;
            int percents = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked before each write, so a cancel stops the download within one 8 KB
                    // buffer.
                    if (running.get(url) != listener) {
                        throw new IllegalStateException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Scaled to 99 so that 100 is only sent after the rename; the product is a
                    // long. Example: 505,000 of 1,000,000 bytes gives 505,000 * 99 / 1,000,000 =
                    // 49.
                    int now = length > 0 ? (int) (done * 99 / length) : 0;
                    // Posts only when the whole percent rises, so at most 99 updates per download.
                    if (now > percents) {
                        percents = now;
                        progress(url, part, listener, now);
                    }
                }
            }
            // Runs after the streams close, so the data is complete on disk. A cancel after the
            // last read, or a failed rename, is treated as a failure.
            if (running.get(url) != listener || !part.renameTo(file)) {
                throw new IllegalStateException("cancelled");
            }
            progress(url, file, listener, 100);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posted to the main thread and checked again there, so a cancel between posting and running
     * drops the update.
     */
    private void progress(final String url, final File file, final CacheListener listener, final int percents) {
        TaskExecutor.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (running.get(url) == listener) {
                    listener.onCacheAvailable(file, url, percents);
                }
            }
        });
    }

    private static File cacheFile(String url) {
        File dir = new File(VivoAdHelper.from().getContext().getCacheDir(), "video_cache");
        // Called on every lookup, so a removed directory is made again.
        dir.mkdirs();
        return new File(dir, md5(url) + ".mp4");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops, so every name is 32 hex
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Fallback name from the URL's hash code when MD5 cannot be used.
            return Integer.toHexString(text.hashCode());
        }
    }
}
