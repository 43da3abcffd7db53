/*
 * Reports a message's delivery state as an x element in the state-reply namespace with id and
 * state attributes. A sender fills both with the setters before toXML, and the Provider reads the
 * same two attributes from incoming XML. MessageStateRequest, in the sibling request namespace, is
 * the empty element that asks for such a report.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reports the state (a RyMessage.State name) a message with the given id reached.
 */
public class MessageStateReply implements PacketExtension {

    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "urn:xmpp:rooyee:message:state:v1:reply";

    /**
     * The id of the message being reported on, which is not necessarily the id of the packet
     * carrying this extension.
     */
    private String id;
    /**
     * Held as a plain string; nothing here checks it against the state names.
     */
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).attr("id", id).attr("state", state).end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            MessageStateReply extension = new MessageStateReply();
            extension.id = e.attr("id");
            extension.state = e.attr("state");
            return extension;
        }
    }
}
