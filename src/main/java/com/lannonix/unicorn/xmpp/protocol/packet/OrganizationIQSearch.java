/*
 * Searches organization members with one organization element in the search namespace. A caller
 * fills the Form from getForm with the search text (node) and the cap (top), and
 * getChildElementXML writes both as attributes followed by any items already in the form. The
 * Provider reads the reply into the same Form structure, so node, top and the OrganizationItem
 * entries found come back through getForm().getItems().
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationItem;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Searches the organization's members: the request names the text (node) and how many to return
 * at most (top); the reply lists the members found.
 */
public class OrganizationIQSearch extends IQ {

    public static final String NAMESPACE = "urn:xmpp:rooyee:organization:search";

    /**
     * Final and created with the IQ, so getForm never returns null; the request and the parsed
     * reply each use this single Form.
     */
    private final Form form = new Form();

    public static class Form {

        private String node;
        /**
         * Kept as a string and written as given; no number check is made here.
         */
        private String top;
        private final List<OrganizationItem> items = new ArrayList<OrganizationItem>();

        public void setNode(String node) {
            this.node = node;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public List<OrganizationItem> getItems() {
            return items;
        }
    }

    @Override
    public String getChildElementXML() {
        XmlBuilder xml = new XmlBuilder().start("organization").xmlns(NAMESPACE).attr("node", form.node).attr("top", form.top);
        // Items are written too, so a Form filled by a reply and then reused would send those
        // results back in the next request.
        for (OrganizationItem item : form.items) {
            xml.raw(item.toXML());
        }
        return xml.raw(getExtensionsXML()).end("organization").toString();
    }

    public Form getForm() {
        return form;
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            OrganizationIQSearch iq = new OrganizationIQSearch();
            iq.form.node = e.attr("node");
            iq.form.top = e.attr("top");
            for (XmlElement item : e.children("item")) {
                iq.form.items.add(OrganizationItem.fromElement(item));
            }
            return iq;
        }
    }
}
