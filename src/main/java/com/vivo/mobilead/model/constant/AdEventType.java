/*
 * Names the monitor events; each carries the lowercase string that getValue returns.
 */
package com.vivo.mobilead.model.constant;

/**
 * Events reported to an ad's third-party monitor URLs.
 */
public enum AdEventType {
    LOADED("loaded"), SHOW("show"), CLICK("click");

    private final String value;

    AdEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
