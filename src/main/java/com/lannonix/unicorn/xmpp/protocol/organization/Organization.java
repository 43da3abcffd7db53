/*
 * Gives access to a server-side organization directory over one authenticated Smack connection,
 * and keeps one instance per connection in a static map. At construction it asks the server
 * through service discovery whether it advertises the urn:xmpp:rtp:v2:organization feature. That
 * flag then picks, for each later query, between RtpIQ-wrapped extensions and the dedicated
 * Organization IQ packets. Each query method sends one IQ to the service name (or to the given JID
 * for vCards), blocks for the reply and unpacks it, throwing XMPPException when the expected
 * payload is absent. A presence listener turns group-change presences into groupChanged callbacks,
 * and a clean connection close drops the cached instance and its listener.
 */
package com.lannonix.unicorn.xmpp.protocol.organization;

import android.util.Log;

import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQCount;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQGroup;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQNode;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQSearch;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQVCard;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpExtensionOrganizationCount;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpExtensionOrganizationGroup;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpExtensionOrganizationNode;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpIQ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.SyncPacketSend;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.json.JSONArray;

public class Organization
{
	private static final String LOGTAG = Organization.class.getName();
	
	/**
	 * Keyed by connection. The constructor fills it, and each entry is removed when its connection
	 * closes; both sides lock on Organization.class.
	 */
	private static final Map<Connection, Organization> instances = new HashMap<Connection, Organization>();
	/**
	 * Guarded by synchronizing on the list itself; callbacks run on a copy of it.
	 */
	private final List<OrganizationListener> listeners = new ArrayList<OrganizationListener>();
	
	private PacketListener presenceListener;
	
	private Connection connection;
	/**
	 * Set once in the constructor from isOldOrgVersion. True selects the RtpIQ extension path in
	 * getGroups, getItems and getCount, and makes searchItems refuse.
	 */
	private boolean isOldVersion = true;
	
	/**
	 * Returns the cached instance or builds one, which registers itself in instances; being
	 * synchronized, two threads asking for the same connection get the same object. Throws if the
	 * connection is null or not authenticated, or if the disco query fails.
	 */
	public static synchronized Organization getOrganization(Connection connection) throws XMPPException
	{
		Organization organization = instances.get(connection);
		if (organization == null)
		{
			organization = new Organization(connection);
		}
		return organization;
	}
	
	/**
	 * Runs a blocking disco#info query against the server domain. Returns true as soon as one
	 * advertised feature equals the rtp v2 organization namespace and false when none does; a
	 * disco failure propagates as XMPPException.
	 */
	public static boolean isOldOrgVersion(Connection connection) throws XMPPException {
		ServiceDiscoveryManager discoManager = ServiceDiscoveryManager
				.getInstanceFor(connection);
		DiscoverInfo infoResult = discoManager.discoverInfo(connection
				.getServiceName());
		Iterator<DiscoverInfo.Feature> features = infoResult.getFeatures();
		JSONArray jsonfeatures = new JSONArray();
		while (features.hasNext()) {
			DiscoverInfo.Feature feature = features.next();
			jsonfeatures.put(feature.getVar());
			if (feature.getVar().equals("urn:xmpp:rtp:v2:organization"))
				return true;
		}
		return false;
	}
	
	private Organization(Connection connection) throws XMPPException
	{
		// Checked first, so a rejected connection leaves no cache entry or listener behind.
		if (connection == null || !connection.isAuthenticated())
			throw new XMPPException("Invalid connection.");
		
		this.connection = connection;
		
		// A failing disco query throws out of the constructor before anything is cached or
		// registered.
		isOldVersion = isOldOrgVersion(connection);
		
		// The instance is cached after the disco query and before the listeners are added.
		instances.put(connection, this);
		// Only a clean close tears down. The error and reconnection callbacks do nothing, so the
		// instance stays cached across reconnects.
		connection.addConnectionListener(new ConnectionListener() {
			public void connectionClosed() {
				Log.d(LOGTAG, "connectionClosed");
				synchronized (Organization.class) {
					// Removed under the class lock so it cannot interleave with getOrganization
					// creating or returning an instance for the same connection.
					instances.remove(Organization.this.connection);
				}
				Organization.this.connection.removeConnectionListener(this);
				cleanup();
			}

			public void connectionClosedOnError(Exception e) {
			}

			public void reconnectionFailed(Exception e) {
			}

			public void reconnectingIn(int seconds) {
			}

			public void reconnectionSuccessful() {
			}
		});
		
		// Matches only presence stanzas carrying an x element in the rtp v2 organization group
		// namespace. The presence content is never read; it only triggers the change signal.
		PacketFilter presenceFilter = new AndFilter(new PacketExtensionFilter("x", "urn:xmpp:rtp:v2:organization:group"), new PacketTypeFilter(Presence.class));
		presenceListener = new PacketListener() {
			public void processPacket(Packet packet) {
				try 
				{
					fireGroupChangedListener();
				}
				catch (Exception e) 
				{
					// An exception thrown by a listener ends the loop for this packet, so any
					// later listeners are not called for it; it is logged here rather than
					// propagated.
					Log.e(LOGTAG, "processPacket error!");
				}
			}
		};
		connection.addPacketListener(presenceListener, presenceFilter);
	}
	
	
	public void addListener(OrganizationListener listener)
	{
		synchronized (listeners) 
		{
			// Duplicates by equals are ignored, so a listener added twice is called once and a
			// single removeListener drops it.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	public void removeListener(OrganizationListener listener)
	{
		synchronized (listeners) 
		{
           listeners.remove(listener);
        }
	}
	
	private void fireGroupChangedListener()
	{
		List<OrganizationListener> snapshot;
		synchronized (listeners)
		{
			// Copied under the lock so that callbacks run without holding it and may add or remove
			// listeners while being notified.
			snapshot = new ArrayList<OrganizationListener>(listeners);
		}
		for (OrganizationListener listener : snapshot)
              listener.groupChanged();
	}
	
	/**
	 * Old path: the request is an RtpIQ carrying a group extension, and the answer is read back
	 * from the reply's organization element in the rtp v2 group namespace.
	 */
	@SuppressWarnings("deprecation")
	public Collection<OrganizationGroup> getGroups() throws XMPPException
	{
		if (isOldVersion) {
			RtpIQ iq = new RtpIQ();
			iq.setTo(connection.getServiceName());
			
			RtpExtensionOrganizationGroup extension = new RtpExtensionOrganizationGroup("organization");
			iq.addExtension(extension);
			
			// getReply blocks until the reply matching this IQ arrives and throws XMPPException on
			// timeout or an error reply.
			IQ response = (IQ) SyncPacketSend.getReply(connection, iq);
			RtpExtensionOrganizationGroup replyExtension = (RtpExtensionOrganizationGroup) response
					.getExtension("organization",
							"urn:xmpp:rtp:v2:organization:group");
			// A reply lacking that extension falls through to the exception at the end.
			if (replyExtension != null) {
				return replyExtension.getGroups();
			}
		} else {
			OrganizationIQGroup iq = new OrganizationIQGroup();
			iq.setTo(connection.getServiceName());
			
			IQ response = (IQ) SyncPacketSend.getReply(connection, iq);
			// New path: the reply only counts if it was parsed into an OrganizationIQGroup; any
			// other IQ type falls through to the exception.
			if (response instanceof OrganizationIQGroup) {
				return ((OrganizationIQGroup)response).getGroups();
			}
		}
		
		throw new XMPPException("No response from server.");
	}
	
	/**
	 * Same two-path pattern as getGroups, sending the group id so the server answers with that
	 * group's child items. On the new path a null id simply omits the groupid attribute.
	 */
	@SuppressWarnings("deprecation")
	public Collection<OrganizationItem> getItems(String groupid) throws XMPPException
	{
		if (isOldVersion) {
			RtpIQ iq = new RtpIQ();
			iq.setTo(connection.getServiceName());
	
			RtpExtensionOrganizationNode extension = new RtpExtensionOrganizationNode();
			extension.setGroupid(groupid);
	
			iq.addExtension(extension);
	
			IQ response = (IQ) SyncPacketSend.getReply(connection, iq);
			RtpExtensionOrganizationNode replyExtension = (RtpExtensionOrganizationNode) response
					.getExtension("organization",
							"urn:xmpp:rtp:v2:organization:node");
			if (replyExtension != null) {
				return replyExtension.getItems();
			}
		} else {
			OrganizationIQNode iq = new OrganizationIQNode();
			iq.setTo(connection.getServiceName());
			iq.setGroupid(groupid);
			
			IQ response = (IQ) SyncPacketSend.getReply(connection, iq);
			if (response instanceof OrganizationIQNode) {
				return ((OrganizationIQNode)response).getItems();
			}
		}
		
		throw new XMPPException("No response from server.");
	}
	
	/**
	 * Only available on the new protocol. Node and top go into the request form, with top as its
	 * decimal string, so 20 is sent as "20".
	 */
	public Collection<OrganizationItem> searchItems(String node, int top) throws XMPPException {
		if (isOldVersion) {
			throw new XMPPException("not supported!");
		}
		OrganizationIQSearch iq = new OrganizationIQSearch();
		iq.setTo(connection.getServiceName());
		iq.getForm().setNode(node);
		iq.getForm().setTop(String.valueOf(top));
		IQ response = (IQ) SyncPacketSend.getReply(connection, iq);
		if (response instanceof OrganizationIQSearch) {
			return ((OrganizationIQSearch)response).getForm().getItems();
		}
		
		throw new XMPPException("No response from server.");
	}
	
	/**
	 * Same two-path pattern again, asking for the count of the given group and returning the
	 * parsed OrganizationCount.
	 */
	@SuppressWarnings("deprecation")
	public OrganizationCount getCount(String groupid) throws XMPPException
	{
		if (isOldVersion) {
			RtpIQ iq = new RtpIQ();
			iq.setTo(connection.getServiceName());
	
			RtpExtensionOrganizationCount extension = new RtpExtensionOrganizationCount();
			extension.setGroupid(groupid);
	
			iq.addExtension(extension);
	
			IQ response = (IQ) SyncPacketSend.getReply(connection, iq);
			RtpExtensionOrganizationCount replyExtension = (RtpExtensionOrganizationCount) response
					.getExtension("organization",
							"urn:xmpp:rtp:v2:organization:count");
			if (replyExtension != null) {
				return replyExtension.getCount();
			}
		} else {
			OrganizationIQCount iq = new OrganizationIQCount();
			iq.setTo(connection.getServiceName());
			iq.setGroupid(groupid);
			
			IQ response = (IQ) SyncPacketSend.getReply(connection, iq);
			if (response instanceof OrganizationIQCount) {
				return ((OrganizationIQCount)response).getCount();
			}
		}
		
		throw new XMPPException("No response from server.");
	}
	
	/**
	 * Does not depend on isOldVersion. The request goes to the given JID rather than the service
	 * name, and the parsed reply is copied field by field into a new OrganizationVCard.
	 */
	public OrganizationVCard getVCard(String jid) throws XMPPException
	{
		OrganizationIQVCard iq = new OrganizationIQVCard();
		iq.setTo(jid);
		
		IQ response = (IQ) SyncPacketSend.getReply(connection, iq);
		if (response instanceof OrganizationIQVCard) {
			iq = (OrganizationIQVCard) response;
			OrganizationVCard vCard = new OrganizationVCard();
			vCard.setEmail(iq.getEmail());
			vCard.setGroup(iq.getGroup());
			vCard.setMobile(iq.getMobile());
			vCard.setName(iq.getName());
			vCard.setOrganization(iq.getOrganization());
			vCard.setPhone(iq.getPhone());
			vCard.setNumber(iq.getNumber());
			vCard.setFullPath(iq.getFullPath());
			vCard.setSip(iq.getSip());
			return vCard;
		}
		
		throw new XMPPException("No response from server.");
	}
	
	/**
	 * Synchronized on the instance, and reached both from connectionClosed and from finalize.
	 */
	private synchronized void cleanup() {
	    if (connection != null) {
	    	connection.removePacketListener(presenceListener);
	    }
	}
	 
	@Override
	protected void finalize() throws Throwable {
	    this.cleanup();
	    super.finalize();
	}
}
