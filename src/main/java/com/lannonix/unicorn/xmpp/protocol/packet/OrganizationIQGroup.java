/*
 * Represents the new-protocol IQ for top-level organization groups; Organization.getGroups sends
 * it empty and reads getGroups from the parsed reply. It serializes as an organization element in
 * the rooyee group namespace with an optional sort attribute, followed by each group and each
 * extension.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 请求组织结构根节点
 *
 */
public class OrganizationIQGroup extends IQ
{
	private OrganizationGroup.Sort sort;
	private List<OrganizationGroup> groups = new ArrayList<OrganizationGroup>();
	
	public OrganizationIQGroup()
	{
	}

	public String getChildElementXML()
	{
		StringBuilder buf = new StringBuilder();
		
		buf.append("<").append("organization");
        buf.append(" xmlns=\"").append("urn:xmpp:rooyee:organization:group").append("\"");
        if (sort != null)
        {
        	// Written as the sort value's string form, without escaping.
        	buf.append(" sort=\"").append(sort).append("\"");
        }
        buf.append(">");
        
        for (OrganizationGroup group : groups) 
        {
        	buf.append(group.toXML());
        }

        for (PacketExtension extension : getExtensions()) {
            buf.append(extension.toXML());
        }
        
        buf.append("</").append("organization").append(">");
        
        return buf.toString();
	}
	
	public Collection<OrganizationGroup> getGroups()
	{
		return groups;
	}
	
	/**
	 * Stamps the packet's current sort onto the group, so setSort must come before addGroup for
	 * the groups to carry it. Returns the same group it was given.
	 */
	public OrganizationGroup addGroup(OrganizationGroup group)
	{	
		group.setSort(sort);
		groups.add(group);
		return group;
	}

	public OrganizationGroup.Sort getSort() {
		return sort;
	}

	public void setSort(OrganizationGroup.Sort sort) {
		this.sort = sort;
	}
}
