/*
 * Carries a forwarded message and its delay stamp. The Provider walks the forwarded element's
 * children and stops at the element's own end tag. It hands a message child to Smack's message
 * parser and a delay child to the matching delay parser. toXML writes whichever of the two is set
 * inside a forwarded element, delay first.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.jivesoftware.smackx.provider.DelayInformationProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A message forwarded to the user's other devices, with when it was forwarded (XEP-0297):
 * {@code <forwarded xmlns="urn:xmpp:forward:0"><delay/><message/></forwarded>}.
 */
public class ForwardExtension implements PacketExtension {

    public static final String ELEMENT_NAME = "forwarded";
    public static final String NAMESPACE = "urn:xmpp:forward:0";

    private DelayInformation delay;
    private Message message;

    public DelayInformation getDelay() {
        return delay;
    }

    public void setDelay(DelayInformation delay) {
        this.delay = delay;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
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
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        if (delay != null) {
            buf.append(delay.toXML());
        }
        if (message != null) {
            buf.append(message.toXML());
        }
        buf.append("</").append(ELEMENT_NAME).append('>');
        return buf.toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            ForwardExtension extension = new ForwardExtension();
            // This is the depth of the forwarded start tag. Its own end tag has the same depth
            // while children sit one level deeper, which is how the loop knows the element is
            // finished.
            int depth = parser.getDepth();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    if ("message".equals(parser.getName())) {
                        // The message parser consumes the whole message element, so the loop
                        // resumes after it.
                        extension.message = (Message) PacketParserUtils.parseMessage(parser);
                    } else if ("delay".equals(parser.getName())) {
                        // Children are matched by name only, and a later delay or x child
                        // overwrites the delay from an earlier one.
                        extension.delay = (DelayInformation) new DelayInfoProvider().parseExtension(parser);
                    } else if ("x".equals(parser.getName())) {
                        extension.delay = (DelayInformation) new DelayInformationProvider().parseExtension(parser);
                    }
                } else if ((event == XmlPullParser.END_TAG && parser.getDepth() == depth) || event == XmlPullParser.END_DOCUMENT) {
                    return extension;
                }
            }
        }
    }
}
