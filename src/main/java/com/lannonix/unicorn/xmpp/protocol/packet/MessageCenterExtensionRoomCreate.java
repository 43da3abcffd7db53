/*
 * Carries the notice that a reception room was opened for a visitor, as an x element in the
 * roomcreate namespace with channel and jid attributes and an optional invite holding a reason.
 * The Provider builds an instance from incoming XML by reading those attributes and the invite
 * child through XmlElement, and toXML writes the same shape back through XmlBuilder. No setters
 * exist and only the Provider assigns the fields, so an instance made any other way serializes
 * with null channel, jid and invite.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A waiter opened a reception room for the visitor: the channel, the waiter and why.
 */
public class MessageCenterExtensionRoomCreate implements PacketExtension {

    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:visitor:roomcreate";

    private String channelId;
    private String jid;
    /**
     * Null when the incoming element had no invite child; toXML then writes no invite element at
     * all.
     */
    private Invite invite;

    public static class Invite {

        private final String reason;

        /**
         * The constructor is package-private, so code outside this package gets an Invite only
         * through getInvite on a parsed extension.
         */
        Invite(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public String getJid() {
        return jid;
    }

    public Invite getInvite() {
        return invite;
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
        XmlBuilder xml = new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).attr("channel", channelId).attr("jid", jid);
        if (invite != null) {
            // The reason goes inside a reason child of invite, the same place the Provider reads
            // it from with childText.
            xml.start("invite").element("reason", invite.reason).end("invite");
        }
        return xml.end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            MessageCenterExtensionRoomCreate extension = new MessageCenterExtensionRoomCreate();
            extension.channelId = e.attr("channel");
            extension.jid = e.attr("jid");
            XmlElement invite = e.child("invite");
            if (invite != null) {
                extension.invite = new Invite(invite.childText("reason"));
            }
            return extension;
        }
    }
}
