/*
 * Lists tags: the request is a query in the tag namespace holding only the added extensions, and
 * the Provider turns each tag child of the reply into an id and name pair, kept in document order.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Lists the tags channels are filed under, paged by a result set extension.
 */
public class MessageCenterIQTag extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:tag";

    /**
     * Starts empty and is filled only by the Provider; getTags hands out this list itself, so a
     * caller's changes alter the IQ's own data.
     */
    private final List<Tag> tags = new ArrayList<Tag>();

    public static class Tag {

        private final String id;
        private final String name;

        Tag(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public List<Tag> getTags() {
        return tags;
    }

    @Override
    public String getChildElementXML() {
        return new XmlBuilder().start("query").xmlns(NAMESPACE).raw(getExtensionsXML()).end("query").toString();
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            MessageCenterIQTag iq = new MessageCenterIQTag();
            for (XmlElement tag : e.children("tag")) {
                // Every tag child is kept as read, so repeated ids produce separate entries;
                // nothing is merged or checked.
                iq.tags.add(new Tag(tag.attr("id"), tag.attr("name")));
            }
            return iq;
        }
    }
}
