package com.drarezo.im.api.type;

/**
 * Which sessions a session list shows. value is distinct per type; the session loaders use it as
 * their loader id.
 */
public enum SessionFilterType {
    ALL(0),
    UNREAD(1),
    GROUP(2),
    SERVICE_NO(3);

    public final int value;

    SessionFilterType(int value) {
        this.value = value;
    }
}
