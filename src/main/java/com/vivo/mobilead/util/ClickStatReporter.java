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
        ReportUtil.send(new ReportUtil.Event("clickStat").put("adId", adData.getAdId()).put("token", adData.getToken())
                .put("eventType", event.getValue()).put("sourceAppend", sourceAppend).put("type", type)
                .put("playTime", playTime).put("startTime", startTime).put("endTime", endTime)
                .put("endReason", endReason));
    }
}
