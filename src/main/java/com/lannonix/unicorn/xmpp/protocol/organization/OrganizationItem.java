/*
 * Reads a person of the organization from an item element's eleven attributes and writes them back
 * under the same names, so an item read and written again keeps those eleven attributes.
 */
package com.lannonix.unicorn.xmpp.protocol.organization;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

/**
 * A person of the organization: {@code <item jid="" name="" sex="" py="" pyinitials="" phone=""
 * sip="" mobile="" position="" email="" number=""/>}.
 */
public class OrganizationItem {

    private String jid;
    private String name;
    private String sex;
    private String py;
    private String pyInitials;
    private String phone;
    private String sip;
    private String mobile;
    private String position;
    private String email;
    private String number;

    /**
     * No attribute is required; each field takes whatever attr returns for its name, including for
     * an absent attribute.
     */
    public static OrganizationItem fromElement(XmlElement e) {
        OrganizationItem item = new OrganizationItem();
        item.jid = e.attr("jid");
        item.name = e.attr("name");
        item.sex = e.attr("sex");
        item.py = e.attr("py");
        // The XML attribute is all lower case, pyinitials, while the field and getter use
        // pyInitials; toXML writes the same lower-case name.
        item.pyInitials = e.attr("pyinitials");
        item.phone = e.attr("phone");
        item.sip = e.attr("sip");
        item.mobile = e.attr("mobile");
        item.position = e.attr("position");
        item.email = e.attr("email");
        item.number = e.attr("number");
        return item;
    }

    /**
     * Writes the attributes in the order fromElement reads them, inside a single item element with
     * no children.
     */
    public String toXML() {
        return new XmlBuilder().start("item").attr("jid", jid).attr("name", name).attr("sex", sex).attr("py", py)
                .attr("pyinitials", pyInitials).attr("phone", phone).attr("sip", sip).attr("mobile", mobile)
                .attr("position", position).attr("email", email).attr("number", number).end("item").toString();
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPy() {
        return py;
    }

    public String getPyInitials() {
        return pyInitials;
    }

    public String getPhone() {
        return phone;
    }

    public String getSip() {
        return sip;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }

    public String getNumber() {
        return number;
    }
}
