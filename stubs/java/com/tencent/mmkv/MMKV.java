// Stand-in for MMKV (com.tencent.mmkv), whose library is Android-native: values kept as text, one Properties file per id under <filesDir>/mmkv.
package com.tencent.mmkv;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static final String TAG = "MMKV";
    private static final Map<String, MMKV> sInstances = new HashMap<>();
    private static File sRootDir;
    private static MMKVLogLevel sLogLevel = MMKVLogLevel.LevelInfo;

    private final File mFile;
    private final Properties mValues = new Properties();

    private MMKV(File file) {
        mFile = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                mValues.load(in);
            } catch (IOException e) {
                error("cannot read " + file, e);
            }
        }
        if (sLogLevel == MMKVLogLevel.LevelDebug) Log.d(TAG, "loaded " + file + ": " + mValues.size() + " keys");
    }

    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.equals(sRootDir)) sInstances.clear();
        dir.mkdirs();
        sRootDir = dir;
        return dir.getAbsolutePath();
    }

    public static void setLogLevel(MMKVLogLevel level) {
        sLogLevel = level;
    }

    /**
     * The mode is ignored: each process reads the file once into its own Properties and rewrites
     * all of it on each change, so writes from another process are neither seen nor kept, unlike
     * MMKV's MULTI_PROCESS_MODE, which syncs across processes.
     */
    public static synchronized MMKV mmkvWithID(String id, int mode) {
        if (sRootDir == null) throw new IllegalStateException("MMKV.initialize() was not called");
        MMKV kv = sInstances.get(id);
        if (kv == null) {
            kv = new MMKV(new File(sRootDir, id));
            sInstances.put(id, kv);
        }
        return kv;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE);
    }

    public synchronized String[] allKeys() {
        return mValues.isEmpty() ? null : mValues.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized void clearAll() {
        mValues.clear();
        save();
    }

    public synchronized boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    public synchronized void removeValueForKey(String key) {
        if (mValues.remove(key) != null) save();
    }

    public boolean encode(String key, boolean value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return encode(key, String.valueOf(value));
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) mValues.remove(key);
        else mValues.setProperty(key, value);
        return save();
    }

    public synchronized String decodeString(String key) {
        return mValues.getProperty(key);
    }

    public String decodeString(String key, String defaultValue) {
        String value = decodeString(key);
        return value == null ? defaultValue : value;
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = decodeString(key);
        return "true".equals(value) || (!"false".equals(value) && defaultValue);
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(decodeString(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return Long.parseLong(decodeString(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public float decodeFloat(String key, float defaultValue) {
        String value = decodeString(key);
        try {
            return value == null ? defaultValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double decodeDouble(String key) {
        return decodeDouble(key, 0d);
    }

    public double decodeDouble(String key, double defaultValue) {
        String value = decodeString(key);
        try {
            return value == null ? defaultValue : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Every change rewrites the whole Properties file, where MMKV appends to a memory-mapped file;
     * if the write fails, it is logged and false is returned, but the new value stays in memory.
     */
    private boolean save() {
        try (OutputStream out = new FileOutputStream(mFile)) {
            mValues.store(out, null);
            return true;
        } catch (IOException e) {
            error("cannot write " + mFile, e);
            return false;
        }
    }

    private static void error(String message, Exception e) {
        if (sLogLevel != MMKVLogLevel.LevelNone) Log.e(TAG, message, e);
    }
}
