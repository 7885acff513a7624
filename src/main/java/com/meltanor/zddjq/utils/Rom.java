/*
 * Detects MIUI by reading a hidden system property through reflection. A non-empty MIUI version
 * name means MIUI. Any reflection failure gives false.
 */
package com.meltanor.zddjq.utils;

import android.text.TextUtils;

public class Rom {

    public static boolean isMiui() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return !TextUtils.isEmpty((String) c.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }
}
