// Stand-in for the ad SDK's plugin folder helper (com.bytedance.sdk.openadsdk), which no registry serves.
package com.bytedance.sdk.openadsdk.api.plugin;

import android.content.Context;

import java.io.File;

public class g_2 {

    public static File z(Context context) {
        File dir = new File(context.getFilesDir(), "ad_plugin");
        dir.mkdirs();
        return dir;
    }
}
