/*
 * Reads a parsed jingle element into action, initiator, sid, contents and reason, and toXML writes
 * those fields back in the same shape. Outgoing elements are built with the setters and addContent
 * instead. The contents list is only ever appended to, so its order is kept from parsing or adding
 * through to output.
 */
package com.lannonix.unicorn.protocol.packet;

import com.lannonix.unicorn.protocol.jingle.JingleActionEnum;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * A Jingle session element (XEP-0166): {@code <jingle xmlns="urn:xmpp:jingle:1" action=""
 * initiator="" sid="">contents, reason</jingle>}.
 */
public class JingleExtension implements PacketExtension {

    public static final String ELEMENT_NAME = "jingle";
    public static final String NAMESPACE = "urn:xmpp:jingle:1";

    private JingleActionEnum action;
    private String initiator;
    private String sid;
    private JingleReason reason;
    /**
     * fromElement and addContent append here; toXML writes contents in this order.
     */
    private final List<JingleContent> contents = new ArrayList<JingleContent>();

    public static JingleExtension fromElement(XmlElement e) {
        JingleExtension jingle = new JingleExtension();
        // An action name not in JingleActionEnum becomes UNKNOWN, which toXML then writes as
        // "unknown".
        jingle.action = JingleActionEnum.getAction(e.attr("action"));
        jingle.initiator = e.attr("initiator");
        jingle.sid = e.attr("sid");
        for (XmlElement content : e.children("content")) {
            jingle.contents.add(JingleContent.fromElement(content));
        }
        XmlElement reason = e.child("reason");
        // Only the first child of reason is read, and its element name picks the type, as in
        // "success" giving Type.success. An unknown name gives a null reason, the same as having
        // no reason element.
        if (reason != null && !reason.getChildren().isEmpty()) {
            jingle.reason = JingleReason.fromName(reason.getChildren().get(0).getName());
        }
        return jingle;
    }

    public JingleActionEnum getAction() {
        return action;
    }

    public void setAction(JingleActionEnum action) {
        this.action = action;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public JingleReason getReason() {
        return reason;
    }

    public void setReason(JingleReason reason) {
        this.reason = reason;
    }

    public Iterator<JingleContent> getContents() {
        // The iterator is over the live list, so removing through it changes this element's
        // contents.
        return contents.iterator();
    }

    public void addContent(JingleContent content) {
        contents.add(content);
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
        // A null action is passed to attr as null, not as text.
        XmlBuilder xml = new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE)
                .attr("action", action == null ? null : action.toString()).attr("initiator", initiator).attr("sid", sid);
        // Contents are written before the reason, in the order fromElement reads them.
        for (JingleContent content : contents) {
            xml.raw(content.toXML());
        }
        if (reason != null) {
            xml.raw(reason.toXML());
        }
        return xml.end(ELEMENT_NAME).toString();
    }
}
