/*
 * Wraps the RTP service's query IQ. Outgoing, the extensions added to the packet are written
 * inside one query element. Incoming, the Provider reads the whole query, turns each child into
 * the extension its namespace names and adds them in document order.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The RTP service's query: its request and its reply are the extensions it carries
 * (account, apps, config, passport, organization group/node/count).
 */
public class RtpIQ extends IQ {

    public static final String ELEMENT_NAME = "query";
    public static final String NAMESPACE = "urn:xmpp:rtp:v2";

    @Override
    public String getChildElementXML() {
        // raw always closes the start tag, so even with no extensions the result is <query
        // xmlns="urn:xmpp:rtp:v2"></query>.
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).raw(getExtensionsXML()).end(ELEMENT_NAME).toString();
    }

    /** The extension an element of the reply stands for, null for one this client doesn't know. */
    static PacketExtension extensionFrom(XmlElement e) {
        // getNamespace falls back to the xmlns attribute, so dispatch works whether or not the
        // parser reports namespaces; only the namespace is checked, never the element name.
        String ns = e.getNamespace();
        if (RtpExtensionAccount.NAMESPACE.equals(ns)) {
            return RtpExtensionAccount.fromElement(e);
        } else if (RtpExtensionApps.NAMESPACE.equals(ns)) {
            return RtpExtensionApps.fromElement(e);
        } else if (RtpExtensionConfig.NAMESPACE.equals(ns)) {
            return RtpExtensionConfig.fromElement(e);
        } else if (RtpExtensionPassport.NAMESPACE.equals(ns)) {
            return RtpExtensionPassport.fromElement(e);
        } else if (RtpExtensionOrganizationGroup.NAMESPACE.equals(ns)) {
            return RtpExtensionOrganizationGroup.fromElement(e);
        } else if (RtpExtensionOrganizationNode.NAMESPACE.equals(ns)) {
            return RtpExtensionOrganizationNode.fromElement(e);
        } else if (RtpExtensionOrganizationCount.NAMESPACE.equals(ns)) {
            return RtpExtensionOrganizationCount.fromElement(e);
        }
        return null;
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            // The parser stands on the query start tag, and read consumes the whole query up to
            // its end tag, which is where an IQ provider must leave it.
            XmlElement e = XmlElement.read(parser);
            RtpIQ iq = new RtpIQ();
            for (XmlElement child : e.getChildren()) {
                PacketExtension extension = extensionFrom(child);
                // Children whose namespace extensionFrom doesn't know are dropped instead of
                // failing the parse.
                if (extension != null) {
                    iq.addExtension(extension);
                }
            }
            return iq;
        }
    }
}
