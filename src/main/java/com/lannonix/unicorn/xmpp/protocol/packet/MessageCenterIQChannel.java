package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;

import org.jivesoftware.smack.packet.IQ;

/**
 * Lists the message centre's channels, paged by a result set extension.
 */
public class MessageCenterIQChannel extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:channel";

    @Override
    public String getChildElementXML() {
        return new XmlBuilder().start("query").xmlns(NAMESPACE).raw(getExtensionsXML()).end("query").toString();
    }
}
