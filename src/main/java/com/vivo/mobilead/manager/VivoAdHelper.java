/*
 * Keeps, in one shared instance, the application context, media id and consent flag that the rest
 * of the SDK reads, and starts the SDK through AdInitializer. The fields are volatile, so a value
 * written on one thread is seen by readers on other threads. setUp and applicationInit are
 * separate steps: the init overloads never store the context or the media id, and all of them end
 * in the VAdConfig overload.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.Context;

import com.vivo.mobilead.model.VAdConfig;
import com.vivoad.core.AdInitializer;

/**
 * Holds the application the SDK was initialised with, the media id and the user's consent.
 */
public class VivoAdHelper {
    private static final VivoAdHelper INSTANCE = new VivoAdHelper();

    private volatile Context context;
    private volatile String mediaId;
    /**
     * Consent counts as given until setAgreePrivacyStrategy(false) runs; the value held at the
     * moment applicationInit runs is the one passed on.
     */
    private volatile boolean agreePrivacyStrategy = true;

    public static VivoAdHelper from() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setUp(Application application, String mediaId) {
        this.context = application;
        this.mediaId = mediaId;
    }

    public boolean isAgreePrivacyStrategy() {
        return agreePrivacyStrategy;
    }

    public void setAgreePrivacyStrategy(boolean agree) {
        this.agreePrivacyStrategy = agree;
    }

    public void applicationInit(Application application, String mediaId) {
        applicationInit(application, mediaId, null);
    }

    /**
     * Wraps the bare media id in a VAdConfig with nothing else set; the shorter overload above
     * reaches this one with a null callback.
     */
    public void applicationInit(Application application, String mediaId, VInitCallback callback) {
        applicationInit(application, new VAdConfig.Builder().setMediaId(mediaId).build(), callback);
    }

    /** The plugin side's start: the server address and consent stay as they were set. */
    public void applicationInit(Application application, VAdConfig vAdConfig, VInitCallback callback) {
        AdInitializer.getInstance().init(application, vAdConfig, null, agreePrivacyStrategy, callback);
    }
}
