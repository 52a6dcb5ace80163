package com.vivo.mobilead.util.appstore;

/**
 * A message from the app store about an ad's app (its download or install state).
 */
public class AppStoreInfo {
    private final String packageName;
    private final String message;

    public AppStoreInfo(String packageName, String message) {
        this.packageName = packageName;
        this.message = message;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMessage() {
        return message;
    }
}
