/*
 * Holds named RTP service settings as name-to-text pairs inside a config element. fromElement
 * reads each item into an ordered map, and toXML writes the map back as item elements.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Asks the RTP service's settings (e.g. "sdk", the SDK's URL); the reply holds them as
 * {@code <item name="">value</item>}.
 */
public class RtpExtensionConfig implements PacketExtension {

    public static final String ELEMENT_NAME = "config";
    public static final String NAMESPACE = "urn:xmpp:rtp:v2:config";

    /**
     * LinkedHashMap keeps the order in which names were first seen, so toXML writes items in
     * received order.
     */
    private final Map<String, String> items = new LinkedHashMap<String, String>();

    static RtpExtensionConfig fromElement(XmlElement e) {
        RtpExtensionConfig extension = new RtpExtensionConfig();
        for (XmlElement item : e.children("item")) {
            // A repeated name replaces the earlier value but keeps the first one's position in the
            // map.
            extension.items.put(item.attr("name"), item.getText());
        }
        return extension;
    }

    public Map<String, String> getItems() {
        return items;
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
        for (Map.Entry<String, String> item : items.entrySet()) {
            // Each entry becomes an item whose name attribute is the key and whose text is the
            // value.
            xml.start("item").attr("name", item.getKey()).text(item.getValue()).end("item");
        }
        return xml.end(ELEMENT_NAME).toString();
    }
}
