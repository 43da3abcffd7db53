/*
 * Marks a presence as a message-centre sign-in with an empty x element in the login namespace. The
 * extension holds no data, so its presence alone is the signal, and the Provider only reads the
 * element and returns a fresh instance.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Marks a presence as the sign-in to the message centre.
 */
public class MessageCenterLoginExtension implements PacketExtension {

    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:login";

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
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            // The element that was read is not used, since the extension has no attributes or
            // children to keep.
            XmlElement.read(parser);
            return new MessageCenterLoginExtension();
        }
    }
}
