package app.oss.util;

import java.util.Locale;

/**
 * Sizes in log lines: bytes, K, M or G with two decimals.
 */
public class FileSizeFormatter {
    public static String format(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
