/*
 * Declares a read-only view of one stored message: its long id, kind, jid and resource, subject
 * and body, sent flag, stamp, read flag, delivery state, device, extra string map and rich text.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public interface RyMessage {
    public static enum Type {
        message, file, groupchat, notice, error
    }

    public static enum State {
        sent, delivered, offline, dropped, receipt
    }

    long getId();
    
    Type getType();

    String getJid();

    String getResource();

    Set<String> getMatchResources();

    String getSubject();

    String getBody();

    boolean isSent();

    Date getStamp();

    boolean isRead();

    State getState();

    String getDevice();

    Map<String, String> getExtra();

    RyRooyeeRichText getRichText();
}
