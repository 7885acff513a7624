// Stand-in for the ad SDK's TTAdManager (com.bytedance.sdk.openadsdk), which no registry serves.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTAdManager {

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }
}
