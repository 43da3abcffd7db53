/*
 * Wraps a Jingle session for the offline file service in an x element of the offlinefile
 * namespace. toXML embeds JingleExtension.toXML as raw markup inside the wrapper, and the Provider
 * finds the child named JingleExtension.ELEMENT_NAME and rebuilds it with
 * JingleExtension.fromElement, so the format of the Jingle element is set entirely by
 * JingleExtension.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.protocol.packet.JingleExtension;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A file sent through the offline file service: the Jingle session that offers, accepts or ends
 * it. {@code <x xmlns="urn:xmpp:rooyee:offlinefile:v1"><jingle .../></x>}
 */
public class OfflineFileExtension implements PacketExtension {

    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "urn:xmpp:rooyee:offlinefile:v1";

    /**
     * Null when the incoming wrapper held no Jingle child, or until setJingle is called.
     */
    private JingleExtension jingle;

    public JingleExtension getJingle() {
        return jingle;
    }

    public void setJingle(JingleExtension jingle) {
        this.jingle = jingle;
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
        // With no Jingle set, null is handed to raw in place of the session markup.
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).raw(jingle == null ? null : jingle.toXML()).end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            OfflineFileExtension extension = new OfflineFileExtension();
            XmlElement jingle = e.child(JingleExtension.ELEMENT_NAME);
            if (jingle != null) {
                extension.jingle = JingleExtension.fromElement(jingle);
            }
            return extension;
        }
    }
}
