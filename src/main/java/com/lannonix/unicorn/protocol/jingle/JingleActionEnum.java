package com.lannonix.unicorn.protocol.jingle;

/**
 * The actions of a Jingle session (XEP-0166), with the names they have on the wire.
 */
public enum JingleActionEnum {
    CONTENT_ACCEPT("content-accept"),
    CONTENT_ADD("content-add"),
    CONTENT_MODIFY("content-modify"),
    CONTENT_REJECT("content-reject"),
    CONTENT_REMOVE("content-remove"),
    DESCRIPTION_INFO("description-info"),
    SESSION_ACCEPT("session-accept"),
    SESSION_INFO("session-info"),
    SESSION_INITIATE("session-initiate"),
    SESSION_TERMINATE("session-terminate"),
    TRANSPORT_ACCEPT("transport-accept"),
    TRANSPORT_INFO("transport-info"),
    TRANSPORT_REJECT("transport-reject"),
    TRANSPORT_REPLACE("transport-replace"),
    UNKNOWN("unknown");

    private final String text;

    JingleActionEnum(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    /** The action of a wire name; UNKNOWN for anything else. */
    public static JingleActionEnum getAction(String text) {
        for (JingleActionEnum action : values()) {
            if (action.text.equals(text)) {
                return action;
            }
        }
        return UNKNOWN;
    }
}
