/*
 * Typed read and write helpers over the MMKV instance held by SdxApplication. Each call fetches
 * that instance again, so the application must have created it before any of these helpers run.
 * String reads default to "", and the other types default to the value the caller passes.
 */
package com.meltanor.zddjq.utils;

import com.meltanor.zddjq.SdxApplication;
import com.tencent.mmkv.MMKV;

public class MmkvUtils {

    private static MMKV mmkv() {
        return SdxApplication.getInstance().getMmkv();
    }

    public static String getValue(String key) {
        return mmkv().decodeString(key, "");
    }

    public static boolean getValue(String key, boolean defValue) {
        return mmkv().decodeBool(key, defValue);
    }

    public static int getValue(String key, int defValue) {
        return mmkv().decodeInt(key, defValue);
    }

    public static long getValue(String key, long defValue) {
        return mmkv().decodeLong(key, defValue);
    }

    public static String getObjectValue(MMKV kv, String key) {
        // Reads from the given instance with no default, so an absent key comes back as null here,
        // unlike getValue.
        return kv.decodeString(key);
    }

    public static void store(String key, String value) {
        // Storing null removes the key, so a later getValue(key) returns "".
        if (value == null) {
            mmkv().removeValueForKey(key);
        } else {
            mmkv().encode(key, value);
        }
    }

    public static void store(String key, boolean value) {
        mmkv().encode(key, value);
    }

    public static void store(String key, int value) {
        mmkv().encode(key, value);
    }

    public static void store(String key, long value) {
        mmkv().encode(key, value);
    }
}
