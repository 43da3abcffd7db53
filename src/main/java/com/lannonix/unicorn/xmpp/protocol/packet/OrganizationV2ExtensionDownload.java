/*
 * Carries the organization download reply as a download element in the version-2 download
 * namespace, holding url children. fromElement collects each url child's text into a list in
 * document order, and toXML writes one url element per entry, so the list round-trips through
 * both.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Asks for the organization as a file; the reply lists the URLs it can be downloaded from:
 * {@code <download xmlns="urn:xmpp:rooyee:organization:download:2"><url>...</url></download>}.
 */
public class OrganizationV2ExtensionDownload implements PacketExtension {

    public static final String ELEMENT_NAME = "download";
    public static final String NAMESPACE = "urn:xmpp:rooyee:organization:download:2";

    /**
     * getUrls returns this list itself, so URLs can be added to it before toXML.
     */
    private final List<String> urls = new ArrayList<String>();

    static OrganizationV2ExtensionDownload fromElement(XmlElement e) {
        OrganizationV2ExtensionDownload download = new OrganizationV2ExtensionDownload();
        for (XmlElement url : e.children("url")) {
            // One entry per url child, repeated URLs included, so the list length equals the
            // number of url children.
            download.urls.add(url.getText());
        }
        return download;
    }

    public List<String> getUrls() {
        return urls;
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
        for (String url : urls) {
            xml.element("url", url);
        }
        return xml.end(ELEMENT_NAME).toString();
    }
}
