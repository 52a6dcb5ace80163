/*
 * Reads the "positions" section from ConfigManager and takes the entry keyed by the position id. A
 * null id or an unknown position gives null rather than an exception.
 */
package com.vivo.mobilead.manager;

import org.json.JSONObject;

/**
 * Serves the config of one ad position.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The position's config, or null when the server configured no such position. */
    public JSONObject getPositionConfig(String positionId) {
        return positionId == null ? null : ConfigManager.getInstance().getSection("positions").optJSONObject(positionId);
    }
}
