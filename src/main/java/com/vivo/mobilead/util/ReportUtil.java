/*
 * Builds every report as an Event, which is a JSONObject seeded with the event name and media id,
 * and hands it to send, which posts it as JSON on a worker thread. adEvent adds the common ad
 * fields before each report adds its own fields. A later put under the same key replaces the
 * earlier value, so call order decides which value wins. The third-party overloads skip the report
 * path and instead pass each of the ad's monitor URLs for the event to ExposureReporter.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.model.constant.ClickTrigger;
import com.vivo.ad.data.ClickTrackInfo;
import com.vivo.ad.data.ClickTrack;
import com.vivo.ad.item.ClickCoordinate;
import com.vivo.ad.model.AdButtonInfo;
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

import java.util.Map;

/**
 * The SDK's reports. Each goes to the server's report path as one JSON event, off the main
 * thread; a failed report is logged and never reaches the ad flow. Third-party events go to the
 * monitor URLs the ad carries.
 */
public class ReportUtil {
    /**
     * Tag for send's failure log; VADLog adds its own prefix to it.
     */
    private static final String TAG = "ReportUtil";

    /**
     * A null adParams leaves sourceAppend out of the event, because a null put removes the key
     * instead of storing JSON null.
     */
    public static void reportAdShow(AdClickInfo clickInfo, AdData adData, AdParams adParams, int scene, int renderType,
                                    String adType, long showDelay, String sourceType, int version) {
        send(adEvent("show", adData, adType, adParams == null ? null : adParams.getSourceAppend())
                .put("sourceType", sourceType).put("delay", showDelay).put("version", version));
    }

    /**
     * Carries the same fields as the first reportAdShow, under the event name "dsp".
     */
    public static void reportAdDsp(AdClickInfo clickInfo, AdData adData, AdParams adParams, int scene, int renderType,
                                   String adType, long showDelay, String sourceType, int version) {
        send(adEvent("dsp", adData, adType, adParams == null ? null : adParams.getSourceAppend())
                .put("sourceType", sourceType).put("delay", showDelay).put("version", version));
    }

    /**
     * Both adData and clickInfo are dereferenced, so neither may be null. The click count is read
     * when the report is built, not when it is sent. x and y are the up point of the click.
     */
    public static void reportAdClick(AdData adData, AdClickInfo clickInfo, boolean skip) {
        send(adEvent("click", adData, clickInfo.getAdType(), clickInfo.getSourceAppend())
                .put("clickType", clickInfo.clickType.name()).put("actionType", clickInfo.actionType)
                .put("area", clickInfo.clickAreaCode).put("x", clickInfo.upX).put("y", clickInfo.upY)
                .put("clicks", adData.getClickCount()).put("skip", skip));
    }

    /**
     * A null adData still sends the event; only the four ad fields are left out.
     */
    public static void reportAdSkip(AdData adData, long showDuration, int reason, String adType, String sourceAppend) {
        send(adEvent("skip", adData, adType, sourceAppend).put("duration", showDuration).put("reason", reason));
    }

    /**
     * cost is wall-clock time since startTime, taken when the report is built. For example, a
     * startTime 1200 ms ago gives cost 1200. So startTime must come from System.currentTimeMillis.
     */
    public static void reportMaterialRequest(String adType, AdData adData, String reqId, long startTime, int status) {
        send(adEvent("material", adData, adType, null).put("reqId", reqId)
                .put("cost", System.currentTimeMillis() - startTime).put("status", status));
    }

    /**
     * Sends the clicked button components; a null clickInfo drops the components key.
     */
    public static void reportModuleClick(AdData adData, AdClickInfo clickInfo, int moduleType) {
        send(adEvent("moduleClick", adData, null, null).put("module", moduleType)
                .put("components", clickInfo == null ? null : clickInfo.btnComponents));
    }

    /**
     * Sends the ad's components, unlike reportModuleClick, which sends the button components. A
     * null moduleType drops the module key.
     */
    public static void reportModuleExposure(AdData adData, AdClickInfo clickInfo, Integer moduleType) {
        send(adEvent("moduleExposure", adData, null, null).put("module", moduleType)
                .put("components", clickInfo == null ? null : clickInfo.adComponents));
    }

    /**
     * Pings each of the ad's monitor URLs for this event; nothing is sent to the report path.
     */
    public static void reportAdThirdPartyEvent(AdData adData, AdEventType event, String sourceAppend, String extraInfo) {
        reportToMonitors(adData, event);
    }

    public static void reportAdThirdPartyEvent(AdData adData, AdEventType event, int left, int top, int right, int bottom,
                                               String sourceAppend, String extraInfo) {
        reportToMonitors(adData, event);
    }

    /**
     * Uses the same monitor dispatch, keyed only by the ad and event.
     */
    public static void reportAdThirdPartyEvent(AdData adData, AdEventType event, int areaX, int areaY, int areaWidth,
                                               int areaHeight, ClickCoordinate coordinate, int downX, int downY, int upX,
                                               int upY, String sourceAppend, ClickType clickType, String extraInfo,
                                               HopType hopType) {
        reportToMonitors(adData, event);
    }

    /**
     * A null ad sends nothing. The URL list comes from the ad for the event's value, and each URL
     * goes to ExposureReporter in list order.
     */
    private static void reportToMonitors(AdData adData, AdEventType event) {
        if (adData != null) {
            for (String url : adData.getMonitorUrls(event.getValue())) {
                ExposureReporter.report(url);
            }
        }
    }

    /**
     * Seeds every ad-level report. adType and sourceAppend go in first, and a null ad leaves out
     * the id, token, position and request id, so the report still goes out. Callers' later puts
     * can override these keys, as reportVideoPreload does with token.
     */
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
                    // The URL is looked up from ServerConfig on the worker thread, at send time.
                    HttpUtil.postJson(ServerConfig.getUrl(ServerConfig.REPORT_PATH), event.json.toString());
                } catch (Exception e) {
                    // Any failure, from the network or the config lookup, is only logged with the
                    // event name. The event is then dropped, not retried, and callers never see
                    // the error.
                    VADLog.w(TAG, "report " + event.json.optString("event") + " failed", e);
                }
            }
        });
    }

    /** One report: its name, the media id and its fields. */
    static class Event {
        /**
         * Filled on the caller's thread, then read by the worker thread in send.
         */
        final JSONObject json = new JSONObject();

        Event(String name) {
            // Every event starts with its name under "event" and the media id read when the event
            // is built.
            put("event", name).put("mediaId", VivoAdHelper.from().getMediaId());
        }

        Event put(String key, Object value) {
            // Returns this so fields can be chained. A null value removes the key. A
            // JSONException, such as from a null key, is logged and only that field is skipped, so
            // the chain continues.
            try {
                json.put(key, value);
            } catch (JSONException e) {
                VADLog.print(e);
            }
            return this;
        }

        Event putAll(Map<String, String> fields) {
            // A null map adds nothing. Keys already present, including event and mediaId, are
            // replaced by the map's values.
            if (fields != null) {
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    put(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }
    }

    /** A plugin event of the given type, with the plugin's fields. */
    public static void reportPlugin(String type, Map<String, String> properties) {
        // type is put after the map, so it overrides any "type" key among the properties.
        send(new Event("plugin").putAll(properties).put("type", type));
    }

    public static void reportPlugin(Map<String, String> properties) {
        // With no type parameter, the event keeps whatever type key the properties carry, or none.
        send(new Event("plugin").putAll(properties));
    }

    /** A native ad's show, with where its container lies. */
    public static void reportAdShow(AdClickInfo clickInfo, AdData adData, int left, int top, int right, int bottom,
                                    String adType, String sourceAppend, int version) {
        // Example: left 0, top 120, right 1080 and bottom 720 give area "0,120,1080,720". A null
        // clickInfo drops the container key.
        send(adEvent("show", adData, adType, sourceAppend).put("area", left + "," + top + "," + right + "," + bottom)
                .put("version", version).put("container", clickInfo == null ? null : clickInfo.containerInfo));
    }

    /** A native ad's counted exposure, with how its action buttons and compliance views look. */
    public static void reportAdDsp(AdClickInfo clickInfo, AdData adData, int left, int top, int right, int bottom,
                                   String adType, String sourceAppend, int version, Map<String, String> displayParams) {
        // displayParams becomes a JSONObject on the caller's thread, before send runs.
        send(adEvent("dsp", adData, adType, sourceAppend).put("area", left + "," + top + "," + right + "," + bottom)
                .put("version", version).put("display", new JSONObject(displayParams))
                .put("buttons", clickInfo == null ? null : clickInfo.buttonsInfo));
    }

    public static void reportAdClosed(AdData adData, String closeInfo, String adType, int x, int y, int reason,
                                      String sourceAppend, Map<String, String> displayParams) {
        // Builds the display object from displayParams in the same way as the native reportAdDsp,
        // next to the close reason and point.
        send(adEvent("close", adData, adType, sourceAppend).put("reason", reason).put("x", x).put("y", y)
                .put("display", new JSONObject(displayParams)));
    }

    /** A float layer or popup shown: scene 3 a float button, 7 the activation popup. */
    public static void reportFloatLayerShow(AdData adData, AdButtonInfo button, int scene) {
        // Delegates with seconds 0 and popupType 0.
        reportFloatLayerShow(adData, button, scene, 0, 0);
    }

    public static void reportFloatLayerShow(AdData adData, AdButtonInfo button, int scene, int seconds, int popupType) {
        // A null button drops buttonType; otherwise its int type is boxed into the event.
        send(adEvent("floatLayer", adData, null, null).put("scene", scene)
                .put("buttonType", button == null ? null : button.getType()).put("seconds", seconds)
                .put("popupType", popupType));
    }

    /** A light component that could not show: 1 not loaded, 3 not animated, 6 failed, 8 too small. */
    public static void reportLightComponentsError(AdData adData, AdButtonInfo button, String sourceAppend, int code,
                                                  int scene) {
        // code and scene are passed through; a null button drops buttonType.
        send(adEvent("componentError", adData, null, sourceAppend).put("code", code).put("scene", scene)
                .put("buttonType", button == null ? null : button.getType()));
    }

    public static void reportPrivacyPolicyDialogClick(AdData adData, String sourceAppend) {
        // Sends only the common ad fields and sourceAppend.
        send(adEvent("privacyClick", adData, null, sourceAppend));
    }

    /** How far an ad's video played: status 2 played to the end, 1 stopped or failed. */
    public static void reportVideo(AdData adData, AdEventType event, String sourceAppend, int scene, String playSeconds,
                                   String startTime, String endTime, String status) {
        // event is dereferenced for its value, so it must not be null. The seconds, times and
        // status are sent as the strings given.
        send(adEvent("video", adData, null, sourceAppend).put("type", event.getValue()).put("scene", scene)
                .put("seconds", playSeconds).put("start", startTime).put("end", endTime).put("status", status));
    }

    /** A loader's request to several sources: which were asked and why any gave no token. */
    public static void reportMoreRequest(String adType, String sourceTypes, String reqId, String positionId, int count,
                                         String reportTag, boolean bidding, String tokenStatus) {
        // Built from Event directly, so no ad fields are added; the position and request id come
        // from the parameters.
        send(new Event("moreRequest").put("adType", adType).put("sources", sourceTypes).put("reqId", reqId)
                .put("positionId", positionId).put("count", count).put("tag", reportTag).put("bidding", bidding)
                .put("tokenStatus", tokenStatus));
    }

    /** A loader's request to its sources, in waterfall: which source types it asked. */
    public static void reportMoreRequest(String adType, String sources, String reqId, String positionId, String reportTag) {
        // Uses the same event name as the form above, but has no count, bidding or tokenStatus
        // keys.
        send(new Event("moreRequest").put("adType", adType).put("sources", sources).put("reqId", reqId)
                .put("positionId", positionId).put("tag", reportTag));
    }

    /** One source's answer to a loader's request. */
    public static void reportMoreResponse(String adType, String positionId, String sourceType, String thirdPositionId,
                                          int code, String token, String message, String extra, String requestId,
                                          boolean bidding) {
        // The request id goes under "requestId" here, while the moreRequest reports use "reqId".
        send(new Event("moreResponse").put("adType", adType).put("positionId", positionId).put("sourceType", sourceType)
                .put("thirdPositionId", thirdPositionId).put("code", code).put("token", token).put("msg", message)
                .put("extra", extra).put("requestId", requestId).put("bidding", bidding));
    }

    /** The server answered a request with ads. */
    public static void reportAdResponse(String adType, String reqId, AdData firstAd, int count) {
        // Ad fields come from the first ad only; a null firstAd still sends reqId and count.
        send(adEvent("response", firstAd, adType, null).put("reqId", reqId).put("count", count));
    }

    /** A video preload finished; errorCode 0 when the video is cached. */
    public static void reportVideoPreload(AdData adData, String adType, String token, int renderType, int bidPrice,
                                          long duration, int errorCode, String errorMsg) {
        // The token parameter is put after adEvent, so it replaces the ad's own token in the
        // event.
        send(adEvent("videoPreload", adData, adType, null).put("token", token).put("renderType", renderType)
                .put("bidPrice", bidPrice).put("duration", duration).put("code", errorCode).put("msg", errorMsg));
    }

    /** A request to a third-party ad SDK. */
    public static void reportThirdAdRequest(String positionId, String reqId, String adType, int count, int version,
                                            int scene, int sourceType, int requestType, int orientation, boolean bidding) {
        // Every field is a parameter sent as given; no ad fields are added.
        send(new Event("thirdRequest").put("positionId", positionId).put("reqId", reqId).put("adType", adType)
                .put("count", count).put("version", version).put("scene", scene).put("sourceType", sourceType)
                .put("requestType", requestType).put("orientation", orientation).put("bidding", bidding));
    }

    /** A third-party ad SDK's answer: status 1 loaded, 2 failed with the code. */
    public static void reportThirdAdResponse(String positionId, String reqId, String adType, String token, int version,
                                             int scene, int status, int code, String msg, int sourceType, boolean bidding) {
        // code and msg are sent whatever the status, including for status 1.
        send(new Event("thirdResponse").put("positionId", positionId).put("reqId", reqId).put("adType", adType)
                .put("token", token).put("version", version).put("scene", scene).put("status", status)
                .put("code", code).put("msg", msg).put("sourceType", sourceType).put("bidding", bidding));
    }

    /** A third-party ad shown. */
    public static void reportThirdAdShow(String adType, String sourceType, String token, String reqId, String puuid,
                                         long showDelay, int version, boolean bidding) {
        // showDelay goes under "delay", as in the first reportAdShow.
        send(new Event("thirdShow").put("adType", adType).put("sourceType", sourceType).put("token", token)
                .put("reqId", reqId).put("puuid", puuid).put("delay", showDelay).put("version", version)
                .put("bidding", bidding));
    }

    /** A third-party ad clicked. */
    public static void reportThirdAdClick(String adType, String sourceType, String token, String reqId, String puuid,
                                          int version, boolean auto, boolean bidding) {
        send(new Event("thirdClick").put("adType", adType).put("sourceType", sourceType).put("token", token)
                .put("reqId", reqId).put("puuid", puuid).put("version", version).put("auto", auto)
                .put("bidding", bidding));
    }

    public static void reportAdDsp(AdClickInfo clickInfo, AdData adData, int x, int y, int width, int height,
                                   String sourceType, String sourceAppend, int version) {
        // Sends the view's x, y, width and height as separate keys instead of one area string.
        // sourceType fills the adType key.
        send(adEvent("dsp", adData, sourceType, sourceAppend).put("x", x).put("y", y).put("width", width)
                .put("height", height).put("version", version));
    }

    /** The close of a shown ad and why it closed. */
    public static void reportAdClosed(AdData adData, int x, int y, int reason, String sourceType, String sourceAppend) {
        // sourceType fills the adType key here as well.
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

    public static void reportAdClick(AdData adData, AdClickInfo clickInfo, ClickTrackInfo trackInfo, boolean buttonClick) {
        // buttonClick becomes the skip flag of the three-argument form, so the same click event is
        // sent.
        reportAdClick(adData, clickInfo, buttonClick);
    }

    public static void reportAdThirdPartyEvent(AdData adData, AdEventType event, float downX, float downY, float upX,
                                               float upY, ClickTrackInfo trackInfo, int x, int y, int width, int height,
                                               String sourceAppend, ClickType clickType, String extraInfo,
                                               ClickTrigger trigger) {
        // Uses the same monitor dispatch as the other third-party overloads.
        reportToMonitors(adData, event);
    }

    /** The end of a shown interactive ad, with what its button did. */
    public static void reportAdOver(AdData adData, String sourceAppend, Map<String, String> params) {
        // params, such as a map from ReportParamsBuilder, are merged after the ad fields and can
        // replace them; a null map adds nothing.
        send(adEvent("adOver", adData, null, sourceAppend).putAll(params));
    }

    /** The close of a video ad: where its video stood (ms) and why it closed. */
    public static void reportAdClosed(AdData adData, String sourceAppend, String sourceType, int scene, int position,
                                      int reason) {
        // sourceType fills the adType key; scene, position and reason are sent as given.
        send(adEvent("close", adData, sourceType, sourceAppend).put("scene", scene).put("position", position)
                .put("reason", reason));
    }

    public static void reportVideoPlay(AdData adData, int position, int duration, int reason, String sourceAppend,
                                       String sourceType) {
        // position and duration are sent as given; nothing checks that position lies within
        // duration.
        send(adEvent("videoPlay", adData, sourceType, sourceAppend).put("position", position)
                .put("duration", duration).put("reason", reason));
    }
}
