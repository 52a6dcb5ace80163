/*
 * Holds a back URL in an immutable wrapper.
 */
package com.vivo.mobilead.model;

/**
 * Where the landing page sends the user back to.
 */
public class BackUrlInfo {
    private final String backUrl;

    public BackUrlInfo(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    /** The back URL that an activity was started with; null when there is none. */
    public static BackUrlInfo toJsonObj(String backUrl) {
        // e.g. null and "" both give null; any other string, even a single space, gives a holder.
        return backUrl == null || backUrl.isEmpty() ? null : new BackUrlInfo(backUrl);
    }
}
