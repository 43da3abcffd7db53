/*
 * Carries a list of organization groups in the older RTP format. The element name is not fixed: it
 * comes from the constructor or from the parsed element. toXML writes each group's own XML under
 * that name.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationGroup;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * The organization's groups in the older RTP format.
 */
@Deprecated
public class RtpExtensionOrganizationGroup implements PacketExtension {

    public static final String NAMESPACE = "urn:xmpp:rtp:v2:organization:group";

    /**
     * Set per instance, because this namespace uses more than one element name for group lists.
     */
    private final String elementName;
    private final List<OrganizationGroup> groups = new ArrayList<OrganizationGroup>();

    public RtpExtensionOrganizationGroup(String elementName) {
        this.elementName = elementName;
    }

    static RtpExtensionOrganizationGroup fromElement(XmlElement e) {
        // Takes the incoming element's name, so serializing a parsed instance writes the same tag
        // it was read from.
        RtpExtensionOrganizationGroup extension = new RtpExtensionOrganizationGroup(e.getName());
        for (XmlElement group : e.children("group")) {
            extension.groups.add(OrganizationGroup.fromElement(group));
        }
        return extension;
    }

    public List<OrganizationGroup> getGroups() {
        return groups;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        // Groups are written verbatim in list order under the instance's own element name.
        XmlBuilder xml = new XmlBuilder().start(elementName).xmlns(NAMESPACE);
        for (OrganizationGroup group : groups) {
            xml.raw(group.toXML());
        }
        return xml.end(elementName).toString();
    }
}
