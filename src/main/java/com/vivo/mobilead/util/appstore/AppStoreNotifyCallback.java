/*
 * AdResourceCleaner keeps one of these per ad until that ad is released.
 */
package com.vivo.mobilead.util.appstore;

/**
 * Told of app store messages about a registered ad's app.
 */
public interface AppStoreNotifyCallback {
    void onNotify(AppStoreInfo appStoreInfo);
}
