/*
 * Checks how DisplayConfig's setters clamp or reject values on a screen fixed by the qualifiers at
 * 360 by 640 dp. A font size is accepted only below the height in dp, and a big font size only
 * below the width. A refused value falls back to a default that depends on the screen mode.
 * Out-of-range modes and quality values also fall back, and isEnabled reads the config attached to
 * an event.
 */
package com.lorradex.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorradex.core.SdkContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DisplayConfigTest {
    private final DisplayConfig config = new DisplayConfig();

    @Before
    public void setUp() {
        SdkContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fontSizesClampAgainstTheScreenInDp() {
        config.setFontSize(639);
        assertEquals(639, config.getFontSize());
        // 640 equals the screen height in dp, so it is refused and the size falls back to 16; 639
        // is the largest value kept. 0 falls back to 16 as well.
        config.setFontSize(640);
        assertEquals(16, config.getFontSize());
        config.setFontSize(0);
        assertEquals(16, config.getFontSize());

        config.setBigFontSize(359);
        assertEquals(359, config.getBigFontSize());
        config.setBigFontSize(360);
        assertEquals(16, config.getBigFontSize());
        // In screen mode 3 the same refused 360 gives 30 instead of 16, so the fallback follows
        // the mode.
        config.setScreenMode(3);
        config.setBigFontSize(360);
        assertEquals(30, config.getBigFontSize());
    }

    @Test
    public void outOfRangeModesAndQualityFallBack() {
        // Mode 5 is not kept and reads back as 2. Quality 3 reads back as 1, while quality 2 is
        // kept.
        config.setScreenMode(5);
        assertEquals(2, config.getScreenMode());
        config.setQuality(3);
        assertEquals(1, config.getQuality());
        config.setQuality(2);
        assertEquals(2, config.getQuality());

        TrackingEvent event = new TrackingEvent("show");
        // A fresh event has no displayConfig, so isEnabled is false. Once the config is attached
        // and flag 1 is set, it becomes true.
        assertFalse(DisplayConfig.isEnabled(event));
        event.displayConfig = config;
        config.setFlag(1);
        assertTrue(DisplayConfig.isEnabled(event));
    }
}
