package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the discussion service to send the user's discussions again.
 */
public class DiscussionIQRefresh extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:discussion:v1:refresh";

    @Override
    public String getChildElementXML() {
        return new XmlBuilder().start("query").xmlns(NAMESPACE).raw(getExtensionsXML()).end("query").toString();
    }
}
