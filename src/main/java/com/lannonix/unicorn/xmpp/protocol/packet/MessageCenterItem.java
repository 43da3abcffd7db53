/*
 * Holds one channel participant as an item element with jid, affiliation and number attributes.
 * fromElement reads those three attributes and toXML writes them back, so a parsed item
 * round-trips; jid has no setter, so only parsing gives it a value.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

/**
 * A person of a message-centre channel: {@code <item jid="" affiliation="" number=""/>}
 * (affiliation "visitor" or "waiter").
 */
public class MessageCenterItem {

    private String jid;
    private String affiliation;
    private String number;

    /**
     * Package-private; MessageCenterIQVisitorFamiliar's Provider calls it for each item child of a
     * reply.
     */
    static MessageCenterItem fromElement(XmlElement e) {
        MessageCenterItem item = new MessageCenterItem();
        item.jid = e.attr("jid");
        item.affiliation = e.attr("affiliation");
        item.number = e.attr("number");
        return item;
    }

    public String getJid() {
        return jid;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String toXML() {
        return new XmlBuilder().start("item").attr("jid", jid).attr("affiliation", affiliation).attr("number", number).end("item").toString();
    }
}
