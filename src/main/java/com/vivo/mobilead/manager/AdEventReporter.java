package com.vivo.mobilead.manager;

import com.vivo.ad.data.AdClickStat;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.constant.AdEventType;
import com.vivo.mobilead.model.constant.ClickTrigger;
import com.vivo.mobilead.util.ReportUtil;

/**
 * Reports an ad's events: its show and click to the ad's third-party monitor URLs, and how far its
 * video played to the report path.
 */
public class AdEventReporter {

    private static final AdEventReporter INSTANCE = new AdEventReporter();

    private AdEventReporter() {}

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public void report(AdData data, String type, String message) {

    }


    /** An exposure, to the ad's third-party monitor URLs of the event. */
    public static void reportShow(AdData data, AdEventType event, int rawX, int rawY, int x, int y, int left, int top,
                                  int right, int bottom, String sourceAppend, String closeInfo, String extraInfo) {
        ReportUtil.reportAdThirdPartyEvent(data, event, left, top, right, bottom, sourceAppend, extraInfo);
    }

    /** A click, to the ad's third-party monitor URLs of the event. */
    public static void reportClick(AdData data, AdEventType event, int rawX, int rawY, int x, int y, int left, int top,
                                   int right, int bottom, AdClickStat clickStat, String sourceAppend, int clickScene,
                                   String extraInfo, ClickTrigger trigger) {
        ReportUtil.reportAdThirdPartyEvent(data, event, left, top, right, bottom, sourceAppend, extraInfo);
    }

    /** How far the ad's video played, to the report path. */
    public static void reportVideo(AdData data, AdEventType event, String sourceAppend, int scene, String playSeconds,
                                   String startTime, String endTime, String status, String extraInfo, String closeInfo) {
        ReportUtil.reportVideo(data, event, sourceAppend, scene, playSeconds, startTime, endTime, status);
    }
}
