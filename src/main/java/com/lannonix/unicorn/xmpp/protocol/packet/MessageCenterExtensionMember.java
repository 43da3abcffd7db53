/*
 * Parses and writes the x element in the message-centre member namespace, which names a channel in
 * its channel attribute and may hold one item child. The Provider reads the whole element, keeps
 * the channel attribute as channelId and turns an item child into a MessageCenterItem. toXML
 * writes both back.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A presence in a channel's reception room: the channel and who it is about.
 */
public class MessageCenterExtensionMember implements PacketExtension {

    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:member";

    private String channelId;
    /**
     * Null when the element has no item child; there is no setter, so only the Provider fills it.
     */
    private MessageCenterItem item;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public MessageCenterItem getItem() {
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
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).attr("channel", channelId)
                .raw(item == null ? null : item.toXML()).end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            MessageCenterExtensionMember member = new MessageCenterExtensionMember();
            // The XML attribute is named channel while the field is channelId; toXML writes the
            // same attribute name back.
            member.channelId = e.attr("channel");
            XmlElement item = e.child("item");
            if (item != null) {
                member.item = MessageCenterItem.fromElement(item);
            }
            return member;
        }
    }
}
