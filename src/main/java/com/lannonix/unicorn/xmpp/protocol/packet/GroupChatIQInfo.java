/*
 * Sends a disco#info query IQ whose query element contains only the XML of any extensions added to
 * the packet.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import org.jivesoftware.smack.packet.IQ;

public class GroupChatIQInfo extends IQ
{
	@Override
	public String getChildElementXML()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("<").append("query");
		buf.append(" xmlns=\"").append("http://jabber.org/protocol/disco#info").append("\"");
		buf.append(">");
		
		buf.append(getExtensionsXML());
        
        buf.append("</").append("query").append(">");
				
		return buf.toString();
	}
}
