/*
 * Discovers which optional features and components the connected service offers. Each connect
 * submits a background scan: a disco#info request to the service domain sets the organization,
 * organization vCard and message-state flags, then disco#items lists its components and each one
 * is probed with disco#info to find the group-chat, offline-file and message-center JIDs. When the
 * scan ends, isReady turns true and a sticky loaded event is posted, which is removed on
 * disconnect.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.text.TextUtils;

import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;

import java.util.Iterator;

import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;

public class RyXMPPFeatureManager extends RyXMPPBaseObject implements RyFeatureManager {

	/**
	 * False while a scan runs and before the first one.
	 */
	private boolean isScanOver = false;
	private boolean isSupportOrganization;
	private boolean isSupportOrganizationVCard;
	private boolean isSupportMessageState;
	private String groupChat;
	private String offlineFile;
	private String messageCenter;

	public RyXMPPFeatureManager(RyXMPPConnection connection) {
		super(connection);
		if (this.connection.isConnected())
			afterConnected(false);
	}

	@Override
	protected void afterConnected(boolean isReconnected) {
		// Only a fresh connect resets these; a reconnect keeps earlier results.
		// isSupportMessageState is not reset here.
		if (!isReconnected) {
			isSupportOrganization = false;
			isSupportOrganizationVCard = false;

			groupChat = "";
			offlineFile = "";
			messageCenter = "";
		}

		// 通过Async
		connection.submitTask(new Runnable() {

			@Override
			public void run() {
				scanService();
			}
		});

	}

	@Override
	protected void afterDisconnected(boolean willReconnect) {
		getEventBus().removeStickyEvent(RyFeatureManager.RyEventFeatureLoaded.class);
	}

	private void scanService() {
		this.isScanOver = false;
		DiscoverInfo request = new DiscoverInfo();
		request.setTo(connection.getServiceName());
		try {
			DiscoverInfo response = (DiscoverInfo) getReply(request);
			// Each flag is OR-ed with its old value, so a scan can only turn it on; any of the
			// three organization namespaces is enough.
			isSupportOrganization = isSupportOrganization || response.containsFeature("urn:xmpp:rooyee:organization:2")
					|| response.containsFeature("urn:xmpp:rooyee:organization")
					|| response.containsFeature("urn:xmpp:rtp:v2:organization");
			isSupportOrganizationVCard = isSupportOrganizationVCard || response.containsFeature("urn:xmpp:rooyee:organization:vcard:2");

			isSupportMessageState = isSupportMessageState || response.containsFeature("urn:xmpp:rooyee:message:state:v1");
		} catch (RyXMPPException e) {
			e.printStackTrace();
		}

		DiscoverItems xrequest = new DiscoverItems();
		xrequest.setTo(connection.getServiceName());
		try {
			// If the items request fails, no component is probed; if one component's probe fails,
			// only that component is skipped.
			DiscoverItems xresponse = (DiscoverItems) getReply(xrequest);
			Iterator<DiscoverItems.Item> xitems = xresponse.getItems();
			while (xitems.hasNext()) {
				DiscoverItems.Item item = xitems.next();
				DiscoverInfo rrequest = new DiscoverInfo();
				rrequest.setTo(item.getEntityID());
				try {
					DiscoverInfo rresponse = (DiscoverInfo) getReply(rrequest);
					// The else-if order means an item with several features counts only for the
					// first match; if several items match the same feature, the last one wins.
					if (rresponse.containsFeature("urn:xmpp:rooyee:groupchat:v1")) {
						groupChat = item.getEntityID();
					} else if (rresponse.containsFeature("urn:xmpp:rooyee:offlinefile:v1")) {
						offlineFile = item.getEntityID();
					} else if (rresponse.containsFeature("urn:xmpp:rooyee:messagecenter:v1")) {
						messageCenter = item.getEntityID();
					}
				} catch (RyXMPPException e) {
					e.printStackTrace();
				}
			}
		} catch (RyXMPPException e) {
			e.printStackTrace();
		}

		// Set even when the requests failed, so ready means the scan finished, not that it
		// succeeded.
		this.isScanOver = true;
		postSingletonStickyEvent(new RyEventFeatureLoaded(this.connection));
	}

	@Override
	public boolean isReady() {
		return this.isScanOver;
	}

	@Override
	public String getGroupChat() {
		return groupChat;
	}

	@Override
	public String getDiscussion() {
		// Returns the group-chat component; no separate discussion component is discovered.
		return groupChat;
	}

	@Override
	public String getOfflineFile() {
		return offlineFile;
	}

	@Override
	public String getMessageCenter() {
		return messageCenter;
	}

	@Override
	public boolean supportOrganization() {
		return this.isSupportOrganization;
	}

	@Override
	public boolean supportOrganizationVCard() {
		return this.isSupportOrganizationVCard;
	}

	@Override
	public boolean supportMessageCenter() {
		// Derived from the component JID; the empty string set before discovery gives false.
		return !TextUtils.isEmpty(messageCenter);
	}

	@Override
	public boolean supportMessageState() {
		return this.isSupportMessageState;
	}
}
