/*
 * Has no storage of its own: lookups go straight to BitmapCache, so a component counts as loaded
 * as soon as a bitmap is put under its URL there.
 */
package com.vivo.mobilead.cache;

import android.graphics.Bitmap;

/**
 * The loaded images of the ads' animated components, by resource id (the image's URL); they are
 * kept in the bitmap cache with the materials.
 */
public class ComponentCache {
    private static final ComponentCache INSTANCE = new ComponentCache();

    public static ComponentCache getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded(String resourceId) {
        return get(resourceId) != null;
    }

    public Bitmap get(String resourceId) {
        return resourceId == null ? null : BitmapCache.getInstance().get(resourceId);
    }
}
