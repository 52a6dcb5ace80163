/*
 * Carries the package name an event is about; AdResourceCleaner.handle acts only when it matches
 * the ad's package.
 */
package com.vivo.mobilead.util.clean;

/**
 * A change of a clicked ad's app, such as its install, after which the ad's resources can go.
 */
public class ResourceCleanEvent {
    private final String packageName;

    public ResourceCleanEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
