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
}
