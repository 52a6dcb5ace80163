/*
 * Holds an error code and its message, both fixed at construction and only read afterwards.
 */
package com.vivo.mobilead.model;

/**
 * An error as the plugin side passes it.
 */
public class VivoAdError {
    private final int errorCode;
    private final String errorMsg;

    public VivoAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
