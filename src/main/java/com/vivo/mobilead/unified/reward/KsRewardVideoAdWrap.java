/*
 * Loads the ad that the bid response assigned to the KS source through the shared doVivoAdLoad
 * path. It differs from the other source wraps only in the KS tag that RewardAdWrap puts on every
 * load result.
 */
package com.vivo.mobilead.unified.reward;

import android.content.Context;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * The KS source's reward video: it loads the ad of its bid through the SDK's own path and tags
 * its results KS.
 */
public class KsRewardVideoAdWrap extends RewardAdWrap {

    public KsRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.KS;
    }

    @Override
    public void loadAdItem(AdData ad, long timeStamp) {
        doVivoAdLoad(ad, timeStamp);
    }
}
