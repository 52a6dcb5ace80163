/*
 * Provides the shared state for an ad object: the host activity, the position id, session, device
 * and source ids, a config map and a result listener. The constructor fills the device id, session
 * id and config map from the utility classes, and the setters can override them afterwards.
 * Subclasses report outcomes through notifyResult.
 */
package com.vivo.mobilead;

import android.app.Activity;

import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.params.VideoPlaybackCallback;
import com.vivo.mobilead.util.AdConfigUtil;
import com.vivo.mobilead.util.SourceLoadResult;
import com.vivo.mobilead.util.DeviceInfo;

import java.util.HashMap;

public abstract class AdBase {
    protected Activity activity;
    protected String posId;
    protected String sessionId;
    protected String deviceId;

    protected String sourceId;
    protected AdExtendCallback listener;

    public AdBase(Activity activity, String posID, VideoPlaybackCallback videoListener) {
        this.activity = activity;
        this.posId = posID;
        deviceId = DeviceInfo.getDeviceId();
        sessionId = DeviceInfo.getSessionId();
        // Field initializers run before the constructor body, so this value replaces the empty map
        // created at the field declaration.
        configMap = AdConfigUtil.getConfigMap();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setListener(AdExtendCallback listener) {
        this.listener = listener;
    }

    protected void notifyResult(SourceLoadResult result) {
        // The listener is read into a local first, so a release() on another thread between the
        // null check and the call cannot cause a NullPointerException.
        AdExtendCallback listener = this.listener;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * After release, notifyResult silently does nothing until a new listener is set.
     */
    public void release() {
        this.activity = null;
        this.listener = null;
    }

    /**
     * Starts as an empty map, but every constructor call replaces it with the map from
     * AdConfigUtil.
     */
    protected HashMap<Integer, String> configMap = new HashMap<>();

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
