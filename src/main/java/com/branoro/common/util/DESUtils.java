package com.branoro.common.util;

import com.drarezo.util.AlgorithmUtils;

public final class DESUtils {

    private DESUtils() {
    }

    /** text encrypted with DES under the key (the app's DES cipher). */
    public static String encryptString(String key, String text) {
        return AlgorithmUtils.DES.encryptString(key, text);
    }
}
