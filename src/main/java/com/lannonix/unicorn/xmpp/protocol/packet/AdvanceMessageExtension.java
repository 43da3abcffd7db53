/*
 * Builds an advance packet extension whose optional rule names the resources a message targets,
 * along with an action and name/value extras. The extension holds one Rule and serializes it
 * inside its own namespaced element.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class AdvanceMessageExtension implements PacketExtension
{
	public static final String NAMESPACE = "urn:xmpp:rooyee:advance:message:v1";
	public static final String ELEMENT_NAME = "advance";
	
	private Rule rule;
	
	/**
	 * Matching resources live in a HashSet and extras in a HashMap. As a result duplicates
	 * collapse, a repeated extra name keeps the last value, and child order in the XML is not
	 * fixed.
	 */
	public static class Rule
	{
		public final static String ELEMENT_NAME = "rule";
		
		private String action;
		private Set<String> matchResources = new HashSet<String>();
		private Map<String, String> extraMap = new HashMap<String, String>();

		/**
		 * 添加资源到匹配列表
		 * 
		 * @param resource
		 */
		public void addResource(String resource) {
			matchResources.add(resource);
		}

		/**
		 * 设置的参数
		 * 
		 * @param name
		 * @param value
		 */
		public void addExtra(String name, String value) {
			extraMap.put(name, value);
		}

		/**
		 * 设置的参数
		 * 
		 * @param extra
		 */
		public void addExtra(Map<String, String> extra) {
			extraMap.putAll(extra);
		}

		/**
		 * Returns the live set, so changes made through it show up in the next toXML.
		 */
		public Set<String> getMatchResources() {
			return matchResources;
		}

		public Map<String, String> getExtraMap() {
			return extraMap;
		}

		/**
		 * The action attribute is left out when it is null or empty, and all text is XML-escaped.
		 * Example: action send, resource phone and extra level=2 give <rule
		 * action="send"><match-resource>phone</match-resource><extra
		 * name="level">2</extra></rule>.
		 */
		public String toXML() {
			StringBuilder buf = new StringBuilder();
			buf.append("<").append(ELEMENT_NAME);
			
			if (!TextUtils.isEmpty(action)) {
				buf.append(" action=\"").append(StringUtils.escapeForXML(action)).append("\"");
			}
			
			buf.append(">");

			for (String resource : matchResources) {
				buf.append("<match-resource>").append(StringUtils.escapeForXML(resource))
						.append("</match-resource>");
			}

			for (Map.Entry<String, String> extra : extraMap.entrySet()) {
				buf.append("<extra name=\"")
						.append(StringUtils.escapeForXML(extra.getKey()))
						.append("\">")
						.append(StringUtils.escapeForXML(extra.getValue()))
						.append("</extra>");
			}

			buf.append("</").append(ELEMENT_NAME).append(">");

			return buf.toString();
		}

		public void setAction(String action) {
			this.action = action;
		}
	}
	
	public Rule getRule() {
		return rule;
	}


	public void setRule(Rule rule) {
		this.rule = rule;
	}


	@Override
	public String getElementName()
	{
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace()
	{
		return NAMESPACE;
	}

	@Override
	public String toXML()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName());
        buf.append(" xmlns=\"").append(getNamespace()).append("\">");
        
        // Without a rule the result is an empty advance element that still carries the namespace.
        if (rule != null) 
        {
        	buf.append(rule.toXML());
        }
        
        buf.append("</").append(getElementName()).append(">");
        
		return buf.toString();
	}
}
