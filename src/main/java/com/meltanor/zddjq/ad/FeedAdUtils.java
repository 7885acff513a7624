package com.meltanor.zddjq.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;


public class FeedAdUtils {

    /**
     * Puts the ad's view in a container that reports its clicks to the listener; null
     * when the ad has no view.
     */
    public static View getFeedAdFromFeedInfo(final TTFeedAd ad, Activity activity, View dislikeView, final TTNativeAd.AdInteractionListener listener) {
        if (ad == null || activity == null || activity.isFinishing()) return null;
        View adView = ad.getAdView();
        if (adView == null) return null;
        UIUtils.removeFromParent(adView);
        FrameLayout container = new FrameLayout(activity);
        container.addView(adView);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, ad);
            }
        });
        return container;
    }
}
