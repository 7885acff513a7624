/*
 * Static helpers that start the ad SDK and load splash, feed and reward video ads, reporting
 * outcomes to callers through AdListener. initAdv and addKsAdv each call TTAdSdk.init with the
 * same app id, app name, privacy controller and mediation flag, then TTAdSdk.start. addKsAdv then
 * loads a full-screen splash ad and adds its view to a caller's ViewGroup. requestFeedsAd and
 * requestRewardAd do not init the SDK; they take the shared manager from TTAdSdk.getAdManager. All
 * results arrive later in SDK callbacks, and one-element arrays hold the state that the anonymous
 * listeners share.
 */
package com.meltanor.zddjq.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.meltanor.zddjq.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdUtil {

    /**
     * Outcome callback used by initAdv, addKsAdv and requestRewardAd; requestFeedsAd takes none.
     * Listeners call it without a null check, so callers must pass a non-null instance.
     */
    public interface AdListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Privacy controller for initAdv and addKsAdv. It refuses the SDK access to Wi-Fi state, phone
     * state and location.
     */
    private static TTCustomController getTTCustomController(){
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return false;
            }

            @Override
            public boolean alist() {
                return false;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            // Builds a new map on each call holding only the installUninstallListen key, set to
            // the string "0".
            @Override
            public Map<String, Object> userPrivacyConfig() {
                Map<String, Object> map = new HashMap<>();
                map.put("installUninstallListen","0");//不需要
                return map;
            }
        };
    }

    /**
     * Returns at once; the result comes later from the start callback. On failure, the code and
     * msg from the SDK are dropped and only onFailure is called.
     */
    public static void initAdv(Activity mContext, AdListener mAdListener) {
        TTAdSdk.init(mContext, new TTAdConfig.Builder()
                .appId(Constants.ADID)
                .appName(mContext.getString(R.string.app_name))
                .customController(getTTCustomController())
                .useMediation(true)
                .build());
        //启动sdk
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                mAdListener.onSuccess();
            }
            @Override
            public void fail(int code, String msg) {
                mAdListener.onFailure();
            }
        });
    }

    /**
     * In every path the return value is null, given before any callback runs; the splash view
     * reaches the screen only through root. mAdListener never hears onFailure here: start failure,
     * load failure, render failure and every splash close all call onSuccess.
     */
    public static CSJSplashAd addKsAdv(Activity mContext, AdListener mAdListener, ViewGroup root) {
        // The same privacy controller as initAdv is passed in this init.
        TTAdSdk.init(mContext, new TTAdConfig.Builder()
                .appId(Constants.ADID)
                .appName(mContext.getString(R.string.app_name))
                .customController(getTTCustomController())
                .useMediation(true)
                .build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.d("CSJUnitTest", "\u521d\u59cb\u5316SDK\u6210\u529f");
                // Asks for an image the size of the screen in pixels, so a 1080 by 2400 screen
                // requests 1080 by 2400.
                AdSlot splashAdSlot = new AdSlot.Builder().setCodeId(Constants.SPLASH_AD)
                        .setImageAcceptedSize(UIUtils.getScreenWidthInPx(mContext), UIUtils.getScreenHeightInPx(mContext))
                        .build();
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                TTAdNative mTTAdNative = ttAdManager.createAdNative(mContext);
                mTTAdNative.loadSplashAd(splashAdSlot, new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                        Log.i("splash_ad", "onSplashAdLoad");

                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        Log.i("splash_ad"
                                , "onError code = " + (error != null ? error.getCode() : "null")
                                        + " msg = " + (error != null ? error.getMsg() : "null"));
                        // A load failure still sends onSuccess, the same signal as a finished
                        // splash, so callers cannot tell the two apart.
                        mAdListener.onSuccess();
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        Log.i("splash_ad", "onSplashRenderSuccess");
                        if (csjSplashAd != null) {
                            // The close listener is attached before the view is added, so that a
                            // close after showing reaches mAdListener.
                            csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                                @Override
                                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                    Log.i("splash_ad", "onSplashAdShow");
                                }

                                @Override
                                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                    Log.i("splash_ad", "onSplashAdClick");
                                }

                                @Override
                                public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                                    // Close types 1, 2 and 3 each log their own message; any other
                                    // value logs nothing but still reaches onSuccess below.
                                    if (closeType == 1) {
                                        Log.d("splash_ad", "\u5f00\u5c4f\u5e7f\u544a\u70b9\u51fb\u8df3\u8fc7");
                                    } else if (closeType == 2) {
                                        Log.d("splash_ad", "\u5f00\u5c4f\u5e7f\u544a\u70b9\u51fb\u5012\u8ba1\u65f6\u7ed3\u675f");
                                    } else if (closeType == 3) {
                                        Log.d("splash_ad", "\u70b9\u51fb\u8df3\u8f6c");
                                    }

                                    mAdListener.onSuccess();
                                }
                            });
                            if (csjSplashAd.getSplashView() != null) {
                                View splashView = csjSplashAd.getSplashView();
                                // With a null root the splash is rendered but never attached.
                                if (root != null) {
                                    root.addView(splashView);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                        Log.i("splash_ad"
                                , "onError code = " + (error != null ? error.getCode() : "null")
                                        + " msg = " + (error != null ? error.getMsg() : "null"));
                        mAdListener.onSuccess();
                    }
                }, 3500);
            }

            @Override
            public void fail(int code, String msg) {
                Log.d("CSJUnitTest", "\u521d\u59cb\u5316SDK\u5931\u8d25");
                // Start failure skips loading any splash and reports onSuccess directly.
                mAdListener.onSuccess();
            }
        });

        return null;
    }

    /**
     * Loads one feed ad and attaches its view to root. Nothing is reported back: load errors and
     * render failures are only logged.
     */
    public static void requestFeedsAd(Activity mContext, ViewGroup root) {
        // One-element array so the anonymous listeners, which may only capture effectively final
        // locals, can store the loaded ad and read it back later.
        TTFeedAd[] ttFeedAd = {null};
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.FEED_AD)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(mContext), 0)
                .setAdCount(1)
                .build();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(mContext);
        // If no TTAdNative is created, nothing is loaded and the method ends silently.
        if (mTTAdNative != null) {
            TTAdNative.FeedAdListener listener = new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    Log.i("feeds_ad", "onError code = " + code + " msg = " + msg);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    Log.i("feeds_ad", "onFeedAdLoad list.size = " + (ads != null ? ads.size() : 0));
                    // A null or empty list leaves root unchanged.
                    if (ads != null && ads.size() > 0) {
                        ttFeedAd[0] = ads.get(0);
                        // Express ads are rendered by the SDK and delivered through the render
                        // listener. Other ads are built into a view here by FeedAdUtils and added
                        // at once.
                        if (ttFeedAd[0].getMediationManager().isExpress()) {
                            ttFeedAd[0].setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
                                @Override
                                public void onSelected(int position, String value, boolean enforce) {
                                    if (root != null) {
                                        // Choosing a dislike reason clears every child of root,
                                        // not just the ad view.
                                        root.removeAllViews();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onShow() {
                                }
                            });

                            ttFeedAd[0].setExpressRenderListener(new MediationExpressRenderListener() {
                                @Override
                                public void onRenderSuccess(View renderedView, float width, float height, boolean isExpress) {
                                    Log.i("feeds_ad", "onRenderSuccess");
                                    // Takes the view from the stored ad rather than renderedView.
                                    // It is detached from any old parent first, because Android's
                                    // addView throws IllegalStateException for a view that already
                                    // has a parent.
                                    if (ttFeedAd[0].getAdView() != null) {
                                        View view = ttFeedAd[0].getAdView();
                                        UIUtils.removeFromParent(view);
                                        if (root != null) {
                                            root.addView(view);
                                        }
                                    }
                                }

                                @Override
                                public void onRenderFail(View renderedView, String message, int code) {
                                    Log.i("feeds_ad", "onRenderFail");
                                }

                                @Override
                                public void onAdClick() {
                                    Log.i("feeds_ad", "onAdClick");
                                }

                                @Override
                                public void onAdShow() {
                                    Log.i("feeds_ad", "onAdShow");
                                }
                            });
                            //调用render方法，启动模板渲染
                            ttFeedAd[0].render();
                        } else {

                            View view = FeedAdUtils.getFeedAdFromFeedInfo(ttFeedAd[0], mContext, null, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View clickedView, TTNativeAd nativeAd) {
                                    Log.i("feeds_ad", "onAdClicked");
                                }

                                @Override
                                public void onAdCreativeClick(View clickedView, TTNativeAd nativeAd) {
                                    Log.i("feeds_ad", "onAdCreativeClick");
                                }

                                @Override
                                public void onAdShow(TTNativeAd nativeAd) {
                                    Log.i("feeds_ad", "onAdShow");
                                }
                            });

                            if (view != null) {
                                // Makes the feed view fill root in both directions.
                                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                                // Same detach as in the express path, so addView does not fail on
                                // a view that still has a parent.
                                UIUtils.removeFromParent(view);

                                if (root != null) {
                                    root.addView(view);
                                }
                            }
                        }
                    }
                }
            };
            mTTAdNative.loadFeedAd(adSlot, listener);
        }
    }

    /**
     * Loads a portrait reward video and shows it as soon as it is cached and ready. Always returns
     * null. Load errors report success. A cached ad that is null or not ready reports failure.
     * Closing reports success only if a reward arrived, otherwise failure.
     */
    public static TTRewardVideoAd requestRewardAd(Activity mContext, AdListener mAdListener) {
        // Written by onRewardArrived and read by onAdClose; an array so both anonymous methods can
        // share it.
        boolean[] playSuccessFlag = {false};
        AdSlot rewardAdSlot = new AdSlot.Builder()
                .setCodeId(Constants.REWARD_AD)
                //竖屏
                .setOrientation(1)
                .build();
        // Like requestFeedsAd, a null TTAdNative means no load and no callback to mAdListener.
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(mContext);
        if (mTTAdNative != null) {
            TTAdNative.RewardVideoAdListener listener = new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    Log.i("reward_ad", "onError code = " + code + " msg = " + msg);
                    mAdListener.onSuccess();
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardAd) {
                    // Only logs; showing waits for the cached callback, when the video is ready to
                    // play.
                    Log.i("reward_ad", "onRewardVideoAdLoad");
                }

                @Override
                public void onRewardVideoCached() {
                    // The no-argument cached overload only logs; the one taking the ad is where it
                    // is shown.
                    Log.i("reward_ad", "onRewardVideoCached1");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    Log.i("reward_ad", "onRewardVideoCached");
                    // If the ad is null or not ready, nothing is shown and mAdListener hears a
                    // failure, as for a close without a reward.
                    if (ad != null && ad.getMediationManager().isReady()) {
                        // The interaction listener is set before showRewardVideoAd, so close and
                        // reward events reach it.
                        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Log.i("reward_ad", "onAdShow");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                Log.i("reward_ad", "onAdVideoBarClick");
                            }

                            @Override
                            public void onAdClose() {
                                Log.i("reward_ad", "onAdClose");
                                // Success depends only on whether onRewardArrived fired before
                                // close; completing or skipping the video does not change the
                                // result.
                                if (playSuccessFlag[0] == true) {
                                    mAdListener.onSuccess();
                                } else {
                                    mAdListener.onFailure();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                Log.i("reward_ad", "onVideoComplete");
                            }

                            @Override
                            public void onVideoError() {
                                Log.i("reward_ad", "onVideoError");
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                                       int errorCode, String error) {
                            }

                            @Override
                            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                                Log.i("reward_ad", "onRewardArrived, extra: " + (extraInfo != null ? extraInfo.toString() : "null"));
                                // Set without checking isRewardValid or rewardType, so any reward
                                // arrival, even one marked invalid, makes the later close report
                                // success.
                                playSuccessFlag[0] = true;
                            }

                            @Override
                            public void onSkippedVideo() {
                                Log.i("reward_ad", "onSkippedVideo");
                            }
                        });
                        // Shows the video on the Activity passed in; the flag starts false for
                        // each requestRewardAd call.
                        ad.showRewardVideoAd(mContext);
                    } else {
                        mAdListener.onFailure();
                    }
                }
            };
            mTTAdNative.loadRewardVideoAd(rewardAdSlot, listener);
        }
        return null;
    }
}
