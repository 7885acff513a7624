// Stand-in for the ad SDK's TTFeedAd (com.bytedance.sdk.openadsdk), which no registry serves: an express ad whose view is an empty FrameLayout.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public class TTFeedAd implements TTNativeAd {
    private final View mAdView;
    private final AdSlot mSlot;
    private MediationExpressRenderListener mRenderListener;

    public static class MediationManager {
        public boolean isExpress() {
            return true;
        }
    }

    TTFeedAd(Context context, AdSlot slot) {
        mAdView = new FrameLayout(context);
        mSlot = slot;
    }

    public View getAdView() {
        return mAdView;
    }

    public MediationManager getMediationManager() {
        return new MediationManager();
    }

    // The empty ad view offers no dislike button, so the callback is never asked.
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        mRenderListener = listener;
    }

    public void render() {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (mRenderListener != null) mRenderListener.onRenderSuccess(mAdView, mSlot.mWidth, mSlot.mHeight, true);
            }
        });
    }
}
