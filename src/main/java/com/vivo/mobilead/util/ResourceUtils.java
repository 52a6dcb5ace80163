/*
 * Loads images bundled as class-loader resources under the "assets/" prefix and decodes them with
 * BitmapFactory. getAssetDrawable wraps the result with the context's resources.
 */
package com.vivo.mobilead.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The SDK's own images, shipped in its jar under assets/.
 */
public class ResourceUtils {

    /** The image, or null when there is none under the name. */
    public static Bitmap getBitmap(Context context, String name) {
        // try-with-resources closes the stream on every path. A missing resource gives a null
        // stream, not an exception.
        try (InputStream in = ResourceUtils.class.getClassLoader().getResourceAsStream("assets/" + name)) {
            // decodeStream itself yields null for data it cannot decode.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            VADLog.w("ResourceUtils", "no image " + name, e);
            return null;
        }
    }

    /** The image as a drawable, or null when there is none under the name. */
    public static Drawable getAssetDrawable(Context context, String name) {
        Bitmap bitmap = getBitmap(context, name);
        // Passing the context's resources lets the drawable take the screen's density.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
