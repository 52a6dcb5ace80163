/*
 * A value object for a failed load. Its code and message are fixed, the request id, token and ad
 * id come only through the five-argument constructor, and the show priority is set through a
 * chainable setter.
 */
package com.vivo.ad.model;

/**
 * A failed ad load, with the request it belongs to.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;
    private String adId;
    private String token;
    private int showPriority;
    private String requestId;

    /**
     * This form leaves the ad id, token and request id null and the priority 0; NativeAdDataLoader
     * builds errors this way.
     */
    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * The argument order is request id, token, ad id, which differs from the field order, so
     * callers must match it exactly.
     */
    public AdError(int errorCode, String errorMsg, String requestId, String token, String adId) {
        this(errorCode, errorMsg);
        this.requestId = requestId;
        this.token = token;
        this.adId = adId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getADID() {
        return adId;
    }

    public String getToken() {
        return token;
    }

    public int getShowPriority() {
        return showPriority;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public AdError setShowPriority(int showPriority) {
        this.showPriority = showPriority;
        return this;
    }
}
