/*
 * Reads named string meta-data entries from the app's own manifest entry. Both public getters go
 * through getMetaData and never return null.
 */
package com.meltanor.zddjq.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestValueUtil {

    public static String getREPL_CHANNEL_NAME(Context context) {
        return getMetaData(context, "REPL_CHANNEL_NAME");
    }

    public static String getAPI_BASE_URL(Context context) {
        return getMetaData(context, "API_BASE_URL");
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString with a default gives "" when the key is absent or holds no string;
            // a manifest with no meta-data at all also gives "".
            return info.metaData == null ? "" : info.metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this package also maps to "".
            return "";
        }
    }
}
