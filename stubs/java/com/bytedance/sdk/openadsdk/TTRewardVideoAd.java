// Stand-in for the ad SDK's TTRewardVideoAd (com.bytedance.sdk.openadsdk), which no registry serves: plays nothing and reports a watched video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private RewardAdInteractionListener mListener;
    private boolean mShown;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public class MediationManager {
        public boolean isReady() {
            return !mShown;
        }
    }

    public MediationManager getMediationManager() {
        return new MediationManager();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        mShown = true;
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                mListener.onAdShow();
                mListener.onVideoComplete();
                // The reward always comes back valid, with amount 0 and an empty name, whatever
                // the ad or slot asked for; the ad SDK reports the amount and name configured for
                // the ad.
                mListener.onRewardVerify(true, 0, "", 0, "");
                mListener.onRewardArrived(true, 0, new Bundle());
                mListener.onAdClose();
            }
        });
    }
}
