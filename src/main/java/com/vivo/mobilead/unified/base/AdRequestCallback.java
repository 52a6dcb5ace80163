/*
 * AdRequest calls onResponse once for each stored source result, then exactly one of onSuccess,
 * with the winning source type, or onFailed.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.AdResponseInfo;

/**
 * What a request tells its loader: each source's response, then the winning source or the
 * failure.
 */
public interface AdRequestCallback {
    void onFailed(int errorCode, String errorMsg);

    void onSuccess(Integer adType);

    void onResponse(AdResponseInfo adResponseInfo);
}
