/*
 * Only the source type differs from the other native sources; results loaded through BaseUnifiedAd
 * are tagged CSJ from getSourceType.
 */
package com.vivo.mobilead.unified.vnative;

import android.content.Context;

import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BaseUnifiedAd;

/**
 * The CSJ native source: loads through the SDK's own path for its own position id and tags its
 * results CSJ.
 */
public class CsjNativeAd extends BaseUnifiedAd {

    public CsjNativeAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.CSJ;
    }
}
