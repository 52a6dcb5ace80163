/*
 * Wraps the general AdParams for a native load; its builder forwards each setting to an
 * AdParams.Builder made with the position id.
 */
package com.vivo.mobilead.nativead;

import com.vivo.mobilead.unified.base.AdParams;

/**
 * What the app asks of a native ad load: its position id and how many ads.
 */
public class NativeAdParams {
    private final AdParams adParams;

    /**
     * Private, so instances come only from Builder.build.
     */
    private NativeAdParams(AdParams adParams) {
        this.adParams = adParams;
    }

    public AdParams getAdParams() {
        return adParams;
    }

    public static class Builder {
        private final AdParams.Builder builder;

        public Builder(String positionId) {
            builder = new AdParams.Builder(positionId);
        }

        public Builder setAdCount(int adCount) {
            builder.setAdCount(adCount);
            return this;
        }

        public NativeAdParams build() {
            return new NativeAdParams(builder.build());
        }
    }
}
