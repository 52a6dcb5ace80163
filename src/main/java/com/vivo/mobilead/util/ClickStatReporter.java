/*
 * Hands a video ad's play stat to ReportUtil.reportVideo, passing on the ad, event, source suffix,
 * type, play time, start and end times and end reason unchanged.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.constant.AdEventType;

/**
 * Reports a video ad's effective play as a click stat: how long it played, when it started and
 * ended, and why it ended ("1" close or error, "2" completion).
 */
public class ClickStatReporter {

    public static void report(AdData adData, AdEventType event, String sourceAppend, int type, String playTime,
                              String startTime, String endTime, String endReason, String extra1, String extra2) {
        ReportUtil.reportVideo(adData, event, sourceAppend, type, playTime, startTime, endTime, endReason);
    }
}
