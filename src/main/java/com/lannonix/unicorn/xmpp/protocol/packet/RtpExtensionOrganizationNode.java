/*
 * Maps a group's member list to and from an organization element in the older RTP node namespace.
 * fromElement builds it from a parsed reply element, while a request is filled through setGroupid
 * and the live list from getItems before toXML writes it.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationItem;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * The members of a group in the older RTP format.
 */
@Deprecated
public class RtpExtensionOrganizationNode implements PacketExtension {

    public static final String ELEMENT_NAME = "organization";
    public static final String NAMESPACE = "urn:xmpp:rtp:v2:organization:node";

    private String groupid;
    private final List<OrganizationItem> items = new ArrayList<OrganizationItem>();

    /**
     * Each item child becomes an OrganizationItem in document order and children of other names
     * are skipped; a missing groupid attribute leaves the field null.
     */
    static RtpExtensionOrganizationNode fromElement(XmlElement e) {
        RtpExtensionOrganizationNode extension = new RtpExtensionOrganizationNode();
        extension.groupid = e.attr("groupid");
        for (XmlElement item : e.children("item")) {
            extension.items.add(OrganizationItem.fromElement(item));
        }
        return extension;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public List<OrganizationItem> getItems() {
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
        // A null groupid drops the attribute, and with no items the start tag stays open, so end
        // writes it self-closing, e.g. <organization xmlns="..." groupid="g"/>.
        XmlBuilder xml = new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).attr("groupid", groupid);
        for (OrganizationItem item : items) {
            xml.raw(item.toXML());
        }
        return xml.end(ELEMENT_NAME).toString();
    }
}
