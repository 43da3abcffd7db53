/*
 * Checks a whole character sequence against Android's URL and email patterns. Null gives false,
 * and matches() needs the entire input to fit the pattern.
 */
package com.drarezo.util;

import android.util.Patterns;

public final class RegexUtils {

    private RegexUtils() {
    }

    public static boolean isURL(CharSequence input) {
        return input != null && Patterns.WEB_URL.matcher(input).matches();
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }
}
