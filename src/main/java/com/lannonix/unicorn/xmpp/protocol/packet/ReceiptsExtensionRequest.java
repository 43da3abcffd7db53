/*
 * Asks the receiver to send back a receipt: an empty request element in the receipts namespace,
 * written by toXML and recognized by the nested Provider.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks for a read receipt (XEP-0184).
 */
public class ReceiptsExtensionRequest implements PacketExtension {

    public static final String ELEMENT_NAME = "request";
    public static final String NAMESPACE = "urn:xmpp:receipts";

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
        // The element has no attributes or children; its presence alone is the request.
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            // Read only to advance the parser past the element; the result is discarded because
            // there is nothing to keep.
            XmlElement.read(parser);
            return new ReceiptsExtensionRequest();
        }
    }
}
