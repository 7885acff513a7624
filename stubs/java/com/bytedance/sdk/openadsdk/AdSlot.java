// Stand-in for the ad SDK's AdSlot (com.bytedance.sdk.openadsdk), which no registry serves: the request's code id, size, count and orientation.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String mCodeId;
    int mWidth;
    int mHeight;
    int mAdCount = 1;
    int mOrientation;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mWidth = width;
            mSlot.mHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
