/*
 * Carries per-record tracking state: status codes, timing, a trace id, a key-value store for
 * custom values and at most one pending request. startRequest records a request with the current
 * time. finishRequest then sets its result count, reports it to RequestTracker with an error code
 * and clears it. copy builds a new record from a subset of the fields.
 */
package com.lorradex.tracking;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorradex.annotation.BuildInfo;
import com.lorradex.callback.RequestCallback;
import com.lorradex.core.KeyValueStore;
import com.lorradex.request.RequestTracker;
import com.lorradex.util.IdGenerator;

@BuildInfo(value = {0, 1, 231, 1360})
public class TrackingRecord {
    public int state = -1;
    public long groupId;
    public int mode = -1;
    public JSONArray items = null;
    public int format = 1;
    public int size;
    public long eventTime;
    public int priority = -1;
    public int weight;
    public String jobKey;
    public int jobState;
    public String value;
    // The start and update times take the clock at construction, and each new record gets a fresh
    // traceId.
    public long startTime = System.currentTimeMillis();
    public long lastLoad;
    public Bundle extras;
    public RequestTracker.Request pendingRequest;
    public String traceId = IdGenerator.newId();
    public long updateTime = System.currentTimeMillis();
    public JSONObject extraJson = null;
    public String errorCategory;
    public KeyValueStore store = KeyValueStore.getInstance("");
    public boolean enabled = false;

    public TrackingRecord copy() {
        // Only the fields below carry over, and items is shared by reference. traceId, store,
        // extras, times and pendingRequest come from the new record's own initialisers.
        TrackingRecord copy = new TrackingRecord();
        copy.state = state;
        copy.mode = mode;
        copy.items = items;
        copy.format = format;
        copy.startTime = startTime;
        copy.eventTime = eventTime;
        copy.groupId = groupId;
        copy.lastLoad = lastLoad;
        copy.priority = priority;
        copy.errorCategory = errorCategory;
        return copy;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    // Does nothing unless persist is true and both store and key are non-null; keys carry the
    // "cst_" prefix.
    public void removeCustomKey(String key, boolean persist) {
        if (persist && store != null && key != null) {
            store.remove("cst_" + key);
        }
    }

    public void putCustomLong(String key, long number, boolean persist) {
        if (persist && store != null && key != null) {
            store.putLong("cst_" + key, number);
        }
    }

    public void startRequest(int mode, String url, int format, RequestCallback callback) {
        // A second call before finishRequest replaces the pending request, so the earlier one is
        // never reported.
        pendingRequest = new RequestTracker.Request(mode, url, format, System.currentTimeMillis(), callback);
    }

    public void finishRequest(Object data, int errorCode) {
        // A list counts its elements; any other non-null result counts as one
        int dataSize = (data != null) ? 1 : 0;
        try {
            // A list of 3 gives 3, an empty list 0, a String 1, and null 0.
            if (data instanceof List) {
                dataSize = ((List) data).size();
            }
        } catch (Exception e) {
        }
        // With no started request the count is dropped. Clearing the request afterwards stops a
        // repeated finish from reporting it twice.
        if (pendingRequest != null) {
            pendingRequest.setResultCount(dataSize);
            RequestTracker.report(pendingRequest, errorCode);
            pendingRequest = null;
        }
    }
}
