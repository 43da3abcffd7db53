package com.lannonix.unicorn.xmpp.interfaces;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * A failed XMPP operation. getCondition gives the XMPP error condition (e.g. "item-not-found")
 * when the server answered with an error, otherwise null.
 */
public class RyXMPPException extends Exception {

    private String condition;

    public RyXMPPException(String message) {
        super(message);
    }

    public RyXMPPException(String message, Throwable cause) {
        super(message, cause);
    }

    public static RyXMPPException buildXMPPException(XMPPException e) {
        RyXMPPException result = new RyXMPPException(e.getMessage(), e);
        XMPPError error = e.getXMPPError();
        if (error != null) {
            result.condition = error.getCondition();
        }
        return result;
    }

    public String getCondition() {
        return condition;
    }
}
