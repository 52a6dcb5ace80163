/*
 * The app sets options on an AdParams.Builder and calls build(), and each getter of the result
 * then reads the builder's field directly. No value is copied or checked, so any int, zero and
 * negatives included, passes through unchanged. Setting the builder after build() also changes
 * what the built AdParams returns.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.BackUrlInfo;

/**
 * What the app asks of one ad load: the position id and the options of the formats.
 */
public class AdParams {
    /**
     * The only state; every getter reads through it.
     */
    private final Builder builder;

    private AdParams(Builder builder) {
        this.builder = builder;
    }

    public String getPositionId() {
        return builder.positionId;
    }

    public String getWxAppId() {
        return builder.wxAppId;
    }

    public BackUrlInfo getBackUrlInfo() {
        return builder.backUrlInfo;
    }

    /** The game id, appended to the reports as the source. */
    public String getSourceAppend() {
        return builder.gameId;
    }

    public int getFetchTimeout() {
        return builder.fetchTimeout;
    }

    public int getSplashOrientation() {
        return builder.splashOrientation;
    }

    public int getRefreshIntervalSeconds() {
        return builder.refreshIntervalSeconds;
    }

    public int getVideoPolicy() {
        return builder.videoPolicy;
    }

    public int getNativeExpressWidth() {
        return builder.nativeExpressWidth;
    }

    public int getNativeExpressHegiht() {
        return builder.nativeExpressHeight;
    }

    /**
     * True only after autoNativeExpressHegiht() has been called, because the builder offers no way
     * to set it back to false.
     */
    public boolean getAutoNativeExpressHegiht() {
        return builder.autoNativeExpressHeight;
    }

    /**
     * Returns -1 unless setFloorPrice was called.
     */
    public int getFloorPrice() {
        return builder.floorPrice;
    }

    public boolean getVideoPlayMute() {
        return builder.videoPlayMute;
    }

    public boolean getAudioFocus() {
        return builder.audioFocus;
    }

    /**
     * Returns 1 unless setAdCount was called.
     */
    public int getAdCount() {
        return builder.adCount;
    }

    /**
     * Fields left unset keep their declared defaults: fetchTimeout 3000, splashOrientation 1,
     * floorPrice -1 and adCount 1. The other ints are 0, the booleans false, and the strings and
     * backUrlInfo null.
     */
    public static class Builder {
        /**
         * Final and set only by the constructor, so every AdParams carries the position id passed
         * there, null included.
         */
        private final String positionId;
        private String wxAppId;
        private BackUrlInfo backUrlInfo;
        private String gameId;
        private int fetchTimeout = 3000;
        private int splashOrientation = 1;
        private int refreshIntervalSeconds;
        private int videoPolicy;
        private int nativeExpressWidth;
        private int nativeExpressHeight;
        private boolean autoNativeExpressHeight;
        private int floorPrice = -1;
        private boolean videoPlayMute;
        private boolean audioFocus;
        private int adCount = 1;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        /**
         * Each setter overwrites its field and returns the builder so calls chain, e.g. new
         * Builder(id).setFetchTimeout(5000).setAdCount(3).build().
         */
        public Builder setWxAppid(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setBackUrlInfo(BackUrlInfo backUrlInfo) {
            this.backUrlInfo = backUrlInfo;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            this.splashOrientation = splashOrientation;
            return this;
        }

        public Builder setRefreshIntervalSeconds(int refreshIntervalSeconds) {
            this.refreshIntervalSeconds = refreshIntervalSeconds;
            return this;
        }

        public Builder setVideoPolicy(int videoPolicy) {
            this.videoPolicy = videoPolicy;
            return this;
        }

        public Builder setNativeExpressWidth(int nativeExpressWidth) {
            this.nativeExpressWidth = nativeExpressWidth;
            return this;
        }

        public Builder setNativeExpressHegiht(int nativeExpressHeight) {
            this.nativeExpressHeight = nativeExpressHeight;
            return this;
        }

        public Builder autoNativeExpressHegiht() {
            this.autoNativeExpressHeight = true;
            return this;
        }

        public Builder setFloorPrice(int floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public Builder setVideoPlayMute(boolean videoPlayMute) {
            this.videoPlayMute = videoPlayMute;
            return this;
        }

        public Builder setAudioFocus(boolean audioFocus) {
            this.audioFocus = audioFocus;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * Passes this builder itself, not a copy. One builder built twice therefore yields two
         * AdParams that share every value and both see later setter calls.
         */
        public AdParams build() {
            return new AdParams(this);
        }
    }
}
