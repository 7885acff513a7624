// Stand-in for the ad SDK's logger (com.bytedance.sdk.component.utils), which no registry serves: logs the throwable.
package com.bytedance.sdk.component.utils;

import android.util.Log;

public class wp {

    public static void z(Throwable t) {
        Log.w("wp", t);
    }
}
