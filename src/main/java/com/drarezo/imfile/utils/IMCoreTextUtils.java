/*
 * Null-tolerant text checks.
 */
package com.drarezo.imfile.utils;

public class IMCoreTextUtils {

    public static boolean isEmpty(CharSequence text) {
        // Empty means null or zero length; whitespace-only text is not empty.
        return text == null || text.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return equals(a, b, false);
    }

    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            // Two nulls are equal; a null and a non-null value are not.
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
