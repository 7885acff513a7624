// Stand-in for the ad SDK's CSJSplashAd (com.bytedance.sdk.openadsdk), which no registry serves: an empty view; shown once on screen, closed when its countdown ends.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class CSJSplashAd {
    private static final int COUNTDOWN_MILLIS = 3000;
    private static final int CLOSE_COUNTDOWN_OVER = 2;
    private final View mView;
    private SplashAdListener mListener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(View view) {
        mView = view;
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (mListener != null) mListener.onSplashAdShow(CSJSplashAd.this);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) mListener.onSplashAdClose(CSJSplashAd.this, CLOSE_COUNTDOWN_OVER);
                    }
                }, COUNTDOWN_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }
}
