package com.drarezo.im.api.type;

/**
 * Extra values that mark a session locally instead of carrying JSON.
 */
public enum SessionInitExtraType {
    CLEAR("clear");

    private final String value;

    SessionInitExtraType(String value) {
        this.value = value;
    }

    public static boolean inLocalExtra(String extra) {
        for (SessionInitExtraType type : values()) {
            if (type.value.equals(extra)) {
                return true;
            }
        }
        return false;
    }
}
