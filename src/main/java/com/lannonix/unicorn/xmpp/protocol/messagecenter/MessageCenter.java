/*
 * Lets a visitor use a message-center service over an authenticated Smack XMPP connection: list,
 * search and inspect channels, keep a list of followed channels in private storage, queue for a
 * waiter, and join the room the server then opens. A single shared instance holds the connection,
 * two packet listeners, the last queue reply and the current room address. Requests mostly go out
 * as blocking IQs through SyncPacketSend, addressed to serviceUrl or to serviceUrl plus a channel
 * id. Server pushes arrive through the listeners, which turn room-create messages into a join
 * presence and member or queue presences into MessageCenterListener callbacks. Callers set the
 * listener and call joinQueue before the queue-position and join callbacks can fire.
 */
package com.lannonix.unicorn.xmpp.protocol.messagecenter;

import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterChannel;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterChannelDetail;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterExtensionError;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterExtensionMember;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterExtensionRoomCreate;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterExtensionUpdateQueue;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterFormHotChannel;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterFormLeaveMessage;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterFormSearchChannel;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQChannel;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQChannelDetail;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQMessage;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQQueue;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQRmphoto;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQTag;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQVisitorFamiliar;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterItem;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterLoginExtension;
import com.lannonix.unicorn.xmpp.protocol.packet.ResultSetExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.SyncPacketSend;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.packet.PrivateData;
import org.jivesoftware.smackx.search.UserSearch;

public class MessageCenter {
	
	static {
		// Runs once when the class loads, before any instance exists, so private data stored under
		// element "storage" in namespace "storage:channels" is parsed into MessageCenterStorage;
		// getAttentionChannels depends on this, because its instanceof check fails for any other
		// parsed type.
		PrivateDataManager.addPrivateDataProvider(
				"storage",
				"storage:channels", new MessageCenterStorage.Provider());
	}
	
	private static MessageCenter messageCenter;
	private Connection connection;
	private PacketListener presenceListener;
	private PrivateDataManager privateDataManager;
	private MessageCenterListener messageCenterListener;
	/**
	 * Taken from the sender of the latest member presence and handed to onJoined, so the caller
	 * can later pass it to exitParlor.
	 */
	private String parlorJid;
	/**
	 * Null until joinQueue runs; joinQueue first sets it to the outgoing request and then to the
	 * server's reply. The presence listener reads its seat to work out the queue position.
	 */
	private MessageCenterIQQueue.Queue queue;
	
	/**
	 * Every request is addressed to this value, or to this value plus "/" and a channel id;
	 * setServiceUrl changes it for requests sent afterwards.
	 */
	private String serviceUrl = "mc.messagecenter.example";
	
	
	/**
	 * Only the first call builds the instance, so later calls return it and ignore their
	 * connection argument. Synchronization keeps two threads that call at the same moment from
	 * each building one.
	 */
	public static synchronized MessageCenter getMessageCenter(Connection connection) throws XMPPException {
		if (messageCenter == null) {
			messageCenter = new MessageCenter(connection);
		} 
		
		return messageCenter;
	}
	
	private MessageCenter(Connection connection) throws XMPPException {
		// An authenticated connection is required because connection.getUser() supplies the sender
		// addresses and the visitor identity that the presence listener compares against.
		if (connection == null || !connection.isAuthenticated()) {
			throw new XMPPException("Invalid connection!");
		}
		
		this.connection = connection;
		this.connection.addConnectionListener(connectionListener);
		// Listeners are attached to the connection once, in the constructor, and no code here
		// removes them.
		addPacketListeners();
		privateDataManager = new PrivateDataManager(connection);
	}
	
	private void addPacketListeners() {
		// Lets through only Message packets that carry the room-create extension, so the listener
		// below sees nothing else.
		PacketFilter filter = new PacketFilter() {
			public boolean accept(Packet packet) {
				if ((packet instanceof Message)) {
					Message message = (Message) packet;
					if (packet.getExtension("x", "urn:xmpp:rooyee:messagecenter:v1:visitor:roomcreate") != null) {
						return true;
					}
				} 
				return false;
			}
		};
		
		// On a room-create message it reports the invite reason to the listener, then answers with
		// a member presence to the room address named in the extension.
		PacketListener messageListener = new PacketListener() {
			public void processPacket(Packet packet) {
				RyLog.d("MessageCenter--->messageListener");
				if ((packet instanceof Message)) {
					Message message = (Message)packet;
					
					MessageCenterExtensionRoomCreate messageCenterExtensionRoomCreate = (MessageCenterExtensionRoomCreate)packet.getExtension("x", 
							"urn:xmpp:rooyee:messagecenter:v1:visitor:roomcreate");
					
	
					RyLog.d("channel-->>" + messageCenterExtensionRoomCreate.getChannelId() + ", jid--->>" 
							+ messageCenterExtensionRoomCreate.getJid());
					if (messageCenterExtensionRoomCreate != null) {
						try {
							if (MessageCenter.this.messageCenterListener != null) {
								messageCenterListener.onInvited(messageCenterExtensionRoomCreate.getInvite().getReason());
							}
							
							// The room address from the extension goes in as waiter and the
							// visitor's full JID as localJid, so the presence goes to
							// room/fullJid.
							sendLoginPresence(messageCenterExtensionRoomCreate.getChannelId(), 
									connection.getUser(), messageCenterExtensionRoomCreate.getJid());
						} catch (XMPPException e) {
							e.printStackTrace();
						}
					}
				} 
			}
		};
		
		PacketFilter presenceFilter = new AndFilter(new PacketTypeFilter(Presence.class));
		// Each presence is checked for two separate extensions, member and queue update, and both
		// branches can act on the same packet.
		presenceListener = new PacketListener() {
			
			public void processPacket(Packet packet) {
				RyLog.d("MessageCenter--->presenceListener");
				if ((packet instanceof Presence)) {
					
					MessageCenterExtensionMember messageCenterPresenerExtension = (MessageCenterExtensionMember)packet.getExtension("x", 
							"urn:xmpp:rooyee:messagecenter:v1:member");
					if (messageCenterPresenerExtension != null) {
						// Overwritten by every member presence, including presences about other
						// occupants, before the visitor check below.
						parlorJid = packet.getFrom();
						Presence.Type type = ((Presence)packet).getType();
						RyLog.d("channeld-->>" + messageCenterPresenerExtension.getChannelId() + ", jid--->>" 
								+ messageCenterPresenerExtension.getItem().getJid() + ", affliation-->>" 
								+ messageCenterPresenerExtension.getItem().getAffiliation());
						// Bare addresses are compared so a differing resource still matches;
						// "bob@host/phone" and "bob@host" both reduce to "bob@host". Only the
						// visitor's own entry with affiliation "visitor" triggers a callback.
						String bareAddress = XMPPUtils.parseBareAddress(messageCenterPresenerExtension.getItem().getJid());
						if (bareAddress.equals(XMPPUtils.parseBareAddress(connection.getUser())) && messageCenterPresenerExtension.getItem().getAffiliation().equals("visitor") && (messageCenterListener != null)) {
							
							// Available means the visitor entered the room and unavailable means
							// it left; any other presence type is ignored.
							if (type == Presence.Type.available) {
								messageCenterListener.onJoined(messageCenterPresenerExtension.getChannelId(), messageCenterPresenerExtension.getItem().getJid(), parlorJid);
							} else if (type == Presence.Type.unavailable) {
								messageCenterListener.onExitParlor();
							}
						}
					}
		
					
					MessageCenterExtensionUpdateQueue messageCenterExtensionUpdateQueue = (MessageCenterExtensionUpdateQueue)packet.getExtension("x",
							"urn:xmpp:rooyee:messagecenter:v1:visitor:queue");
					// The queue position can only be worked out after joinQueue has stored a reply
					// that carries a seat.
					if ((messageCenterExtensionUpdateQueue != null) 
							&& (messageCenterListener != null)
							&& (queue != null)
							&& (queue.getSeat() != null)) {
						// distance between our own seat and the seat now at the front of the queue
						int rank = queue.getSeat() - messageCenterExtensionUpdateQueue.getQueue().getTopseat();
						// With our seat at 12 and the server's top seat at 9, rank is 12 - 9 = 3.
						messageCenterListener.onUpdateQueue(rank);
					}
					
				} 
			}
		};
		
		connection.addPacketListener(messageListener, filter);
		// The presence listener gets every Presence packet and does its own extension checks
		// inside.
		connection.addPacketListener(presenceListener, presenceFilter);
	}
	
	/**
	 * Announces the visitor to the service with a bare sender address and the login extension. It
	 * sends without waiting for any reply.
	 */
	public void login() throws XMPPException {
		Presence presence = new Presence(Presence.Type.available);
		presence.setTo(serviceUrl);
		presence.setFrom(XMPPUtils.parseBareAddress(connection.getUser()));
		presence.addExtension(new MessageCenterLoginExtension());
		
		connection.sendPacket(presence);
	}
	
	/**
	 * Asks for up to number entries with affiliation "waiter" for the channel, with the count sent
	 * as text. A reply of any other packet type raises an XMPPException.
	 */
	public Collection<MessageCenterItem> getFamiliar(String channelId, int number) throws XMPPException {
		MessageCenterIQVisitorFamiliar messageCenterIQVisitorFamiliar = new MessageCenterIQVisitorFamiliar(channelId);
		messageCenterIQVisitorFamiliar.setFrom(XMPPUtils.parseBareAddress(connection.getUser()));
		messageCenterIQVisitorFamiliar.setTo(serviceUrl);
		MessageCenterItem messageCenterItem = new MessageCenterItem();
		messageCenterItem.setAffiliation("waiter");
		messageCenterItem.setNumber(String.valueOf(number));
		messageCenterIQVisitorFamiliar.addItem(messageCenterItem);
		
		// SyncPacketSend.getReply blocks until a reply with the request's packet id arrives, or
		// until the reply timeout runs out.
		IQ response = (IQ) SyncPacketSend.getReply(connection,
				 messageCenterIQVisitorFamiliar);
		if (!(response instanceof MessageCenterIQVisitorFamiliar)) {
			throw new XMPPException("No response from Server");
		}
		MessageCenterIQVisitorFamiliar messageCenterVistiorFamiliar = (MessageCenterIQVisitorFamiliar)response;
		return messageCenterVistiorFamiliar.getItems();
	}
	
	
	/**
	 * first and max travel in a result-set extension as the start index and page size.
	 */
	public Collection<MessageCenterChannel> getChannel(int first, int max) throws XMPPException {
		MessageCenterIQChannel get = new MessageCenterIQChannel();
		get.setTo(serviceUrl);
		get.setFrom(connection.getUser());
		ResultSetExtension resultSetExtension = new ResultSetExtension();
		resultSetExtension.setIndex(first);
		resultSetExtension.setMax(max);
		get.addExtension(resultSetExtension);
		IQ response = (IQ)SyncPacketSend.getReply(connection, get);
		return null;
	}
	
	/**
	 * Sends a search IQ that carries the hot-channel form and paging. The rows of the returned
	 * reported data become channels through getChannels.
	 */
	public Collection<MessageCenterChannel> getHotChannel(int index, int num) throws XMPPException {
		UserSearch userSearch = new UserSearch();
		userSearch.setTo(serviceUrl);
		userSearch.setFrom(connection.getUser());
		userSearch.addExtension(new MessageCenterFormHotChannel().getDataFormToSend());
		ResultSetExtension resultSetExtension = new ResultSetExtension();
		resultSetExtension.setIndex(index);
		resultSetExtension.setMax(num);
		userSearch.addExtension(resultSetExtension);
		
		IQ response = (IQ)SyncPacketSend.getReply(connection, userSearch);
		if (!(response instanceof UserSearch)) {
			throw new XMPPException("No response from server.");
		}
		
		ReportedData reportedData = ReportedData.getReportedDataFrom((UserSearch)response);
		return getChannels(reportedData.getRows());
	}
	
	/**
	 * Builds one channel per row from the first value of five fixed columns, keeping the server's
	 * row order. When there are no rows it returns an empty list.
	 */
	private List<MessageCenterChannel> getChannels(Iterator<ReportedData.Row> rows) {
		List<MessageCenterChannel> channels = new ArrayList<MessageCenterChannel>();
		while (rows.hasNext()) {
			ReportedData.Row row = rows.next();
			MessageCenterChannel channel = new MessageCenterChannel();
			channel.setId((String) row.getValues("mc#channel_id").next());
			channel.setName((String) row.getValues("mc#channel_name").next());
			channel.setNote((String) row.getValues("mc#channel_note").next());
			channel.setTags((String) row.getValues("mc#channel_tags").next());
			channel.setStatus((String) row.getValues("mc#channel_status").next());
			channels.add(channel);
		}
		return channels;
	}
	
	/**
	 * Same request and parsing as getHotChannel, except the form carries the keyword and no sender
	 * address is set.
	 */
	public Collection<MessageCenterChannel> searchChannels(String string, int first, int max) throws XMPPException {
		UserSearch userSearch = new UserSearch();
		userSearch.setTo(serviceUrl);
		MessageCenterFormSearchChannel channelForm = new MessageCenterFormSearchChannel();
		channelForm.setKeyword(string);
		userSearch.addExtension(channelForm.getDataFormToSend());
		ResultSetExtension resultSetExtension = new ResultSetExtension();
		resultSetExtension.setIndex(first);
		resultSetExtension.setMax(max);
		userSearch.addExtension(resultSetExtension);
		
		IQ response = (IQ)SyncPacketSend.getReply(connection, userSearch);
		if (!(response instanceof UserSearch)) {
			throw new XMPPException("No response from server.");
		}
		
		ReportedData reportedData = ReportedData.getReportedDataFrom((UserSearch)response);
		return getChannels(reportedData.getRows());
	}
	
	/**
	 * The channel id becomes the resource of the address, so channel 42 is queried at serviceUrl +
	 * "/42".
	 */
	public MessageCenterChannelDetail getDetail(String channelId) throws XMPPException {
		MessageCenterIQChannelDetail get = new MessageCenterIQChannelDetail();
		get.setTo(serviceUrl + "/" + channelId);
		
		IQ response = (IQ)SyncPacketSend.getReply(connection, get);
		if (!(response instanceof MessageCenterIQChannelDetail)) {
			throw new XMPPException("No response from server.");
		}
		
		return ((MessageCenterIQChannelDetail)response).getChannelDetail();
	}
	
	/**
	 * Addressed per channel the same way as getDetail.
	 */
	public MessageCenterIQRmphoto.Data getRmphotoData(String channelId) throws XMPPException {
		MessageCenterIQRmphoto get = new MessageCenterIQRmphoto();
		get.setTo(serviceUrl + "/" + channelId);
		
		IQ response = (IQ)SyncPacketSend.getReply(connection, get);
		if (!(response instanceof MessageCenterIQRmphoto)) {
			throw new XMPPException("No response from server.");
		}
		
		return ((MessageCenterIQRmphoto)response).getData();
	}
	
	/**
	 * Pages through tags with the same index and max extension used for channels.
	 */
	public List<MessageCenterIQTag.Tag> getTags(int index, int max) throws XMPPException {
		MessageCenterIQTag get = new MessageCenterIQTag();
		get.setTo(serviceUrl);
		ResultSetExtension resultSetExtension = new ResultSetExtension();
		resultSetExtension.setIndex(index);
		resultSetExtension.setMax(max);
		get.addExtension(resultSetExtension);
		
		IQ response = (IQ)SyncPacketSend.getReply(connection, get);
		if (!(response instanceof MessageCenterIQTag)) {
			throw new XMPPException("No response from server.");
		}
		
		return ((MessageCenterIQTag)response).getTags();
	}
	
	/**
	 * Reads the followed channels from the server's private XML storage.
	 */
	public List<MessageCenterStorage.Channel> getAttentionChannels() throws XMPPException {
		PrivateData privateData = privateDataManager.getPrivateData("storage", "storage:channels");
		PrivateData response = privateData;
		// Any other parsed type, or no data, is reported as an XMPPException.
		if (!(response instanceof MessageCenterStorage)) {
			throw new XMPPException("No response from server.");
		}
		MessageCenterStorage res = (MessageCenterStorage)response;
		
		return res.getChannels();
	}
	
	/**
	 * Builds a new storage object from the whole given list and stores it. Under XEP-0049 private
	 * storage this replaces what was kept under the same element and namespace, so an empty list
	 * stores no channels.
	 */
	public void updateAttention(List<MessageCenterStorage.Channel> attention) throws XMPPException {
		MessageCenterStorage storage = new MessageCenterStorage();
		for (MessageCenterStorage.Channel channel : attention) {
			storage.addChannel(channel);
		}
		privateDataManager.setPrivateData(storage);
	}
	
	/**
	 * Sends a SET with the message and an optional waiter, and stores the outgoing queue first.
	 * When the reply is a queue IQ, the server's queue replaces it and supplies the seat that
	 * later rank updates use. Any other reply type leaves the outgoing queue in place.
	 */
	public void joinQueue(String channelId, String waiter, String message) throws XMPPException {
		MessageCenterIQQueue messageCenterIQQueue = new MessageCenterIQQueue();
		queue = new MessageCenterIQQueue.Queue();
		queue.setMessage(message);
		queue.setWaiter(waiter);
		messageCenterIQQueue.setTo(serviceUrl);
		messageCenterIQQueue.setType(IQ.Type.SET);
		messageCenterIQQueue.setChannelId(channelId);
		messageCenterIQQueue.setQueue(queue);
		Packet response = SyncPacketSend.getReply(connection,
				messageCenterIQQueue);
		if ((response instanceof MessageCenterIQQueue)) {
			PacketExtension packetExtension = response.getExtension("urn:xmpp:rooyee:messagecenter:v1:error");
			// A channel-offline error is only logged, and the reply's queue is still stored.
			if ((packetExtension instanceof MessageCenterExtensionError.ChannelOfflineError)) {
				RyLog.d("channel-offline!");
			}
			queue = ((MessageCenterIQQueue)response).getQueue();
		}
	}
	
	/**
	 * Joins without naming a waiter by passing null for waiter.
	 */
	public void joinQueue(String channelId, String message) throws XMPPException {
		joinQueue(channelId, null, message);
	}
	
	/**
	 * Sends the member presence, tagged with the channel id, that enters the room named by the
	 * server's room-create message.
	 */
	private void sendLoginPresence(String channelId, String localJid, String waiter) throws XMPPException {
		RyLog.d("sendLoginPresence!!");
		Presence presence = new Presence(Presence.Type.available);
		presence.setTo(waiter + "/" + localJid);
		MessageCenterExtensionMember messageCenterPresenerExtension = new MessageCenterExtensionMember();
		messageCenterPresenerExtension.setChannelId(channelId);
		presence.addExtension(messageCenterPresenerExtension);
		connection.sendPacket(presence);
	}
	
	/**
	 * Sends a queue IQ flagged as leaving the queue. The reply is awaited but not inspected, and
	 * the stored queue is left as it was.
	 */
	public void outQueue(String channelId) throws XMPPException {
		MessageCenterIQQueue messageCenterIQQueue = new MessageCenterIQQueue();
		messageCenterIQQueue.setTo(serviceUrl);
		messageCenterIQQueue.setChannelId(channelId);
		messageCenterIQQueue.setOutqueue(true);
		SyncPacketSend.getReply(connection, messageCenterIQQueue);
	}
	
	/**
	 * Sends unavailable to the room address, normally the parlorJid received in onJoined.
	 */
	public void exitParlor(String parlorJid) throws XMPPException {
		RyLog.d("exitParlor");
		Presence presence = new Presence(Presence.Type.unavailable);
		presence.setTo(parlorJid);
		connection.sendPacket(presence);
	}
	
	/**
	 * May be null, in which case the listeners skip their callbacks.
	 */
	public void setMessageCenterListener(MessageCenterListener messageCenterListener) {
		this.messageCenterListener = messageCenterListener;
	}
	
	/**
	 * Copies contact, phone, mail, message and channel into the leave-message form and sends it as
	 * a SET. Success is only logged, and nothing is returned to the caller.
	 */
	public void leaveMessage(LeaveMessageEntry leaveMessageEntry) throws XMPPException {
		MessageCenterIQMessage iq = new MessageCenterIQMessage();
		iq.setTo(serviceUrl);
		iq.setType(IQ.Type.SET);
		MessageCenterFormLeaveMessage formLeaveMessage = new MessageCenterFormLeaveMessage();
		formLeaveMessage.setContact(leaveMessageEntry.getContact());
		formLeaveMessage.setPhone(leaveMessageEntry.getPhone());
		formLeaveMessage.setMail(leaveMessageEntry.getMail());
		formLeaveMessage.setMessage(leaveMessageEntry.getMessage());
		formLeaveMessage.setChannel(leaveMessageEntry.getChannel());
		iq.addExtension(formLeaveMessage.getDataFormToSend());
		IQ response = (IQ)SyncPacketSend.getReply(connection, iq);
		
		if (response.getType() == IQ.Type.RESULT) {
			RyLog.d("留言成功！！");
		}
	}
	
	/**
	 * Counterpart of login: unavailable presence to the service address.
	 */
	public void logout() throws XMPPException {
		Presence presence = new Presence(Presence.Type.unavailable);
		presence.setTo(serviceUrl);
		connection.sendPacket(presence);
	}
	
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
	
	/**
	 * Registered in the constructor; none of its callbacks take any action.
	 */
	private ConnectionListener connectionListener = new ConnectionListener() {
		
		public void reconnectionSuccessful() {
		}
		
		public void reconnectionFailed(Exception e) {
			
		}
		
		public void reconnectingIn(int seconds) {
			
		}
		
		public void connectionClosedOnError(Exception e) {
			
		}
		
		public void connectionClosed() {
			
		}
	};
}
