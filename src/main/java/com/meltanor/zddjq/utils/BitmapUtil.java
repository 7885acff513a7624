package com.meltanor.zddjq.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Screenshots and templates are matched scaled down so that the shorter screen side is at most
 * MAX_SIDE px; getRatio() is that scale (1 on small screens).
 */
public class BitmapUtil {
    private static final int MAX_SIDE = 720;

    public static float getRatio() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int side = Math.min(dm.widthPixels, dm.heightPixels);
        return side > MAX_SIDE ? (float) MAX_SIDE / side : 1f;
    }

    public static Bitmap zoomImage(Bitmap bitmap) {
        float ratio = getRatio();
        if (ratio == 1f) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }
}
