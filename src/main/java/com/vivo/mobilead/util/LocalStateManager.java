/*
 * Reads the server-sent state flag and last operation time from the config's state section, and
 * keeps a random install id in private SharedPreferences, creating it on first use.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.manager.VivoAdHelper;

import java.util.UUID;

/**
 * The install's own state: its id, and the state flag and last operation time the server sends.
 */
public class LocalStateManager {
    private static final LocalStateManager INSTANCE = new LocalStateManager();

    public static LocalStateManager getInstance() {
        return INSTANCE;
    }

    public String getStateFlag() {
        // optString gives "" and optLong gives 0 when the key is absent.
        return ConfigManager.getInstance().getSection("state").optString("flag");
    }

    public long getLastTimestamp() {
        return ConfigManager.getInstance().getSection("state").optLong("lastOpTime");
    }

    /**
     * Synchronized so two first calls cannot each create and store a different id.
     */
    synchronized String getDeviceId() {
        Context context = VivoAdHelper.from().getContext();
        if (context == null) {
            // With no context the id is "" and nothing is stored, so a later call with a context
            // still creates one.
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("vivo_ad_state", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but reads in this process see the new id at once.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
