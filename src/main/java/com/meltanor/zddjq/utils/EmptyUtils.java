/*
 * Null and blank checks: isEmpty treats whitespace-only text such as "  " as empty, and isNotEmpty
 * is true for any non-null reference.
 */
package com.meltanor.zddjq.utils;

public class EmptyUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(Object obj) {
        return obj != null;
    }
}
