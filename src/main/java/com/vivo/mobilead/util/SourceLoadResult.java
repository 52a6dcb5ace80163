/*
 * Mutable record whose setters store one field and return the same object, so a result is built as
 * one chain, e.g. new SourceLoadResult().setSourceType(t).setSuccess(true).setToken(tok). Fields
 * that are never set keep the Java defaults: 0, false or null. The getters hand back the values as
 * stored, with no checks.
 */
package com.vivo.mobilead.util;

/**
 * One source's load result as it reports it to the request that picks the winner.
 */
public class SourceLoadResult {
    private int sourceType;
    private boolean success;
    private String adId;
    private String token;
    private int showPriority;
    private int price;
    private int bidPrice;
    private int errorCode;
    private String errorMsg;
    private String requestId;

    public SourceLoadResult setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public SourceLoadResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public SourceLoadResult setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public SourceLoadResult setToken(String token) {
        this.token = token;
        return this;
    }

    public SourceLoadResult setShowPriority(int showPriority) {
        this.showPriority = showPriority;
        return this;
    }

    public SourceLoadResult setPrice(int price) {
        this.price = price;
        return this;
    }

    public SourceLoadResult setBidPrice(int bidPrice) {
        this.bidPrice = bidPrice;
        return this;
    }

    public SourceLoadResult setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public SourceLoadResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public SourceLoadResult setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * false until setSuccess(true) is called, so a result that was never filled in reads as a
     * failure.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public int getShowPriority() {
        return showPriority;
    }

    public int getPrice() {
        return price;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
