/*
 * Thin wrappers over Log.e, using the fixed tag "zddjq" when no tag is passed.
 */
package com.meltanor.zddjq.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "zddjq";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
