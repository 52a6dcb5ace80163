/*
 * Singleton that loads one image per call on a ThreadManager worker. A BitmapCache hit is used as
 * is; otherwise HttpUtil fetches the URL. GIF bytes go undecoded to onGifLoaded, and other bytes
 * are decoded to a bitmap for onBitmapLoaded. Callbacks run on that worker thread, not the main
 * thread.
 */
package com.vivo.mobilead.util.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.HttpUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadManager;

/**
 * Loads an image off the main thread: from the bitmap cache, else from its URL (a GIF comes as its
 * bytes). Nothing is told when it fails.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String url, final ImageLoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadManager.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                Bitmap bitmap = BitmapCache.getInstance().get(url);
                try {
                    if (bitmap == null) {
                        byte[] bytes = HttpUtil.get(url);
                        // A GIF ends the load here with a null file; onBitmapLoaded is not called.
                        if (AdUtils.isGifBytes(bytes)) {
                            callback.onGifLoaded(url, bytes, null);
                            return;
                        }
                        // decodeByteArray returns null for bytes it cannot decode, which leaves
                        // the load silent.
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (Exception e) {
                    VADLog.w("ImageLoader", "no image " + url, e);
                }
                if (bitmap != null) {
                    callback.onBitmapLoaded(url, bitmap);
                }
            }
        });
    }
}
