/*
 * Asks for the member and online counts of one group with an organization element in the count
 * namespace that carries a groupid attribute. The Provider reads groupid and builds an
 * OrganizationCount from a count child when there is one, otherwise from the organization element
 * itself.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationCount;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks how many members a group has and how many are online; the reply carries the count.
 */
public class OrganizationIQCount extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:organization:count";

    private String groupid;
    private OrganizationCount count;

    @Override
    public String getChildElementXML() {
        return new XmlBuilder().start("organization").xmlns(NAMESPACE).attr("groupid", groupid)
                .raw(getExtensionsXML()).end("organization").toString();
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public OrganizationCount getCount() {
        return count;
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            OrganizationIQCount iq = new OrganizationIQCount();
            iq.groupid = e.attr("groupid");
            XmlElement count = e.child("count");
            // Falling back to the outer element lets a reply that puts the counts directly on
            // organization, with no count child, still be read; fromElement is called in both
            // cases.
            iq.count = OrganizationCount.fromElement(count != null ? count : e);
            return iq;
        }
    }
}
