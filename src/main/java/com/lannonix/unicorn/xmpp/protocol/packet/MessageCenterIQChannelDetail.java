/*
 * Requests a channel's details with a query in the channeldetail namespace whose body is only the
 * added extensions. The Provider turns the reply's channel child into a
 * MessageCenterChannelDetail.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks a channel's details; the reply holds them.
 */
public class MessageCenterIQChannelDetail extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:channeldetail";

    /**
     * Filled only by the Provider; it stays null on a request object and on a reply with no
     * channel child.
     */
    private MessageCenterChannelDetail channelDetail;

    public MessageCenterChannelDetail getChannelDetail() {
        return channelDetail;
    }

    @Override
    public String getChildElementXML() {
        // The body is just getExtensionsXML, so anything the request has to name must be added as
        // a packet extension before sending.
        return new XmlBuilder().start("query").xmlns(NAMESPACE).raw(getExtensionsXML()).end("query").toString();
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            MessageCenterIQChannelDetail iq = new MessageCenterIQChannelDetail();
            XmlElement channel = e.child("channel");
            if (channel != null) {
                iq.channelDetail = MessageCenterChannelDetail.fromElement(channel);
            }
            return iq;
        }
    }
}
