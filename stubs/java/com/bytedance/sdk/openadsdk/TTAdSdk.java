// Stand-in for the ad SDK's entry point (com.bytedance.sdk.openadsdk), which no registry serves: keeps the config and starts once initialised.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager sManager = new TTAdManager();
    private static TTAdConfig sConfig;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        Log.i("TTAdSdk", "init appId=" + config.mAppId + " appName=" + config.mAppName);
    }

    public static void start(final Callback callback) {
        final boolean initialised = sConfig != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (!initialised) callback.fail(4000, "init was not called");
                else callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
