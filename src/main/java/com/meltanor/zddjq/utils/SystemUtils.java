/*
 * Device and system queries: the Android ID, network connectivity, and the full screen size taken
 * from DensityUtil. It also makes a reflective app-op check for starting activities from the
 * background. Each method is static and reads the system state afresh.
 */
package com.meltanor.zddjq.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;

public class SystemUtils {
    // MIUI's app op "start in background"
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        // Width and height come from the real display metrics, so they include the system bars.
        return DensityUtil.getScreenWH(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenWH(context)[1];
    }

    /**
     * False also when the op can't be read (not MIUI, or the hidden method is gone).
     */
    public static boolean isXiaomiBgStartPermissionAllowed(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow with an int op code is hidden, so it is reached by reflection with
            // op, uid and package name.
            Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as allowed; any other mode, or a non-Integer result, gives
            // false.
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
