package com.drarezo.util;

public final class SqlUtils {

    private SqlUtils() {
    }

    /** The text for a LIKE pattern with ESCAPE '/': its '/', '%' and '_' match themselves. */
    public static String sqliteEscape(String keyword) {
        if (keyword == null) {
            return "";
        }
        return keyword.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }
}
