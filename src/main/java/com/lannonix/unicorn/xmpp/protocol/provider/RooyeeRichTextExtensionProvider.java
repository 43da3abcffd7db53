package com.lannonix.unicorn.xmpp.protocol.provider;

import com.lannonix.unicorn.xmpp.protocol.packet.RooyeeRichTextExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a rich text body, either in an incoming message (the parser on its start tag) or from a
 * stored body (the parser at the start of the document).
 */
public class RooyeeRichTextExtensionProvider implements PacketExtensionProvider {

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        while (parser.getEventType() != XmlPullParser.START_TAG) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                return null;
            }
        }
        return RooyeeRichTextExtension.fromElement(XmlElement.read(parser));
    }
}
