/*
 * Represents and parses the receipt for a single message: the received element in the receipts
 * namespace whose id attribute names the acknowledged message. toXML writes it, and the nested
 * Provider reads it back.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The receipt of the message with the given id (XEP-0184).
 */
public class ReceiptsExtensionReceived implements PacketExtension {

    public static final String ELEMENT_NAME = "received";
    public static final String NAMESPACE = "urn:xmpp:receipts";

    /**
     * Id of the message being acknowledged, copied from or written to the id attribute.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
        // A null id is passed straight to attr; whatever XmlBuilder does with it decides the
        // output.
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).attr("id", id).end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            // Reads the whole element so the id attribute can be taken from the tree; child
            // content is ignored.
            XmlElement e = XmlElement.read(parser);
            ReceiptsExtensionReceived extension = new ReceiptsExtensionReceived();
            extension.id = e.attr("id");
            return extension;
        }
    }
}
