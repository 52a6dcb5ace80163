/*
 * Singleton that stores an enabled flag and passes start and stop on to the AdStateTracker
 * singleton. The flag is only set and read here, and start and stop do not check it.
 */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.state.AdStateTracker;

public class AdStateManager {

    private static final AdStateManager INSTANCE = new AdStateManager();

    private boolean enabled = false;

    private AdStateManager() {}

    public static AdStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void start() {
        AdStateTracker.getInstance().start();
    }

    public void stop() {
        AdStateTracker.getInstance().stop();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}
