package com.vivo.mobilead.util;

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
        try (InputStream in = ResourceUtils.class.getClassLoader().getResourceAsStream("assets/" + name)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            VADLog.w("ResourceUtils", "no image " + name, e);
            return null;
        }
    }
}
