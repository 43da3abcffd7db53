/*
 * Declares a session summary: jid, text, last update time, count, and a chat or invite type.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Date;

public interface RySession {
    static enum Type {
        chat, invite;
    }

    String getJid();

    String getText();

    Date getLastUpdateTime();

    int getCount();

    Type getType();
}
