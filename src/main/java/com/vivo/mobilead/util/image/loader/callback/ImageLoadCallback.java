/*
 * ImageLoader calls at most one of these per load, on its worker thread, and always passes a null
 * gifFile.
 */
package com.vivo.mobilead.util.image.loader.callback;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Told of a loaded image: a bitmap, or a GIF's bytes.
 */
public abstract class ImageLoadCallback {

    public abstract void onBitmapLoaded(String url, Bitmap bitmap);

    public abstract void onGifLoaded(String url, byte[] gifBytes, File gifFile);
}
