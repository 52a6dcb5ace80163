/*
 * AdResourceCleaner keeps one of these per ad between register and unregister.
 */
package com.vivo.mobilead.util.clean;

/**
 * Told of the events of a clicked ad's app.
 */
public interface ResourceCleanListener {
    void onClean(ResourceCleanEvent event);
}
