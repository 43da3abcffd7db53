package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;

import org.jivesoftware.smack.packet.IQ;

/**
 * Leaves a message to a channel; the message is the form it carries.
 */
public class MessageCenterIQMessage extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:message";

    @Override
    public String getChildElementXML() {
        return new XmlBuilder().start("query").xmlns(NAMESPACE).raw(getExtensionsXML()).end("query").toString();
    }
}
