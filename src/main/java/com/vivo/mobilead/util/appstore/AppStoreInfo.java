/*
 * Holds one app store message, fixed at construction; notifyAppStore shows it when it is not
 * empty.
 */
package com.vivo.mobilead.util.appstore;

/**
 * A message from the app store about an ad's app (its download or install state).
 */
public class AppStoreInfo {
    private final String message;

    public AppStoreInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
