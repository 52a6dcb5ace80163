/*
 * Checks that AdStateTracker's foreground state follows the activity lifecycle only while
 * AdStateManager is started. The SDK is set up and the manager started. Two activities are then
 * driven through Robolectric's lifecycle, so the app turns to background only once both are
 * stopped. After stop(), a newly started activity no longer changes the state.
 */
package com.vivo.mobilead.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.vivo.mobilead.state.AdStateTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdStateManagerTest {

    @Test
    public void startAndStopFollowWhetherTheAppIsInTheForeground() {
        VivoAdHelper.from().setUp((Application) RuntimeEnvironment.getApplication(), "media-1");
        AdStateManager.getInstance().start();
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            assertTrue(AdStateTracker.getInstance().isAppForeground());
            // One of two visible activities is stopped and the other is still started, so the app
            // still counts as foreground.
            first.pause().stop();
            assertTrue(AdStateTracker.getInstance().isAppForeground());
            second.pause().stop();
            assertFalse(AdStateTracker.getInstance().isAppForeground());
            second.restart().resume();
            assertTrue(AdStateTracker.getInstance().isAppForeground());
        } finally {
            // Stopping in finally keeps the singleton manager from going on tracking activities in
            // later tests, even when an assertion above fails.
            AdStateManager.getInstance().stop();
        }
        assertFalse(AdStateTracker.getInstance().isAppForeground());
        // This activity is started after stop() and leaves the state at background, which shows
        // the manager no longer listens to lifecycle events.
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse(AdStateTracker.getInstance().isAppForeground());
    }
}
