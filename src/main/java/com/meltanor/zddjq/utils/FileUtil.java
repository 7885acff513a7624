/*
 * Deletes the path only when it names an existing regular file; null or empty paths and
 * directories are left alone.
 */
package com.meltanor.zddjq.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
