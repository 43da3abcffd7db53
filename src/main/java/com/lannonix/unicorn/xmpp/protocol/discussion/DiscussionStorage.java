package com.lannonix.unicorn.xmpp.protocol.discussion;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;

/**
 * A discussion the user belongs to, as kept in the server's private storage:
 * {@code <discussion jid="" subject=""/>}.
 */
public class DiscussionStorage {

    private String jid;
    private String subject;

    public DiscussionStorage(String jid, String subject) {
        this.jid = jid;
        this.subject = subject;
    }

    public String getJid() {
        return jid;
    }

    public String getSubject() {
        return subject;
    }

    public String toXML() {
        return new XmlBuilder().start("discussion").attr("jid", jid).attr("subject", subject).end("discussion").toString();
    }
}
