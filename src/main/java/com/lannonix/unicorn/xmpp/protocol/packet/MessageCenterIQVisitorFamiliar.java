/*
 * Asks for the waiters a visitor has dealt with in a channel, and the same class serves both
 * directions. A request carries the channel attribute and any items added with addItem, each
 * written by MessageCenterItem.toXML; the Provider builds a reply from the channel attribute and
 * every item child, read with MessageCenterItem.fromElement.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the waiters of a channel the visitor talked to before; the reply lists them.
 */
public class MessageCenterIQVisitorFamiliar extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:visitor:familiar";

    private String channelId;
    /**
     * Shared by both directions: items added before sending are serialized, and on a parsed reply
     * it holds the returned entries; getItems exposes the list itself.
     */
    private final List<MessageCenterItem> items = new ArrayList<MessageCenterItem>();

    public MessageCenterIQVisitorFamiliar(String channelId) {
        this.channelId = channelId;
    }

    public void addItem(MessageCenterItem item) {
        items.add(item);
    }

    public Collection<MessageCenterItem> getItems() {
        return items;
    }

    @Override
    public String getChildElementXML() {
        XmlBuilder xml = new XmlBuilder().start("query").xmlns(NAMESPACE).attr("channel", channelId);
        for (MessageCenterItem item : items) {
            xml.raw(item.toXML());
        }
        return xml.raw(getExtensionsXML()).end("query").toString();
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            // The reply's channel attribute goes through the same constructor a caller uses to
            // build a request.
            MessageCenterIQVisitorFamiliar iq = new MessageCenterIQVisitorFamiliar(e.attr("channel"));
            for (XmlElement item : e.children("item")) {
                iq.items.add(MessageCenterItem.fromElement(item));
            }
            return iq;
        }
    }
}
