/*
 * Shows short toasts through the application context from SdxApplication, so no Activity is
 * needed; one overload takes a string resource and the other takes text.
 */
package com.meltanor.zddjq.utils;

import android.widget.Toast;

import com.meltanor.zddjq.SdxApplication;

public class ToastUtil {

    public static void show(int resId) {
        Toast.makeText(SdxApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        Toast.makeText(SdxApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
