/*
 * Chooses the renderer class for an ad config from its material.
 */
package com.lorradex.factory;

import android.content.Context;
import android.text.TextUtils;

import com.lorradex.model.AdMaterial;
import com.lorradex.render.AdRenderer;
import com.lorradex.tracking.AdConfig;
import com.lorradex.video.VideoRenderer;

public class RendererFactory {
    // A material with a video gets a video renderer, any other the plain one.
    public static AdRenderer create(Context context, AdConfig config, String scene) {
        // config must not be null. A null material or an empty videoUrl gives the plain
        // AdRenderer.
        AdMaterial material = config.material;
        if (material != null && !TextUtils.isEmpty(material.getVideoUrl())) {
            return new VideoRenderer(config);
        }
        return new AdRenderer(config);
    }
}
