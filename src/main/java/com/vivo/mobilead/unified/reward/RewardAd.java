/*
 * Returns ad type 5 for every subclass, so each reward source reports the same kind to the shared
 * wrap base.
 */
package com.vivo.mobilead.unified.reward;

import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.wrap.BaseAdWrap;

/**
 * The base of one source's reward video ad.
 */
public abstract class RewardAd extends BaseAdWrap {

    public RewardAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    protected int getAdType() {
        return 5;
    }
}
