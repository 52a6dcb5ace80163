/*
 * Stand-in for the third-party ad SDK's request description, built the way TtSplashAdWrap builds
 * it. The stand-in loader answers without reading it.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder withBid(String bidToken) {
            return this;
        }

        /**
         * Returns an empty slot. None of the setters above keep anything, unlike the real builder,
         * whose slot carries them.
         */
        public AdSlot build() {
            return new AdSlot();
        }
    }
}
