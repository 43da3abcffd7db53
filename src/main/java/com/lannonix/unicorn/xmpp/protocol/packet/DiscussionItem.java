package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

/**
 * A member of a discussion and its affiliation ("owner", "member", or "none" once it left):
 * {@code <item jid="" affiliation=""/>}.
 */
public class DiscussionItem {

    private String jid;
    private String affiliation;

    public DiscussionItem(String jid, String affiliation) {
        this.jid = jid;
        this.affiliation = affiliation;
    }

    static DiscussionItem fromElement(XmlElement e) {
        return new DiscussionItem(e.attr("jid"), e.attr("affiliation"));
    }

    public String getJid() {
        return jid;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public String toXML() {
        return new XmlBuilder().start("item").attr("jid", jid).attr("affiliation", affiliation).end("item").toString();
    }
}
