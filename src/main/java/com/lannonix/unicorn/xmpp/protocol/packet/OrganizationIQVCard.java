/*
 * Fetches a person's organization card as a vcard element in the vcard namespace. The Provider
 * copies each field from the text of the child element with that name, and getChildElementXML
 * writes the same fields as children in a fixed order: name, organization, group, fullpath, email,
 * phone, mobile, sip, number, then the extensions. Fields have no setters, so only a parsed reply
 * holds values; a request built here sends the fields unset along with whatever extensions were
 * added.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks a person's organization card; the reply holds each field as a child element.
 */
public class OrganizationIQVCard extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:organization:vcard";

    private String email;
    private String group;
    private String mobile;
    private String name;
    private String organization;
    private String phone;
    private String number;
    /**
     * Read from and written to the lowercase fullpath element, not an element spelled like the
     * field.
     */
    private String fullPath;
    private String sip;

    @Override
    public String getChildElementXML() {
        // Every field is passed to element whether set or not; on a request object they are all
        // null.
        return new XmlBuilder().start("vcard").xmlns(NAMESPACE).element("name", name).element("organization", organization)
                .element("group", group).element("fullpath", fullPath).element("email", email).element("phone", phone)
                .element("mobile", mobile).element("sip", sip).element("number", number).raw(getExtensionsXML())
                .end("vcard").toString();
    }

    public String getEmail() {
        return email;
    }

    public String getGroup() {
        return group;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPhone() {
        return phone;
    }

    public String getNumber() {
        return number;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getSip() {
        return sip;
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            OrganizationIQVCard iq = new OrganizationIQVCard();
            // Children are looked up by name, so their order in the reply does not matter here.
            iq.name = e.childText("name");
            iq.organization = e.childText("organization");
            iq.group = e.childText("group");
            iq.fullPath = e.childText("fullpath");
            iq.email = e.childText("email");
            iq.phone = e.childText("phone");
            iq.mobile = e.childText("mobile");
            iq.sip = e.childText("sip");
            iq.number = e.childText("number");
            return iq;
        }
    }
}
