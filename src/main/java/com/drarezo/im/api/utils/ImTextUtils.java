/*
 * Text checks that accept null: null counts as empty, and equals compares content, so different
 * CharSequence types holding the same characters match.
 */
package com.drarezo.im.api.utils;

/**
 * Text checks of the IM core, null-safe.
 */
public final class ImTextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyAfterTrim(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.length() == b.length() && a.toString().equals(b.toString());
    }

    /**
     * Empty or null text is not digits-only. Character.isDigit also accepts non-ASCII digits, not
     * just 0 to 9.
     */
    public static boolean isDigitsOnly(CharSequence text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
