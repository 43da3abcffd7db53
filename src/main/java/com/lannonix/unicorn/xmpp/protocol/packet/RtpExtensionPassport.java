/*
 * Carries a passport request and its reply: the request is an empty passport element, and the
 * reply's element text is read back as the passport.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Asks a passport (a one-time ticket for the RTP SDK); the reply holds it as text.
 */
public class RtpExtensionPassport implements PacketExtension {

    public static final String ELEMENT_NAME = "passport";
    public static final String NAMESPACE = "urn:xmpp:rtp:v2:passport";

    private String passport;

    static RtpExtensionPassport fromElement(XmlElement e) {
        RtpExtensionPassport extension = new RtpExtensionPassport();
        // getText trims, so whitespace around the passport in the reply is dropped.
        extension.passport = e.getText();
        return extension;
    }

    public String getPassport() {
        return passport;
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
        // With a null passport, text still closes the start tag, giving <passport
        // xmlns="urn:xmpp:rtp:v2:passport"></passport>.
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).text(passport).end(ELEMENT_NAME).toString();
    }
}
