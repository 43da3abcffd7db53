/*
 * Builds one department and, recursively, all its sub-departments from a group element, and writes
 * the tree back as nested group elements.
 */
package com.lannonix.unicorn.xmpp.protocol.organization;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A department of the organization with its sub-departments: {@code <group id="" title=""
 * weight="" sort="">...</group>}.
 */
public class OrganizationGroup {

    /** The order the server lists a group's members in. */
    public enum Sort {
        name, weight
    }

    private String id;
    private String title;
    private int weight;
    /**
     * fromElement does not read this; it is set only through setSort, and toXML writes it as the
     * sort attribute.
     */
    private Sort sort;
    private final List<OrganizationGroup> groups = new ArrayList<OrganizationGroup>();

    public static OrganizationGroup fromElement(XmlElement e) {
        OrganizationGroup group = new OrganizationGroup();
        group.id = e.attr("id");
        group.title = e.attr("title");
        // 0 is the default passed to intAttr; weight is kept for getWeight, but toXML does not
        // write it.
        group.weight = e.intAttr("weight", 0);
        for (XmlElement child : e.children("group")) {
            // Each nested group element is parsed by this same method, so a tree of any depth
            // becomes a matching tree of objects.
            group.groups.add(fromElement(child));
        }
        return group;
    }

    public String toXML() {
        XmlBuilder xml = new XmlBuilder().start("group").attr("id", id).attr("title", title).attr("sort", sort);
        for (OrganizationGroup group : groups) {
            xml.raw(group.toXML());
        }
        return xml.end("group").toString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getWeight() {
        return weight;
    }

    public List<OrganizationGroup> getGroups() {
        return groups;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }
}
