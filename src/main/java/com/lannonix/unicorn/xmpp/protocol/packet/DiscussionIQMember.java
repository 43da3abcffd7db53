/*
 * Represents an IQ whose child is a query in the discussion member namespace. It can carry a
 * create form, a config form, an x element with a JID and subject, a list of discussion items, and
 * any added extensions. getChildElementXML writes them in that fixed order and skips any part that
 * is unset.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DataForm;

public class DiscussionIQMember extends IQ
{
	private List<DiscussionItem> items = new ArrayList<DiscussionItem>();
	private DiscussionFormCreate formCreate;
	private DiscussionFormConfig formConfig;
	private XElement xelement;
	
	/**
	 * Serializes to a self-closing x element. Each attribute is written only when non-null, so an
	 * empty string still yields an empty attribute.
	 */
	public static class XElement
	{
		private String jid;
		private String subject;
		
		public String toXML()
		{
			StringBuilder buf = new StringBuilder();
			buf.append("<");
			
			buf.append("x");
			
			if (jid != null)
			{
				buf.append(" jid=\"").append(StringUtils.escapeForXML(jid)).append("\"");
			}
			if (subject != null)
			{
				buf.append(" subject=\"").append(StringUtils.escapeForXML(subject)).append("\"");
			}
			
			buf.append("/>");

			return buf.toString();
		}

		public String getJid() {
			return jid;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}
	}
	
	@Override
	public String getChildElementXML()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("<").append("query");
		buf.append(" xmlns=\"").append("urn:xmpp:rooyee:discussion:v1:member").append("\"");
		buf.append(">");
		
		if (formCreate != null)
			buf.append(formCreate.getDataFormToSend().toXML());
		if (formConfig != null)
			buf.append(formConfig.getDataFormToSend().toXML());
		if (xelement != null)
			buf.append(xelement.toXML());
		
		for (DiscussionItem item : items)
		{
			buf.append(item.toXML());			
		}
		
		for (PacketExtension extension : getExtensions()) {
            buf.append(extension.toXML());
        }
		
        buf.append("</").append("query").append(">");
				
		return buf.toString();
	}
	
	/**
	 * Wraps the given DataForm in a new DiscussionFormCreate, replacing any earlier one; the
	 * config setter below does the same with DiscussionFormConfig.
	 */
	public void setCreateDataForm(DataForm data) {
		this.formCreate = new DiscussionFormCreate(data);
	}

	public DiscussionFormCreate getCreateForm() {
		return formCreate;
	}

	public void setConfigDataForm(DataForm data) {
		this.formConfig = new DiscussionFormConfig(data);
	}

	public DiscussionFormConfig getConfigForm() {
		return formConfig;
	}
	
	/**
	 * Read-only view over the live list: items added later appear in it, but callers cannot change
	 * it through the view.
	 */
	public Collection<DiscussionItem> getItems()
	{
		return Collections.unmodifiableCollection(items);
	}
	
	public void addItem(DiscussionItem item)
	{
		items.add(item);
	}

	public XElement getXelement() {
		return xelement;
	}

	public void setXelement(XElement xelement) {
		this.xelement = xelement;
	}
}
