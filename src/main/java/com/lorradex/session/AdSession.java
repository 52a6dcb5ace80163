/*
 * Creates a session with one InteractionModule and one ParamsModule keyed by their classes, and
 * sets SdkContext on construction.
 */
package com.lorradex.session;

import android.content.Context;

import com.lorradex.core.SdkContext;
import com.lorradex.interaction.InteractionModule;
import com.lorradex.params.ParamsModule;
import com.lorradex.tracking.AdConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * One showing of an ad in a scene, with the modules that it binds; starting one sets the part's
 * context.
 */
public class AdSession {
    private final Map<Class<?>, Object> modules = new HashMap<>();

    public AdSession(Context context, AdConfig config, String scene, int adType) {
        // Every new session resets SdkContext, so the latest non-null context wins.
        SdkContext.init(context);
        modules.put(InteractionModule.class, new InteractionModule());
        modules.put(ParamsModule.class, new ParamsModule());
    }

    public <T> T getModule(Class<T> type) {
        // Looks up by exact class; any type other than the two stored gives null.
        return type.cast(modules.get(type));
    }
}
