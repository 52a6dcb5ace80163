package com.vivo.mobilead.util;

import com.vivo.ad.data.ClickTrack;
import com.vivo.ad.item.ClickCoordinate;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ServerConfig;
import com.vivo.mobilead.model.constant.AdEventType;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.model.constant.HopType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.thread.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's reports. Each goes to the server's report path as one JSON event, off the main
 * thread; a failed report is logged and never reaches the ad flow. Third-party events go to the
 * monitor URLs the ad carries.
 */
public class ReportUtil {
    private static final String TAG = "ReportUtil";

    public static void reportAdShow(AdClickInfo clickInfo, AdData adData, AdParams adParams, int scene, int renderType,
                                    String adType, long showDelay, String sourceType, int version) {
        send(adEvent("show", adData, adType, adParams == null ? null : adParams.getSourceAppend())
                .put("sourceType", sourceType).put("delay", showDelay).put("version", version));
    }

    public static void reportAdDsp(AdClickInfo clickInfo, AdData adData, AdParams adParams, int scene, int renderType,
                                   String adType, long showDelay, String sourceType, int version) {
        send(adEvent("dsp", adData, adType, adParams == null ? null : adParams.getSourceAppend())
                .put("sourceType", sourceType).put("delay", showDelay).put("version", version));
    }

    public static void reportAdClick(AdData adData, AdClickInfo clickInfo, boolean skip) {
        send(adEvent("click", adData, clickInfo.getAdType(), clickInfo.getSourceAppend())
                .put("clickType", clickInfo.clickType.name()).put("actionType", clickInfo.actionType)
                .put("area", clickInfo.clickAreaCode).put("x", clickInfo.upX).put("y", clickInfo.upY)
                .put("clicks", adData.getClickCount()).put("skip", skip));
    }

    public static void reportAdSkip(AdData adData, long showDuration, int reason, String adType, String sourceAppend) {
        send(adEvent("skip", adData, adType, sourceAppend).put("duration", showDuration).put("reason", reason));
    }

    public static void reportMaterialRequest(String adType, AdData adData, String reqId, long startTime, int status) {
        send(adEvent("material", adData, adType, null).put("reqId", reqId)
                .put("cost", System.currentTimeMillis() - startTime).put("status", status));
    }

    public static void reportModuleClick(AdData adData, AdClickInfo clickInfo, int moduleType) {
        send(adEvent("moduleClick", adData, null, null).put("module", moduleType)
                .put("components", clickInfo == null ? null : clickInfo.btnComponents));
    }

    public static void reportModuleExposure(AdData adData, AdClickInfo clickInfo, Integer moduleType) {
        send(adEvent("moduleExposure", adData, null, null).put("module", moduleType)
                .put("components", clickInfo == null ? null : clickInfo.adComponents));
    }

    public static void reportAdThirdPartyEvent(AdData adData, AdEventType event, String sourceAppend, String extraInfo) {
        reportToMonitors(adData, event);
    }

    public static void reportAdThirdPartyEvent(AdData adData, AdEventType event, int left, int top, int right, int bottom,
                                               String sourceAppend, String extraInfo) {
        reportToMonitors(adData, event);
    }

    public static void reportAdThirdPartyEvent(AdData adData, AdEventType event, int areaX, int areaY, int areaWidth,
                                               int areaHeight, ClickCoordinate coordinate, int downX, int downY, int upX,
                                               int upY, String sourceAppend, ClickType clickType, String extraInfo,
                                               HopType hopType) {
        reportToMonitors(adData, event);
    }

    private static void reportToMonitors(AdData adData, AdEventType event) {
        if (adData != null) {
            for (String url : adData.getMonitorUrls(event.getValue())) {
                ExposureReporter.report(url);
            }
        }
    }

    private static Event adEvent(String name, AdData adData, String adType, String sourceAppend) {
        Event event = new Event(name).put("adType", adType).put("sourceAppend", sourceAppend);
        if (adData != null) {
            event.put("adId", adData.getAdId()).put("token", adData.getToken())
                    .put("positionId", adData.getPositionId()).put("requestId", adData.getRequestId());
        }
        return event;
    }

    /** Sends one event to the server's report path, off the main thread. */
    static void send(final Event event) {
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    HttpUtil.postJson(ServerConfig.getUrl(ServerConfig.REPORT_PATH), event.json.toString());
                } catch (Exception e) {
                    VADLog.w(TAG, "report " + event.json.optString("event") + " failed", e);
                }
            }
        });
    }

    /** One report: its name, the media id and its fields. */
    static class Event {
        final JSONObject json = new JSONObject();

        Event(String name) {
            put("event", name).put("mediaId", VivoAdHelper.from().getMediaId());
        }

        Event put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                VADLog.print(e);
            }
            return this;
        }
    }

    /** The request of a position's sources (comma-separated source types). */
    public static void reportMoreRequest(String adType, String sources, String reqId, String positionId, String reportTag) {
        reportMoreRequest(adType, sources, reqId, positionId, 0, reportTag, false, null);
    }

    public static void reportMoreRequest(String adType, String sources, String reqId, String positionId, int bidMode,
                                         String reportTag, boolean bidding, String statusCode) {
        send(new Event("moreRequest").put("adType", adType).put("sources", sources).put("reqId", reqId)
                .put("positionId", positionId).put("bidMode", bidMode).put("tag", reportTag)
                .put("bidding", bidding).put("status", statusCode));
    }

    /** One source's response to a position's request. */
    public static void reportMoreResponse(String adType, String positionId, String sourceType, String thirdPositionId,
                                          int code, String token, String message, String extra, String requestId,
                                          boolean bidding) {
        send(new Event("moreResponse").put("adType", adType).put("positionId", positionId)
                .put("sourceType", sourceType).put("thirdPositionId", thirdPositionId).put("code", code)
                .put("token", token).put("msg", message).put("extra", extra).put("reqId", requestId)
                .put("bidding", bidding));
    }

    /** The show of an ad at a place on screen. */
    public static void reportAdShow(AdClickInfo clickInfo, AdData adData, int x, int y, int width, int height,
                                    String sourceType, String sourceAppend, int version) {
        send(adEvent("show", adData, sourceType, sourceAppend).put("x", x).put("y", y).put("width", width)
                .put("height", height).put("version", version));
    }

    public static void reportAdDsp(AdClickInfo clickInfo, AdData adData, int x, int y, int width, int height,
                                   String sourceType, String sourceAppend, int version) {
        send(adEvent("dsp", adData, sourceType, sourceAppend).put("x", x).put("y", y).put("width", width)
                .put("height", height).put("version", version));
    }

    /** The close of a shown ad and why it closed. */
    public static void reportAdClosed(AdData adData, int x, int y, int reason, String sourceType, String sourceAppend) {
        send(adEvent("close", adData, sourceType, sourceAppend).put("x", x).put("y", y).put("reason", reason));
    }

    public static void reportAdThirdPartyEvent(AdData adData, AdEventType event, int downX, int downY, int upX, int upY,
                                               int x, int y, int width, int height, String sourceAppend,
                                               ClickType clickType, String extraInfo) {
        reportToMonitors(adData, event);
    }

    public static void reportAdThirdPartyEvent(AdData adData, AdEventType event, float upX, float upY, float downX,
                                               float downY, ClickTrack clickTrack, int x, int y, int width, int height,
                                               String sourceAppend, ClickType clickType, String extraInfo) {
        reportToMonitors(adData, event);
    }
}
