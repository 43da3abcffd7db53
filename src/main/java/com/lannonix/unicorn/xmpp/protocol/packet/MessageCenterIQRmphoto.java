/*
 * Requests a channel's reception-room picture with a query in the rmphoto namespace holding only
 * the added extensions. The Provider maps the reply's data child to a Data holder, taking the URL
 * from its url attribute and the description from the element's own text.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks a channel's reception-room picture; the reply holds its URL and description.
 */
public class MessageCenterIQRmphoto extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:rmphoto";

    /**
     * Null on a request and on a reply without a data child.
     */
    private Data data;

    public static class Data {

        private String url;
        private String description;

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }

    public Data getData() {
        return data;
    }

    @Override
    public String getChildElementXML() {
        return new XmlBuilder().start("query").xmlns(NAMESPACE).raw(getExtensionsXML()).end("query").toString();
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            MessageCenterIQRmphoto iq = new MessageCenterIQRmphoto();
            XmlElement data = e.child("data");
            if (data != null) {
                iq.data = new Data();
                iq.data.url = data.attr("url");
                // The description is the text content of data itself, not an attribute or a child
                // element.
                iq.data.description = data.getText();
            }
            return iq;
        }
    }
}
