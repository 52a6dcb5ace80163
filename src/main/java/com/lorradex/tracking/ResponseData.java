/*
 * Pairs an event batch with one event and a raw byte payload. The constructor stores all three as
 * given, and only the batch and the event have getters.
 */
package com.lorradex.tracking;

import com.lorradex.annotation.BuildInfo;

@BuildInfo(value = {0, 1, 231, 1569})
public class ResponseData {
    public EventBatch info;
    public TrackingEvent data;
    public byte[] payload;

    public ResponseData(EventBatch info, TrackingEvent data, byte[] payload) {
        this.info = info;
        this.data = data;
        this.payload = payload;
    }

    public TrackingEvent getData() {
        return data;
    }

    public EventBatch getInfo() {
        return info;
    }
}
