/*
 * Parses and writes the x element the discussion service uses to report a membership change for
 * the discussion named in its jid attribute. The Provider reads the element tree once and fills
 * one field for each known child it finds (invite, decline, join, destroy or item), leaving the
 * others null. Callers test the getters for null to see which changes the element reports. toXML
 * writes the set fields back in that fixed order.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * What happened to a discussion's membership, sent by the discussion service: {@code <x
 * xmlns="urn:xmpp:rooyee:discussion:v1:member" jid="">} with one of invite (from), decline (from),
 * join, destroy or item (jid, affiliation).
 */
public class DiscussionExtensionMember implements PacketExtension {

    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "urn:xmpp:rooyee:discussion:v1:member";

    private String jid;
    /**
     * These five fields are independent. The Provider sets each one whose child is present, so
     * more than one can be set at once, and none is set for an element without known children.
     */
    private Invite invite;
    private Decline decline;
    private Join join;
    private Destroy destroy;
    private DiscussionItem item;

    public static class Invite {

        private final String from;

        /**
         * Package-private, so only this file's Provider creates invites; the same holds for
         * Decline.
         */
        Invite(String from) {
            this.from = from;
        }

        public String getFrom() {
            return from;
        }
    }

    public static class Decline {

        private final String from;

        Decline(String from) {
            this.from = from;
        }

        public String getFrom() {
            return from;
        }
    }

    /**
     * Join and Destroy carry no data; a non-null object only means the matching empty child was
     * present.
     */
    public static class Join {
    }

    public static class Destroy {
    }

    public String getJid() {
        return jid;
    }

    public Invite getInvite() {
        return invite;
    }

    public Decline getDecline() {
        return decline;
    }

    public Join getJoin() {
        return join;
    }

    public Destroy getDestroy() {
        return destroy;
    }

    public DiscussionItem getItem() {
        return item;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        // A member made with the default constructor has every field null, so it writes no child
        // elements.
        XmlBuilder xml = new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).attr("jid", jid);
        if (invite != null) {
            xml.start("invite").attr("from", invite.from).end("invite");
        }
        if (decline != null) {
            xml.start("decline").attr("from", decline.from).end("decline");
        }
        if (join != null) {
            xml.start("join").end("join");
        }
        if (destroy != null) {
            xml.start("destroy").end("destroy");
        }
        if (item != null) {
            xml.raw(item.toXML());
        }
        return xml.end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            DiscussionExtensionMember member = new DiscussionExtensionMember();
            member.jid = e.attr("jid");
            // The child variable is reused for invite, decline and item; each lookup is checked
            // for null before use because an absent child yields null.
            XmlElement child = e.child("invite");
            if (child != null) {
                member.invite = new Invite(child.attr("from"));
            }
            child = e.child("decline");
            if (child != null) {
                member.decline = new Decline(child.attr("from"));
            }
            if (e.child("join") != null) {
                member.join = new Join();
            }
            if (e.child("destroy") != null) {
                member.destroy = new Destroy();
            }
            child = e.child("item");
            if (child != null) {
                member.item = DiscussionItem.fromElement(child);
            }
            return member;
        }
    }
}
