/*
 * Holds the whole server config as one JSONObject behind a volatile field, so update swaps it at
 * once for readers on other threads. Getters read it with opt calls and fall back to defaults.
 */
package com.vivo.mobilead.manager;

import org.json.JSONObject;

/**
 * The media's config as the server last sent it: positions and their sources, switches, timeouts
 * and monitor URLs.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile JSONObject config = new JSONObject();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void update(JSONObject config) {
        this.config = config;
    }

    /** A section of the config; empty when the server sent none. */
    public JSONObject getSection(String name) {
        JSONObject section = config.optJSONObject(name);
        // A fresh empty object is returned each time, so writing to it does not change the stored
        // config.
        return section == null ? new JSONObject() : section;
    }

    /** The configured splash fetch delay in ms; 0 leaves it to the app's timeout. */
    public long getSplashFetchDelay() {
        return config.optLong("splashFetchDelay");
    }

    public boolean isVideoPreloadEnabled() {
        // Defaults to true when the key is absent, unlike the splash delay, which defaults to 0.
        return config.optBoolean("videoPreload", true);
    }

    public JSONObject getConfig() {
        return config;
    }
}
