/*
 * Converts dp values to pixels and reads screen, window, status-bar and navigation-bar sizes from
 * the display metrics and the window manager. All methods are static and keep no state.
 * getStatusBarHeight falls back on GetBarHeight. getScreenWH reports the real, full display, while
 * getWindowWidth and getWindowHeight report the app's resource metrics.
 */
package com.meltanor.zddjq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dpValue) {
        // Same rounding as dip2px, but it reads the system resources, so no Context is needed.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Status bar height from the system dimension.
     */
    public static int GetBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the dimension was not found, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is 0 when the window covers the status bar or is not laid out yet; then the
        // system dimension is used.
        return frame.top > 0 ? frame.top : GetBarHeight(activity);
    }

    public static int getNavigationBarHeight(WindowManager windowManager) {
        DisplayMetrics real = new DisplayMetrics(), app = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(real);
        windowManager.getDefaultDisplay().getMetrics(app);
        // Real minus app-visible height, e.g. 2340 - 2214 = 126; clamped so it is never negative.
        return Math.max(0, real.heightPixels - app.heightPixels);
    }

    /**
     * Full physical screen size in px: {width, height}.
     */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
