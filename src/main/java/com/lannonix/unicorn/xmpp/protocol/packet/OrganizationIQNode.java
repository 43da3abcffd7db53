/*
 * Represents the new-protocol IQ for the level below a group; Organization.getItems sets the group
 * id, sends it, and reads getItems from the parsed reply. It serializes as an organization element
 * in the rooyee node namespace, with the escaped groupid attribute when one is set, followed by
 * the items and extensions.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 请求组织结构下一层节点
 *
 */
public class OrganizationIQNode extends IQ
{
	private String groupid;
	private List<OrganizationItem> items = new ArrayList<OrganizationItem>();
	
	public OrganizationIQNode()
	{
	}
	
	public String getChildElementXML()
	{
		StringBuilder buf = new StringBuilder();
		
		buf.append("<").append("organization");
        buf.append(" xmlns=\"").append("urn:xmpp:rooyee:organization:node").append("\"");
        
        if (groupid != null)
        {
        	buf.append(" groupid=\"").append(StringUtils.escapeForXML(groupid)).append("\"");
        }
        
        buf.append(">");
        
        for (OrganizationItem item : items) 
        {
        	buf.append(item.toXML());
        }

        for (PacketExtension extension : getExtensions()) {
            buf.append(extension.toXML());
        }
        
        buf.append("</").append("organization").append(">");
        
        return buf.toString();
	}

	
	/**
	 * Returns the live list, not a copy, so callers can change the packet's items through it.
	 */
	public Collection<OrganizationItem> getItems()
	{
		return items;
	}

	/**
	 * Returns the result of List.add, which for this ArrayList is always true.
	 */
	public boolean addItem(OrganizationItem item)
	{
		return items.add(item);
	}

	public String getGroupid()
	{
		return groupid;
	}

	public void setGroupid(String groupid)
	{
		this.groupid = groupid;
	}
}
