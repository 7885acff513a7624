/*
 * Checks the overlay permission and whether a given accessibility service is enabled, and opens
 * the system accessibility settings screen.
 */
package com.meltanor.zddjq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtil {
    public static final int REQUEST_ACCESSIBILITY = 1001;

    public static boolean hadManageOverlayPermission(Context context) {
        // Below Android M the overlay permission is granted at install, so the check is always
        // true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * serviceId is "package/service class", as listed in ENABLED_ACCESSIBILITY_SERVICES.
     */
    public static boolean isAccessibilitySettingsOn(Context context, String serviceId) {
        // With the master accessibility switch off, no service counts as enabled, whatever the
        // list says.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) return false;
        // The setting is a colon-separated list of service ids; a match ignores case.
        for (String s : services.split(":")) {
            if (s.equalsIgnoreCase(serviceId)) return true;
        }
        return false;
    }

    public static void startAccessibilitySettingsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // The result returns to the activity's onActivityResult with REQUEST_ACCESSIBILITY, where
        // the caller can check isAccessibilitySettingsOn again.
        activity.startActivityForResult(intent, REQUEST_ACCESSIBILITY);
    }
}
