/*
 * Builds the result-set paging element with optional max and index children, leaving out any value
 * that has not been set.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Pages a result (XEP-0059): the index of the first item and how many at most.
 */
public class ResultSetExtension implements PacketExtension {

    public static final String ELEMENT_NAME = "set";
    public static final String NAMESPACE = "http://jabber.org/protocol/rsm";

    /**
     * -1 means "not set"; only values of 0 or more are written, so both fields default to being
     * omitted.
     */
    private int index = -1;
    private int max = -1;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMax(int max) {
        this.max = max;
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
        // Max is written before index; setMax(20) with index left unset gives a set element
        // holding only max 20.
        if (max >= 0) {
            xml.element("max", String.valueOf(max));
        }
        if (index >= 0) {
            xml.element("index", String.valueOf(index));
        }
        return xml.end(ELEMENT_NAME).toString();
    }
}
