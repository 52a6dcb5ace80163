/*
 * Plain holder of one source's response, filled field by field; a field that is never set stays
 * null or 0.
 */
package com.vivo.mobilead.model;

/**
 * One source's response, as the loaders report it.
 */
public class AdResponseInfo {
    public String positionId;
    public int sourceType;
    public String thirdPositionId;
    public int code;
    public String token;
    public String message;
    public String extra;
    public String requestId;
}
