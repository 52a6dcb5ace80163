/*
 * Holds the reported device values, each behind its own getter and setter. Every field is
 * volatile, so a value set by the loading thread is seen by readers on other threads. There is no
 * lock across fields, so a reader may see some values loaded and others not yet.
 */
package com.vivo.mobilead.model;

/**
 * The device values the SDK reports, as SensitiveInfoManager has loaded them (empty until loaded;
 * sdkInfoC is -1 until loaded).
 */
public class DeviceInfo {
    /**
     * The string fields are null until their setters run.
     */
    private volatile String androidId;
    private volatile String simCarrier;
    private volatile String imei;
    private volatile String location;
    private volatile String deviceIdentifier;
    private volatile String simOperator;
    private volatile String sdkInfoB;
    /**
     * Starts at -1, so a reader can tell an unset code from a loaded one.
     */
    private volatile int sdkInfoC = -1;
    private volatile String userAgent;
    private volatile String sdkInfoD;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getSimCarrier() {
        return simCarrier;
    }

    public void setSimCarrier(String simCarrier) {
        this.simCarrier = simCarrier;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getSdkInfoB() {
        return sdkInfoB;
    }

    public void setSdkInfoB(String sdkInfoB) {
        this.sdkInfoB = sdkInfoB;
    }

    public int getSdkInfoC() {
        return sdkInfoC;
    }

    public void setSdkInfoC(int sdkInfoC) {
        this.sdkInfoC = sdkInfoC;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getSdkInfoD() {
        return sdkInfoD;
    }

    public void setSdkInfoD(String sdkInfoD) {
        this.sdkInfoD = sdkInfoD;
    }
}
