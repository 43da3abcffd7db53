/*
 * Joins or leaves a message-centre channel's queue through one query in the queue namespace. A
 * caller sets the channel id and either a Queue with the waiter and message to join with, or the
 * outqueue flag to leave; getChildElementXML writes at most one of those bodies. The Provider
 * reads the reply's channel attribute, its queue element through Queue.fromElement, and any
 * message-centre error child, which it attaches as a packet extension rather than a field.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Joins (or, with outqueue, leaves) a channel's queue; the reply tells the visitor's seat.
 */
public class MessageCenterIQQueue extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:messagecenter:v1:queue";

    private String channelId;
    private Queue queue;
    /**
     * When true the request leaves the queue, and any Queue set on this IQ is not sent.
     */
    private boolean outqueue;

    /**
     * A place in a queue: the waiter asked for, the visitor's message, the visitor's seat and the
     * seat being served now.
     */
    public static class Queue {

        private String waiter;
        private String message;
        private Integer seat;
        /**
         * Primitive, so a reply without topseat reads as 0, while seat stays an Integer so that no
         * seat can be told apart from seat 0.
         */
        private int topseat;

        public String getWaiter() {
            return waiter;
        }

        public void setWaiter(String waiter) {
            this.waiter = waiter;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /** Null until the service assigned a seat. */
        public Integer getSeat() {
            return seat;
        }

        public int getTopseat() {
            return topseat;
        }

        static Queue fromElement(XmlElement e) {
            Queue queue = new Queue();
            queue.waiter = e.attr("waiter");
            queue.message = e.childText("message");
            // An absent seat attribute keeps seat null; a present one goes through intAttr with 0
            // as the fallback, so seat="3" gives 3.
            queue.seat = e.attr("seat") == null ? null : e.intAttr("seat", 0);
            queue.topseat = e.intAttr("topseat", 0);
            return queue;
        }

        /**
         * Writes only waiter and message: seat and topseat come from the service and are not sent
         * back.
         */
        String toXML() {
            return new XmlBuilder().start("queue").attr("waiter", waiter).element("message", message).end("queue").toString();
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Queue getQueue() {
        return queue;
    }

    public void setQueue(Queue queue) {
        this.queue = queue;
    }

    public void setOutqueue(boolean outqueue) {
        this.outqueue = outqueue;
    }

    @Override
    public String getChildElementXML() {
        XmlBuilder xml = new XmlBuilder().start("query").xmlns(NAMESPACE).attr("channel", channelId);
        // outqueue is checked first, so setting it overrides a queue set earlier; with neither set
        // only the channel attribute and the extensions go out.
        if (outqueue) {
            xml.start("outqueue").end("outqueue");
        } else if (queue != null) {
            xml.raw(queue.toXML());
        }
        return xml.raw(getExtensionsXML()).end("query").toString();
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            MessageCenterIQQueue iq = new MessageCenterIQQueue();
            iq.channelId = e.attr("channel");
            XmlElement queue = e.child("queue");
            if (queue != null) {
                iq.queue = Queue.fromElement(queue);
            }
            // An error reply is kept as an added MessageCenterExtensionError next to whatever
            // queue was parsed, so a caller has to look among the extensions to see it.
            if (e.child(MessageCenterExtensionError.ELEMENT_NAME) != null) {
                iq.addExtension(MessageCenterExtensionError.fromElement(e.child(MessageCenterExtensionError.ELEMENT_NAME)));
            }
            return iq;
        }
    }
}
