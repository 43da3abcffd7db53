/*
 * Keeps the message-centre channels the user follows as private data under storage:channels. The
 * Provider reads each channel child's id and name into a Channel object through addChannel. toXML
 * writes the list back as channel elements in the same order. The same object therefore serves for
 * reading the stored list and for saving a changed one.
 */
package com.lannonix.unicorn.xmpp.protocol.messagecenter;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.packet.PrivateData;
import org.jivesoftware.smackx.provider.PrivateDataProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The channels the user follows, in the server's private storage:
 * {@code <storage xmlns="storage:channels"><channel id="" name=""/></storage>}.
 */
public class MessageCenterStorage implements PrivateData {

    public static final String ELEMENT_NAME = "storage";
    public static final String NAMESPACE = "storage:channels";

    /**
     * The order of this list is the order toXML writes; nothing here sorts it.
     */
    private final List<Channel> channels = new ArrayList<Channel>();

    public static class Channel {

        private final String id;
        private final String name;

        public Channel(String id, String name) {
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

    /**
     * Appends without checking the id, so the same channel added twice is stored twice.
     */
    public void addChannel(Channel channel) {
        channels.add(channel);
    }

    public List<Channel> getChannels() {
        // Returns the storage's own list, not a copy, so changes made through it change what toXML
        // later writes.
        return channels;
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
        for (Channel channel : channels) {
            xml.start("channel").attr("id", channel.id).attr("name", channel.name).end("channel");
        }
        return xml.end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PrivateDataProvider {

        @Override
        public PrivateData parsePrivateData(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            MessageCenterStorage storage = new MessageCenterStorage();
            for (XmlElement channel : e.children("channel")) {
                storage.addChannel(new Channel(channel.attr("id"), channel.attr("name")));
            }
            return storage;
        }
    }
}
