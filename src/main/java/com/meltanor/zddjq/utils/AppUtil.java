/*
 * Static helpers for this app's package and version, for checking WeChat and for converting
 * between drawables and bitmaps. The version lookups go through getRunningApp and fall back to ""
 * or 0 when it returns null.
 */
package com.meltanor.zddjq.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppUtil {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getRunningApp(context.getPackageName(), context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getRunningApp(context.getPackageName(), context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The installed package's info, or null when the name is empty or not installed.
     */
    public static PackageInfo getRunningApp(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName)) return null;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isWxAppInstalledAndSupported(Context context) {
        // Builds a WeChat API handle for WX_APP_ID with signature checking off, then asks it
        // whether WeChat is installed.
        return WXAPIFactory.createWXAPI(context, WX_APP_ID, false).isWXAppInstalled();
    }

    public static Drawable byteToDrawable(byte[] bytes) {
        // Null or empty input returns null, and so do bytes that cannot be decoded.
        if (bytes == null || bytes.length == 0) return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Resources.getSystem() supplies the density, since no context is passed in.
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // A bitmap-backed drawable hands back its own bitmap rather than a copy, so changes to the
        // result also change the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; Math.max gives them at least 1x1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
