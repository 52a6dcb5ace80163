package com.vivo.mobilead.util;

/**
 * One source's load result as it reports it to the request that picks the winner.
 */
public class AdError2 {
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

    public AdError2 setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public AdError2 setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public AdError2 setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public AdError2 setToken(String token) {
        this.token = token;
        return this;
    }

    public AdError2 setShowPriority(int showPriority) {
        this.showPriority = showPriority;
        return this;
    }

    public AdError2 setPrice(int price) {
        this.price = price;
        return this;
    }

    public AdError2 setBidPrice(int bidPrice) {
        this.bidPrice = bidPrice;
        return this;
    }

    public AdError2 setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public AdError2 setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public AdError2 setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public int getSourceType() {
        return sourceType;
    }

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
