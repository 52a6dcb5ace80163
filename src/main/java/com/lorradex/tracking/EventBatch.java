/*
 * Collects tracking events into one batch, along with a timestamp, a code, JSON params, a title
 * and a URL. All fields are public, and the setters assign values without checks.
 */
package com.lorradex.tracking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.lorradex.annotation.BuildInfo;

@BuildInfo(value = {0, 1, 231, 28})
public class EventBatch {
    public List<TrackingEvent> events;
    public long timestamp;
    public int code;
    public JSONObject params;
    public String title;
    public String url;

    // The list starts empty so addEvent works at once. setEvents stores the caller's list itself,
    // so later addEvent calls write into that list.
    public EventBatch() {
        events = new ArrayList<>();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<TrackingEvent> getEvents() {
        return events;
    }

    public void addEvent(TrackingEvent event) {
        events.add(event);
    }

    public void setEvents(List<TrackingEvent> events) {
        this.events = events;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }
}
