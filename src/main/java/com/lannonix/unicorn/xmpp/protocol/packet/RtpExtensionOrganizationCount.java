/*
 * Carries a group's member count in the older RTP format. The request sends only the groupid, and
 * the reply is parsed into an OrganizationCount.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationCount;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * A group's member count in the older RTP format.
 */
@Deprecated
public class RtpExtensionOrganizationCount implements PacketExtension {

    public static final String ELEMENT_NAME = "organization";
    public static final String NAMESPACE = "urn:xmpp:rtp:v2:organization:count";

    private String groupid;
    /**
     * Filled only by fromElement; toXML never writes it.
     */
    private OrganizationCount count;

    static RtpExtensionOrganizationCount fromElement(XmlElement e) {
        RtpExtensionOrganizationCount extension = new RtpExtensionOrganizationCount();
        extension.groupid = e.attr("groupid");
        XmlElement count = e.child("count");
        // Accepts both layouts: a nested count element, or the count attributes placed directly on
        // the organization element.
        extension.count = OrganizationCount.fromElement(count != null ? count : e);
        return extension;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public OrganizationCount getCount() {
        return count;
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
        // Only groupid goes out.
        return new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE).attr("groupid", groupid).end(ELEMENT_NAME).toString();
    }
}
