/*
 * Formats byte counts with 1024-based units and at most one decimal place.
 */
package com.branoro.common.util;

import java.text.DecimalFormat;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** A byte count as "12B", "3.4K", "5.6M" or "1.2G". */
    public static String size(long size) {
        DecimalFormat format = new DecimalFormat("#.#");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            // Example: 1536 bytes gives 1.5, shown as "1.5K". 1024 bytes gives "1K", because "#.#"
            // drops a zero fraction.
            return format.format(size / 1024f) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / 1024f / 1024f) + "M";
        }
        return format.format(size / 1024f / 1024f / 1024f) + "G";
    }
}
