/*
 * Holds display settings for a tracking event: a screen mode, two font sizes, a quality level and
 * an on/off flag. The screen-mode and font-size setters replace out-of-range input with defaults.
 * The font bounds come from the current screen size, converted from pixels to dp through the
 * shared SDK context. isEnabled lets callers test an event's config without their own null checks.
 */
package com.lorradex.tracking;

import com.lorradex.annotation.BuildInfo;
import com.lorradex.core.SdkContext;
import com.lorradex.util.ScreenUtils;

@BuildInfo(value = {0, 1, 231, 14})
public class DisplayConfig {
    public int quality = 1;
    public int flag = 0;
    public int screenMode;
    public int fontSize;
    public int bigFontSize;

    public int getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(int screenMode) {
        // Any mode outside 1 to 4 is stored as 2, so both 0 and 5 become 2.
        if (screenMode != 1 && screenMode != 2 && screenMode != 3 && screenMode != 4) {
            this.screenMode = 2;
        } else {
            this.screenMode = screenMode;
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        // The size must lie strictly between 0 and the screen height in dp; on a 640 dp tall
        // screen, 640 or 0 stores 16.
        if (fontSize > 0 && fontSize < this.getMaxSizeByHeight()) {
            this.fontSize = fontSize;
        } else {
            this.fontSize = 16;
        }
    }

    public int getBigFontSize() {
        return bigFontSize;
    }

    public void setBigFontSize(int bigFontSize) {
        if (bigFontSize > 0 && bigFontSize < this.getMaxSizeByWidth()) {
            this.bigFontSize = bigFontSize;
        } else if (screenMode != 3 && screenMode != 4) {
            this.bigFontSize = 16;
        } else {
            this.bigFontSize = 30;
        }
    }

    private int getMaxSizeByWidth() {
        int width = ScreenUtils.getScreenWidth(SdkContext.getContext());
        return ScreenUtils.pxToDp(SdkContext.getContext(), width);
    }

    private int getMaxSizeByHeight() {
        int height = ScreenUtils.getScreenHeight(SdkContext.getContext());
        return ScreenUtils.pxToDp(SdkContext.getContext(), height);
    }

    public int getQuality() {
        // Every stored value other than 2 reads back as 1.
        if (quality == 2) {
            return 2;
        }
        return 1;
    }

    public void setQuality(int q) {
        this.quality = q;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int f) {
        this.flag = f;
    }

    public static boolean isEnabled(TrackingEvent message) {
        return message != null && message.getDisplayConfig() != null && message.getDisplayConfig().getFlag() == 1;
    }
}
