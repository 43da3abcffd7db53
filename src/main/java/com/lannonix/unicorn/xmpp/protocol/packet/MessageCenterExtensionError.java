/*
 * Represents the message centre's error element, whose condition is the name of its first child.
 * fromElement maps a known condition to a subclass so callers can test the error's type. toXML
 * writes the condition back as an empty child.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Why the message centre refused a request: {@code <error
 * xmlns="urn:xmpp:rooyee:messagecenter:v1:error"><channel-offline/></error>}.
 */
public class MessageCenterExtensionError implements PacketExtension {

    public static final String ELEMENT_NAME = "error";
    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:error";

    private final String condition;

    MessageCenterExtensionError(String condition) {
        this.condition = condition;
    }

    /** Nobody serves the channel now. */
    public static class ChannelOfflineError extends MessageCenterExtensionError {

        public static final String CONDITION = "channel-offline";

        ChannelOfflineError() {
            super(CONDITION);
        }
    }

    static MessageCenterExtensionError fromElement(XmlElement e) {
        // For example, <error><channel-offline/></error> gives condition "channel-offline" and
        // returns a ChannelOfflineError. An error with no children gives a null condition, and any
        // children after the first are ignored.
        String condition = e.getChildren().isEmpty() ? null : e.getChildren().get(0).getName();
        if (ChannelOfflineError.CONDITION.equals(condition)) {
            return new ChannelOfflineError();
        }
        return new MessageCenterExtensionError(condition);
    }

    public String getCondition() {
        return condition;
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
        XmlBuilder xml = new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE);
        // A null condition writes an empty error element.
        if (condition != null) {
            xml.start(condition).end(condition);
        }
        return xml.end(ELEMENT_NAME).toString();
    }
}
