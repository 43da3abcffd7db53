/*
 * Builds and parses the version-2 organization IQ, which carries up to five optional sections
 * (items, groups, snapshot, count, presence) under one organization element in NAMESPACE. A
 * section is present when its field is non-null. getChildElementXML writes each non-null section
 * in a fixed order, then any packet extensions. The nested Provider reads the whole incoming
 * element into an XmlElement tree and creates only the sections whose child element appears, so
 * the getters return null for absent ones. A download child is attached as a packet extension
 * rather than a field, and getChildElementXML writes it back through getExtensionsXML.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationGroup;
import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationItem;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Organization query, version 2: one of the top groups, the members of a group, the version
 * snapshot, a group's member count or a presence subscription to a group.
 */
public class OrganizationV2IQ extends IQ {

    public static final String ELEMENT_NAME = "organization";
    public static final String NAMESPACE = "urn:xmpp:rooyee:organization:2";

    /**
     * Each section is optional and independent; a request normally sets one, but nothing stops
     * several being set, and all non-null ones are serialized together.
     */
    private Items items;
    private Groups groups;
    private Snapshot snapshot;
    private Count count;
    private Presence presence;

    /**
     * Members of one group: the group id plus its items, serialized as an items element with one
     * raw child per OrganizationItem.
     */
    public static class Items {

        private String groupid;
        private final List<OrganizationItem> items = new ArrayList<OrganizationItem>();

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        /**
         * Returns the live list, so callers fill a request by adding to it directly; the Provider
         * fills it the same way.
         */
        public List<OrganizationItem> getItems() {
            return items;
        }

        /**
         * Each item contributes its own XML verbatim, so the order of the list is the order on the
         * wire.
         */
        String toXML() {
            XmlBuilder xml = new XmlBuilder().start("items").attr("groupid", groupid);
            for (OrganizationItem item : items) {
                xml.raw(item.toXML());
            }
            return xml.end("items").toString();
        }
    }

    /**
     * Top-level groups; holds no id of its own, only the list.
     */
    public static class Groups {

        private final List<OrganizationGroup> groups = new ArrayList<OrganizationGroup>();

        public List<OrganizationGroup> getGroups() {
            return groups;
        }

        String toXML() {
            XmlBuilder xml = new XmlBuilder().start("groups");
            for (OrganizationGroup group : groups) {
                xml.raw(group.toXML());
            }
            return xml.end("groups").toString();
        }
    }

    /**
     * Version snapshot; version has no setter, so it is filled only by the Provider when a reply
     * carries it.
     */
    public static class Snapshot {

        private String version;

        public String getVersion() {
            return version;
        }

        String toXML() {
            return new XmlBuilder().start("snapshot").attr("version", version).end("snapshot").toString();
        }
    }

    /**
     * Member count of a group: the request sends only groupid, while online and max come back in
     * the reply and are filled only by the Provider.
     */
    public static class Count {

        private String groupid;
        private int online;
        private int max;

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public int getOnline() {
            return online;
        }

        public int getMax() {
            return max;
        }

        /**
         * Only groupid is written; online and max are reply data and are never serialized.
         */
        String toXML() {
            return new XmlBuilder().start("count").attr("groupid", groupid).end("count").toString();
        }
    }

    /**
     * Presence subscription to a group, identified by groupid alone.
     */
    public static class Presence {

        private String groupid;

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        String toXML() {
            return new XmlBuilder().start("presence").attr("groupid", groupid).end("presence").toString();
        }
    }

    @Override
    public String getChildElementXML() {
        // Sections are appended in the order items, groups, snapshot, count, presence; reordering
        // here changes the element order on the wire.
        XmlBuilder xml = new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE);
        if (items != null) {
            xml.raw(items.toXML());
        }
        if (groups != null) {
            xml.raw(groups.toXML());
        }
        if (snapshot != null) {
            xml.raw(snapshot.toXML());
        }
        if (count != null) {
            xml.raw(count.toXML());
        }
        if (presence != null) {
            xml.raw(presence.toXML());
        }
        // Appends packet extensions, for example a download extension attached by the Provider,
        // after all sections and before the closing tag.
        xml.raw(getExtensionsXML());
        return xml.end(ELEMENT_NAME).toString();
    }

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }

    public Groups getGroups() {
        return groups;
    }

    public void setGroups(Groups groups) {
        this.groups = groups;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    public void setPresence(Presence presence) {
        this.presence = presence;
    }

    /**
     * Turns an incoming organization element into an OrganizationV2IQ.
     */
    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            // Reads the whole element first, so the branches below can look up children by name in
            // any order.
            XmlElement e = XmlElement.read(parser);
            OrganizationV2IQ iq = new OrganizationV2IQ();
            XmlElement items = e.child("items");
            if (items != null) {
                iq.items = new Items();
                // Fields are set directly because the section classes are nested and visible here,
                // bypassing the setters.
                iq.items.groupid = items.attr("groupid");
                for (XmlElement item : items.children("item")) {
                    iq.items.items.add(OrganizationItem.fromElement(item));
                }
            }
            XmlElement groups = e.child("groups");
            if (groups != null) {
                iq.groups = new Groups();
                for (XmlElement group : groups.children("group")) {
                    iq.groups.groups.add(OrganizationGroup.fromElement(group));
                }
            }
            XmlElement snapshot = e.child("snapshot");
            if (snapshot != null) {
                iq.snapshot = new Snapshot();
                iq.snapshot.version = snapshot.attr("version");
            }
            XmlElement count = e.child("count");
            if (count != null) {
                iq.count = new Count();
                iq.count.groupid = count.attr("groupid");
                // A missing or unreadable count falls back to 0, so a reply with only online="5"
                // gives online 5 and max 0.
                iq.count.online = count.intAttr("online", 0);
                iq.count.max = count.intAttr("max", 0);
            }
            // A download child is not a section field; it is parsed by
            // OrganizationV2ExtensionDownload and attached as an extension.
            XmlElement download = e.child(OrganizationV2ExtensionDownload.ELEMENT_NAME);
            if (download != null) {
                iq.addExtension(OrganizationV2ExtensionDownload.fromElement(download));
            }
            return iq;
        }
    }
}
