/*
 * Carries a queue update as an x element in the queue-update namespace, wrapping one queue element
 * whose format belongs to MessageCenterIQQueue.Queue. The Provider parses that child through
 * Queue.fromElement, and toXML embeds Queue.toXML as raw markup, so both directions share Queue's
 * format.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The queue moved: the seat being served now.
 */
public class MessageCenterExtensionUpdateQueue implements PacketExtension {

    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:visitor:queue";

    /**
     * Null when the update held no queue child; only the Provider assigns it.
     */
    private MessageCenterIQQueue.Queue queue;

    public MessageCenterIQQueue.Queue getQueue() {
        return queue;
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
        // Queue.toXML writes only waiter and message, so the seat and topseat parsed from an
        // incoming update are not echoed when this extension is serialized again.
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).raw(queue == null ? null : queue.toXML()).end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            MessageCenterExtensionUpdateQueue extension = new MessageCenterExtensionUpdateQueue();
            XmlElement queue = e.child("queue");
            if (queue != null) {
                extension.queue = MessageCenterIQQueue.Queue.fromElement(queue);
            }
            return extension;
        }
    }
}
