/*
 * Makes a cheap blur by shrinking a bitmap and stretching it back with filtering; the result, or
 * the failure, goes to the callback on the caller's thread before blur returns.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;

/**
 * Blurs an image for a background: scaled down by the radius and back up, so neighbours blend.
 */
public class BitmapBlurUtils {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Each side is clamped to at least 1 pixel, because createScaledBitmap rejects zero sizes.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** @param sampling how many times smaller the image is made before it is scaled back */
    public static void blur(Bitmap bitmap, float radius, int sampling, BlurCallback callback) {
        try {
            // For radius 20 and sampling 2 the factor is 20*2/10 = 4, so a 400x200 image shrinks
            // to 100x50; a result below 1 becomes 1 and the image is not shrunk.
            int factor = Math.max(1, (int) (radius * sampling / 10));
            Bitmap small = scale(bitmap, bitmap.getWidth() / factor, bitmap.getHeight() / factor);
            callback.onBlurred(scale(small, bitmap.getWidth(), bitmap.getHeight()));
        } catch (RuntimeException e) {
            // Any runtime failure, such as a null bitmap, ends here instead of reaching the
            // caller.
            callback.onFailed();
        }
    }

    public interface BlurCallback {
        void onBlurred(Bitmap result);

        void onFailed();
    }
}
