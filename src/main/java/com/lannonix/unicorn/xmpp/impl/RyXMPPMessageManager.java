/*
 * Keeps a per-account SQLite "message" table in step with XMPP message traffic and answers
 * queries, read marks and deletes on it. Once connected, a listener sends every incoming Message
 * through processMessageReceived, and an interceptor sends outgoing chat, groupchat, normal and
 * headline Messages through processMessageSend. Both paths end in saveMessageToDB, which turns the
 * stanza into a rich-text XML body, inserts one row and posts an event. State replies, receipts
 * and errors instead update the state of an existing row, found by packet id. Some stanzas are
 * also copied to the account's other resources inside a forward extension. The nested
 * RyXMPPMessage rebuilds a message from a row, reading columns in COLUMNS_MESSAGE order.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lannonix.unicorn.protocol.jingle.JingleActionEnum;
import com.lannonix.unicorn.protocol.packet.JingleContent;
import com.lannonix.unicorn.protocol.packet.JingleDescription;
import com.lannonix.unicorn.protocol.packet.JingleExtension;
import com.lannonix.unicorn.protocol.packet.JingleOfflineFileDescription;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.packet.AdvanceMessageExtension;
import com.lannonix.unicorn.xmpp.protocol.packet.ForwardExtension;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageStateReply;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageStateRequest;
import com.lannonix.unicorn.xmpp.protocol.packet.OfflineFileExtension;
import com.lannonix.unicorn.xmpp.protocol.packet.ReceiptsExtensionReceived;
import com.lannonix.unicorn.xmpp.protocol.packet.RooyeeBaseForm;
import com.lannonix.unicorn.xmpp.protocol.packet.RooyeeRichTextExtension;
import com.lannonix.unicorn.xmpp.protocol.provider.RooyeeRichTextExtensionProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 消息管理模块。处理XMPP协议上的消息部分。
 * 
 */
public class RyXMPPMessageManager extends RyXMPPBaseObject implements RyMessageManager {

	/**
	 * Used only by broadcastToOtherDevices, to list the resources currently known for this
	 * account's own bare jid.
	 */
	private RyPresenceManager presenceManager;
	/**
	 * Source of the per-account message database; each call passes connection.getJid() and a flag
	 * that is true only where the method writes.
	 */
	private RyDatabaseHelper databaseHelper;

	public RyXMPPMessageManager(RyXMPPConnection connection,
			RyPresenceManager presenceManager, RyDatabaseHelper databaseHelper) {
		// The fields are assigned before afterConnected runs, because once the listener and
		// interceptor are registered, incoming and outgoing packets reach methods that use
		// presenceManager and databaseHelper.
		super(connection);
		this.presenceManager = presenceManager;
		this.databaseHelper = databaseHelper;

		// 连接可能已经接立，单独激活监听器
		if (connection.isConnected()) {
			// Passing false makes afterConnected register the listener and interceptor right away
			// for a connection that is already open.
			afterConnected(false);
		}
	}

	// 初始化监听器
	@Override
	protected void afterConnected(boolean isReconnected) {
		// With isReconnected true nothing is registered, so repeated calls on reconnection do not
		// add duplicate listener and interceptor pairs.
		if (!isReconnected) {
			final PacketFilter messageFilter = new PacketTypeFilter(Message.class);

			// 监听所有接收到的消息
			final PacketListener messageListener = new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					Message message = (Message) packet;
					// False marks this as a stanza received directly, not one unwrapped from a
					// forward sent by another of the account's resources.
					processMessageReceived(message, false);
				}
			};
			addPacketListener(messageListener, messageFilter);

			// 监听所有发送的消息
			final PacketInterceptor packetInterceptor = new PacketInterceptor() {
				@Override
				public void interceptPacket(Packet packet) {
					// The cast holds because the interceptor is registered with the same Message
					// type filter as the listener.
					Message message = (Message) packet;
					// Error stanzas and any other type pass through unrecorded, so only these four
					// types are stored as sent.
					if (message.getType() == Message.Type.chat || message.getType() == Message.Type.groupchat
							|| message.getType() == Message.Type.normal || message.getType() == Message.Type.headline) {
						processMessageSend(message, false);
					}
				}
			};
			addPacketInterceptor(packetInterceptor, messageFilter);
		}
	}

	// 断开连接时啥也不干
	@Override
	protected void afterDisconnected(boolean willReconnect) {
	}

	// 发布消息状态，并更新到数据库
	private boolean updateState(String jid, String packetId, RyMessage.State state) {

		// Returns false when no row has this packet id or the database cannot be opened. Otherwise
		// it overwrites the state of every row with that packet id and posts a state event. The
		// event carries the first matching row's id and the jid passed in by the caller, not one
		// read from the row.
		boolean result = false;

		long rowId = getMessageId(packetId);
		if (rowId < 0)
			return result;

		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, true);

		if (db == null)
			return result;

		final ContentValues values = new ContentValues();
		// State is stored as its ordinal; messageFromCursor and getState turn it back with
		// State.values()[n], so the enum's order defines what stored numbers mean.
		values.put("state", state.ordinal());
		final String where = String.format("%s=?", "packet");
		final List<String> values_ = new ArrayList<String>();
		values_.add(packetId);
		final String[] whereArgs = new String[values_.size()];
		values_.toArray(whereArgs);

		db.update("message", values, where, whereArgs);

		postEvent(new RyEventMessageState(connection, this, rowId, jid, state));

		return true;
	}

	// 通过PacketID获取消息的ID
	private long getMessageId(String packetId) {
		// Returns -1 when the database is unavailable or no row has this packet id. updateState
		// tests for a negative result and processMessageSend tests for -1.
		long result = -1L;
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return result;

		final String[] columns = new String[] { "id" };

		final String selection = String.format("%s=?", "packet");
		final String selectionArgs[] = new String[] { packetId };

		final Cursor cursor = db.query("message", columns, selection, selectionArgs, null,
				null, null, null);
		try {
			// If several rows share a packet id, only the first one the query returns is used.
			if (cursor.moveToFirst()) {
				result = cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	// 消息存库, 并发布事件
	private void saveMessageToDB(Message packet, String jid, String resource, boolean send, RyMessage.State state) {
		// Builds a single row from the stanza. jid and resource name the peer and are decided by
		// the caller. send chooses whether a device column is written, whether the row starts as
		// read, and which event is posted.
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, true);

		if (db == null)
			return;

		final ContentValues values = new ContentValues();
		values.put("packet", packet.getPacketID());
		values.put("jid", jid);
		values.put("resource", resource);
		// Only sent messages record a device, taken from the sender's resource and falling back to
		// this connection's resource when the from address has none.
		if (send) {
			// 来自自己的消息，以发送者的resource为机器名，如果resource为空，使用当前应用的名称
			String device = StringUtils.parseResource(packet.getFrom());
			if (TextUtils.isEmpty(device)) {
				device = connection.getResource();
			}
			values.put("device", device);
		}
		values.put("send", (send ? 1 : 0));
		values.put("subject", packet.getSubject());
        // The raw body goes into the text column, while the body column set below holds the
        // rich-text XML that RyXMPPMessage parses.
        values.put("text", packet.getBody()); //text column store body
        
		// stamp, 消息时间
		DelayInformation info = (DelayInformation) packet.getExtension("jabber:x:delay");
		// Delayed stanzas keep the original send time from the delay extension; others get the
		// local time. Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.f form that
		// messageFromCursor reads back with Timestamp.valueOf.
		if (info != null) {
			Timestamp stamp = new Timestamp(info.getStamp().getTime());
			values.put("stamp", stamp.toString());
		} else {
			Timestamp stamp = new Timestamp(System.currentTimeMillis());
			values.put("stamp", stamp.toString());
		}

		// 寻找消息类型
		RyMessage.Type type = RyMessage.Type.message;
        if (packet.getType() == Message.Type.normal || packet.getType() == Message.Type.headline){
            type = RyMessage.Type.notice;
        }else if (packet.getType() == Message.Type.groupchat) {
			type = RyMessage.Type.groupchat;
		}else if( packet.getType() == Message.Type.error){
			type = RyMessage.Type.error;
		}

		String text = "";
		// A rich-text extension takes priority: its XML is stored as it is, and any offline-file
		// extension on the same stanza is not looked at.
		PacketExtension extension = packet.getExtension("urn:xmpp:rooyee:richtext:v1");
		if (extension != null) {
			text = extension.toXML();
		} else {

			// 尝试离线文件
			OfflineFileExtension f = (OfflineFileExtension) packet.getExtension("urn:xmpp:rooyee:offlinefile:v1");
			if (f != null) {

				JingleExtension jingle = f.getJingle();

				// Only the first Jingle content of the offline-file session is examined.
				JingleContent jingleContent = jingle.getContents().next();
				if (jingleContent != null) {
					JingleDescription jDescription = jingleContent.getDescription();
					if (jDescription != null && jDescription instanceof JingleOfflineFileDescription) {

						JingleOfflineFileDescription description = (JingleOfflineFileDescription) jDescription;

						final String initiator = jingle.getInitiator();
						final String protocol = "offlinefile";

						// Builds the download URI from the session initiator and the file hash,
						// with the protocol fixed to offlinefile.
						String uri = String.format("rooyee:%s?recvfile;protocol=%s|hash=%s", initiator,
								protocol, description.getHash());
						// The file element records the Jingle action name and the reason type, or
						// "none" when there is no reason. The session attribute is the sid, or the
						// file hash when the sid is empty. Values are XML-escaped and the size is
						// printed with %d.
						text = String
								.format("<rooyee xmlns=\"urn:xmpp:rooyee:richtext:v1\"><file action=\"%s\" reason=\"%s\" session=\"%s\" mimetype=\"%s\" filename=\"%s\" size=\"%d\" src=\"%s\"/></rooyee>",
										jingle.getAction().name(),
										jingle.getReason() != null ? jingle.getReason().getType().name()
												: "none", StringUtils.escapeForXML(TextUtils.isEmpty(jingle.getSid()) ? description.getHash()
												: jingle.getSid()), StringUtils.escapeForXML(description.getMimeType()),
										StringUtils.escapeForXML(description.getFileName()), description.getSize(),
										StringUtils.escapeForXML(uri));
						// Marking the row as file is what lets getFileMessages find it by type
						// ordinal.
						type = RyMessage.Type.file;
					}
				}
			}
		}
        
        //获取高级设置信息
        AdvanceMessageExtension amExtension = (AdvanceMessageExtension) packet.getExtension("urn:xmpp:rooyee:advance:message:v1");
        // The rule's matching resources and extra map are stored as JSON text in match_resource
        // and extra; messageFromCursor parses them back into a Set and a Map.
        if (amExtension != null) {
            JSONArray jsonArr = new JSONArray(amExtension.getRule().getMatchResources());
            values.put("match_resource", jsonArr.toString());
            JSONObject jsonObj = new JSONObject(amExtension.getRule().getExtraMap());
            values.put("extra", jsonObj.toString());
            
        }

		// 非富文本
		if (TextUtils.isEmpty(text)) {
			text = String.format("<rooyee xmlns=\"urn:xmpp:rooyee:richtext:v1\"><text>%s</text></rooyee>",
					StringUtils.escapeForXML(packet.getBody()));
		}

		values.put("body", text);
		values.put("type", type.ordinal());
		// Sent rows start as read (1) and received rows as unread (0), which is what getUnread and
		// getUnreadJids count.
		values.put("read", (send ? 1 : 0));
		values.put("state", state.ordinal());
		// The new row id is passed as it is to the event, which carries the peer jid and resource.
		long rowId = db.insert("message", null, values);

		if (send) {
			postEvent(new RyEventMessageSent(connection, this, rowId, jid, resource));
		} else {
			postEvent(new RyEventMessageReceived(connection, this, rowId, jid, resource));
		}
	}

	// 发送已送达回复
	private void sendMessageDelivered(String to, String packetId) throws RyXMPPException {
		// Answers a state request. The reply carries the original packet id and the state name
		// "delivered", which the sender turns back into an enum with State.valueOf in
		// processMessageReceived.
		Message packet = new Message();
		packet.setTo(to);

		MessageStateReply reply = new MessageStateReply();
		reply.setId(packetId);
		reply.setState(RyMessage.State.delivered.toString());
		packet.addExtension(reply);
		sendPacket(packet);
	}

	// 发送已收到回复
	private void sendMessageReceipt(String to, String packetId) throws RyXMPPException {
		// Sends a receipt for the given packet id; when the peer processes it,
		// processMessageReceived marks that row as receipt.
		Message packet = new Message();
		packet.setTo(to);

		ReceiptsExtensionReceived received = new ReceiptsExtensionReceived();
		received.setId(packetId);
		packet.addExtension(received);
		sendPacket(packet);
	}

	// 给其它设备发送转发消息
	private void broadcastToOtherDevices(final Message message) {
		// The resource loop and the sends are handed to connection.submitTask instead of running
		// in the caller.
		connection.submitTask(new Runnable() {
			@Override
			public void run() {
				// For each known resource of the own bare jid except this one, a chat message is
				// sent to that full jid, wrapping the original with a delay stamp of now. A failed
				// send is only printed, and the loop goes on to the next resource.
				for (String resource : presenceManager.getResources(connection.getJid())) {

					if (TextUtils.equals(resource, connection.getResource()))
						continue;

					Message forward = new Message(connection.getJid() + "/" + resource, Message.Type.chat);
					ForwardExtension forwardExtension = new ForwardExtension();
					forwardExtension.setDelay(new DelayInformation(new Date()));
					forwardExtension.setMessage(message);
					forward.addExtension(forwardExtension);

					try {
						sendPacket(forward);
					} catch (RyXMPPException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 处理接收的消息
	private void processMessageReceived(Message message, boolean isForware) {
								
		// isForware true means the message was unwrapped from a forward sent by another of the
		// account's resources. Such messages are never broadcast again and never answered with a
		// delivered reply, so copies do not bounce between devices. An error stanza marks the row
		// with its packet id as dropped.
		if (message.getType() == Message.Type.error) {
			updateState(XMPPUtils.parseBareAddress(message.getFrom()), message.getPacketID(),
					RyMessage.State.dropped);
            if (isForware == false){
                broadcastToOtherDevices(message);
            }
		} else {
			// 如果此消息来自自己不处理
			if (TextUtils.equals(message.getFrom(), message.getTo())) {
				return;
			}

			// 检查状态请求
			MessageStateRequest request = (MessageStateRequest) message.getExtension(
					"x", "urn:xmpp:rooyee:message:state:v1:request");
			// The delivered reply goes only to requests received directly, so a forwarded copy
			// does not make a second device answer too.
			if (request != null && false == isForware) {
				// 发送消息已达回复，必须不是转发的
				try {
					sendMessageDelivered(message.getFrom(), message.getPacketID());
				} catch (RyXMPPException e) {
					e.printStackTrace();
				}
			}

			// 检查状态回复
			MessageStateReply reply = (MessageStateReply) message.getExtension(
					"x", "urn:xmpp:rooyee:message:state:v1:reply");
			// A state reply updates the row named by the reply's id. valueOf needs an exact State
			// name, such as the "delivered" written by sendMessageDelivered, and throws
			// IllegalArgumentException for anything else.
			if (reply != null) {
				updateState(XMPPUtils.parseBareAddress(message.getFrom()), reply.getId(),
						RyMessage.State.valueOf(reply.getState()));
				if (false == isForware) { // 转发，不递归到其它设备
					broadcastToOtherDevices(message);
				}

			} else {

				// 检查 收到回复
				ReceiptsExtensionReceived receipt = (ReceiptsExtensionReceived) message
						.getExtension("received", "urn:xmpp:receipts");

				// Receipts inside groupchat are not treated as receipts; they fall through to
				// ordinary message handling below.
				if (null != receipt && message.getType() != Message.Type.groupchat) {

					updateState(XMPPUtils.parseBareAddress(message.getFrom()), receipt.getId(),
							RyMessage.State.receipt);

					if (false == isForware) {
						broadcastToOtherDevices(message);
					}

				} else { // 消息

					// 是否是转发消息
					ForwardExtension forward = (ForwardExtension) message
							.getExtension("urn:xmpp:forward:0");

					// 消息
					if (null != forward) {
						// 转发
						Message subMessage = forward.getMessage();
						// A wrapped message whose from matches the own jid was sent by this
						// account from another device, so it is stored as sent. Anything else is
						// stored as received. Both paths pass true, so neither broadcasts again.
						if (XMPPUtils.sameJid(subMessage.getFrom(), connection.getJid(), false)) {
							// 转发消息，是转发自己的消息
							processMessageSend(subMessage, true);
						} else {
							processMessageReceived(subMessage, true);
						}
					} else if (TextUtils.isEmpty(message.getBody())) {
						// 忽略无内容消息
						return;
					} else if (message.getType() == Message.Type.groupchat
							&& message.getSubject() != null) {
						// 忽略带主题的群组消息
						return;
					} else {

						// 过滤指定名字空间的消息
						for (PacketExtension ext : message.getExtensions()) {
							String namespace = ext.getNamespace();
							if ("urn:xmpp:rooyee:groupchat:v1:user".equals(namespace)
									|| "urn:xmpp:rooyee:discussion:v1:member".equals(namespace)
									|| "urn:xmpp:rooyee:messagecenter:v1:member".equals(namespace)
									|| "urn:xmpp:rooyee:messagecenter:v1:waiter:roomshift".equals(namespace)
									|| "urn:xmpp:rooyee:screenshare:v1:invite".equals(namespace)
									|| "urn:xmpp:rooyee:sms:v1".equals(namespace)) {
								return;
							} else if ("jabber:x:data".equals(namespace) && ext instanceof DataForm) {
								RooyeeBaseForm pf = new RooyeeBaseForm((DataForm) ext);
								String type = pf.getFieldFormType();
                                if ("urn:xmpp:rooyee:groupchat:v1:register".equals(type)){
                                    return;
                                }									
							}
						}
						

						// 如果消息是发向本resouce的转发给其它resource
						if (false == isForware && Message.Type.chat == message.getType()
								&& XMPPUtils.sameJid(connection.getFullJid(), message.getTo(), true)) {
							broadcastToOtherDevices(message);
						}

						// 判断是否来自自己
						boolean isMine = false;

						// For groupchat, the room's echo of a message already stored by
						// processMessageSend has the same packet id. In that case the existing row
						// is just upgraded to delivered, so no duplicate row is inserted.
						if (message.getType() == Message.Type.groupchat) {
							// 是否已存在
							RyMessage stored = getMessage(message.getPacketID());
							if (stored != null) {
								updateState(XMPPUtils.parseBareAddress(message.getFrom()),
										message.getPacketID(), RyMessage.State.delivered);
								return;
							}
													
							// The message is our own when the occupant part after the room address
							// equals our bare jid. This matches the room/ownJid address that
							// processMessageSend stores for sent groupchat messages.
							if (XMPPUtils.sameJid(connection.getJid(), XMPPUtils.parseResource(message.getFrom()), false)) {
								isMine = true;
							}
						}

						// The row is keyed by the sender's bare address; for groupchat that is the
						// room, and the resource is the occupant part.
						saveMessageToDB(message, XMPPUtils.parseBareAddress(message.getFrom()),
								XMPPUtils.parseResource(message.getFrom()), isMine, RyMessage.State.delivered);
					}
				}
			}
		}

	}

	// 消息已发送
	private void processMessageSend(Message message, boolean isForware) {

		// Outgoing stanzas with no body, such as bare receipts or state replies, are not stored.
		if (TextUtils.isEmpty(message.getBody())) {
			return;
		}

		if (false == isForware) {
			// From is set to this full jid before broadcasting, so other resources recognise the
			// copy as their own sent message when they unwrap it.
			message.setFrom(connection.getFullJid());
			if (Message.Type.chat == message.getType()
					&& !XMPPUtils.sameJid(connection.getFullJid(), message.getTo(), false)) {
				// 广播
				broadcastToOtherDevices(message);
			}
		} else {
			// 此消息检查在数据库是否已存在
			long rowId = getMessageId(message.getPacketID());
            message.getTo();
			if (rowId != -1) {
				return;
			}
		}

		OfflineFileExtension file = (OfflineFileExtension) message
				.getExtension("urn:xmpp:rooyee:offlinefile:v1");

		// 离线文件仅在会话发起时存库
		if (null == file || file.getJingle().getAction() == JingleActionEnum.SESSION_INITIATE) {
			if (message.getType() != Message.Type.error) {
				String to = message.getTo();
				// For groupchat, to becomes the room address plus "/" plus our bare jid. The room
				// then goes into the jid column and our jid into the resource column.
				if (message.getType() == Message.Type.groupchat) {
					to += "/" + connection.getJid();
				}

				saveMessageToDB(message, XMPPUtils.parseBareAddress(to), XMPPUtils.parseResource(to), true,
						RyMessage.State.sent);
			}
		}

	}

	@Override
	public Collection<RyMessage> getMessages(String jid, int skip, int count) {
		// Returns the newest rows first (id desc). The limit string "skip, count" is SQLite's
		// offset-then-count form, so skip 20 and count 10 give "20, 10", the 21st to 30th newest
		// rows. An empty jid covers every conversation.
		List<RyMessage> result = new ArrayList<RyMessage>();

		// 消息表
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return result;

		String where = null;
		String[] whereArgs = null;

		if (!TextUtils.isEmpty(jid)) {
			where = String.format("%s=?", "jid");
			whereArgs = new String[] { jid };
		}
		String orderBy = "id desc";

		Cursor cursor = db.query("message", RyXMPPMessage.COLUMNS_MESSAGE, where, whereArgs,
				null, null, orderBy, String.format("%d, %d", skip, count));

		try {
			while (cursor.moveToNext()) {
				result.add(RyXMPPMessage.messageFromCursor(connection, databaseHelper, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}
	
	@Override
    public Collection<RyMessage> getMessages(String jid, boolean read, int skip, int count) {
		// Same paging as getMessages, limited to rows whose read flag is 1 or 0. The jid condition
		// is added only when a jid is given.
		List<RyMessage> result = new ArrayList<RyMessage>();

		// 消息表
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return result;

		String where = String.format("%s=?", "read");
		String[] whereArgs = new String[]{read ? "1" : "0"};

		if (!TextUtils.isEmpty(jid)) {
			where += String.format(" and %s=?", "jid");
			whereArgs = new String[]{read ? "1" : "0", jid};
		}
		String orderBy = "id desc";

		Cursor cursor = db.query("message", RyXMPPMessage.COLUMNS_MESSAGE, where, whereArgs,
				null, null, orderBy, String.format("%d, %d", skip, count));

		try {
			while (cursor.moveToNext()) {
				result.add(RyXMPPMessage.messageFromCursor(connection, databaseHelper, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

    @Override
	public Collection<RyMessage> getFileMessages(String jid, int skip, int count) {
		// File messages are found by the type column equal to the file ordinal written by
		// saveMessageToDB, optionally for one jid.
		List<RyMessage> result = new ArrayList<RyMessage>();

		// 消息表
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return result;

		String where = null;
		String[] whereArgs = null;

		if (!TextUtils.isEmpty(jid)) {
			where = String.format("%s=? and %s=?", "jid", "type");
            whereArgs = new String[] {jid, String.valueOf(RyMessage.Type.file.ordinal()) };
		} else {
            where = String.format("%s=?", "type");
            whereArgs = new String[]{String.valueOf(RyMessage.Type.file.ordinal()) };
        }
		String orderBy = "id desc";

		Cursor cursor = db.query("message", RyXMPPMessage.COLUMNS_MESSAGE, where, whereArgs,
				null, null, orderBy, String.format("%d, %d", skip, count));

		try {
			while (cursor.moveToNext()) {
				result.add(RyXMPPMessage.messageFromCursor(connection, databaseHelper, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

    @Override
    public Collection<RyMessage> getImageMessages(String jid, int skip, int count) {
        // Image messages are found by the substring "<img" anywhere in the stored body XML; the
        // doubled %% in the format becomes a single LIKE wildcard. Without a jid, whereArgs stays
        // null because the pattern has no placeholder.
        List<RyMessage> result = new ArrayList<RyMessage>();

        // 消息表
        final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
        if (db == null)
        return result;

        String where = null;
        String[] whereArgs = null;

        if (!TextUtils.isEmpty(jid)) {
            where = String.format("%s=? and %s like '%%<img%%'", "jid", "body");
            whereArgs = new String[] {jid};
        } else {
            where = String.format("%s like '%%<img%%'", "body");
        }
        String orderBy = "id desc";

        Cursor cursor = db.query("message", RyXMPPMessage.COLUMNS_MESSAGE, where, whereArgs,
                null, null, orderBy, String.format("%d, %d", skip, count));

        try {
            while (cursor.moveToNext()) {
                result.add(RyXMPPMessage.messageFromCursor(connection, databaseHelper, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

	@Override
	public int getImageMessagesCount(String jid) {
		// Counts rows matching the same "<img" body test as getImageMessages. The jid is inlined
		// as a quoted literal by sqlEscapeString, not bound as an argument.
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return 0;

		final String sql;
		if (TextUtils.isEmpty(jid)) {
			sql = String.format("select count(*) from %s where %s like '%%<img%%'", "message", "body");
		} else {
			sql = String.format("select count(*) from %s where %s=%s and %s like '%%<img%%'", "message",
                  "jid", DatabaseUtils.sqlEscapeString(jid), "body");
		}

		// longForQuery returns the single count value, narrowed to int.
		return (int) DatabaseUtils.longForQuery(db, sql, null);
	}

	@Override
	public Collection<RyMessage> search(String jid, String subject, String body, int skip, int count) {
		// Starting from "1=1" lets each optional condition be appended with " and". With both
		// subject and body given, either may match: for subject "x" and body "y" the clause is
		// "(subject like ? or body like ?)" with args "%x%" and "%y%". Because body holds
		// rich-text XML, a body search can also match markup.
		List<RyMessage> result = new ArrayList<RyMessage>();

		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return result;

		String where = "1=1";
		List<String> whereArgs = new ArrayList<String>();

		if (!TextUtils.isEmpty(jid)) {
			where += String.format(" and %s=?", "jid");
			whereArgs.add(jid);
		}

		if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(body)) {
			where += String.format(" and (%s like ? or %s like ?)", "subject", "body");
			whereArgs.add("%" + subject + "%");
			whereArgs.add("%" + body + "%");
		} else if (!TextUtils.isEmpty(subject)) {
			where += String.format(" and %s like ?", "subject");
			whereArgs.add("%" + subject + "%");
		} else if (!TextUtils.isEmpty(body)) {
			where += String.format(" and %s like ?", "body");
			whereArgs.add("%" + body + "%");
		}

		String orderBy = "id desc";

		Cursor cursor = db.query("message", RyXMPPMessage.COLUMNS_MESSAGE, where,
				whereArgs.toArray(new String[whereArgs.size()]), null, null, orderBy,
				String.format("%d, %d", skip, count));

		try {
			while (cursor.moveToNext()) {
				result.add(RyXMPPMessage.messageFromCursor(connection, databaseHelper, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	@Override
	public RyMessage getLastMessage(String jid) {
		// Returns the row with the highest id for the jid, or for all jids when it is empty, or
		// null when none exists.
		Collection<RyMessage> msgs = getMessages(jid, 0, 1);
		return null == msgs || msgs.isEmpty() ? null : msgs.iterator().next();
	}

	@Override
	public int getCount(String jid) {
		// Counts every row, or only those of one jid; the jid is quoted by sqlEscapeString.
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return 0;

		final String sql;
		if (TextUtils.isEmpty(jid)) {
			sql = String.format("select count(*) from %s", "message");
		} else {
			sql = String.format("select count(*) from %s where %s=%s", "message", "jid",
					DatabaseUtils.sqlEscapeString(jid));
		}

		return (int) DatabaseUtils.longForQuery(db, sql, null);
	}

	// 获取未读消息数
	@Override
	public int getUnread(String jid) {
		// Counts rows whose read flag is 0, across all jids or for one jid.
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);

		if (db == null)
			return 0;

		final String sql;
		if (TextUtils.isEmpty(jid)) {
			sql = String.format("select count(*) from %s where %s=\"%d\"", "message",
					"read", 0);
		} else {
			sql = String.format("select count(*) from %s where %s=%s and %s=\"%d\"",
					"message", "jid", DatabaseUtils.sqlEscapeString(jid), "read", 0);
		}

		return (int) DatabaseUtils.longForQuery(db, sql, null);
	}

	@Override
	public Collection<String> getUnreadJids() {
		// Collects each jid that has unread rows once, because the query is grouped by jid.
		List<String> result = new ArrayList<String>();

		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return result;

		final String selection = String.format("%s=?", "read");
		final String selectionArgs[] = new String[] { "0" };
		// query() adds the GROUP BY keyword itself
		final String groupBy = "jid";
		final String orderBy = "id desc";

		final Cursor cursor = db.query("message", new String[] { "jid" }, selection,
				selectionArgs, groupBy, null, orderBy, null);

		try {
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	@Override
	public RyMessage getMessage(long id) {
		// Returns null when the database is unavailable or no row has this id.
		RyMessage result = null;

		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return result;

		final String selection = "id=?";
		final String selectionArgs[] = new String[] { String.valueOf(id) };

		final Cursor cursor = db.query("message", RyXMPPMessage.COLUMNS_MESSAGE, selection,
				selectionArgs, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return RyXMPPMessage.messageFromCursor(connection, databaseHelper, cursor);
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	@Override
	public RyMessage getMessage(String packet) {
		// Looks a message up by packet id and returns the first match or null;
		// processMessageReceived uses it to spot groupchat echoes.
		RyMessage result = null;

		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);
		if (db == null)
			return result;

		final String selection = String.format("%s=?", "packet");
		final String selectionArgs[] = new String[] { packet };

		final Cursor cursor = db.query("message", RyXMPPMessage.COLUMNS_MESSAGE, selection,
				selectionArgs, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return RyXMPPMessage.messageFromCursor(connection, databaseHelper, cursor);
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	@Override
	public void read(long id, boolean isRead) {
		// Posts a read event only when a row actually changed. The message is read back to find
		// its jid for the event.
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, true);
		if (db == null)
			return;

		final ContentValues cv = new ContentValues();
		cv.put("read", isRead ? 1 : 0);

		final String where = "id=?";
		final String[] whereArgs = new String[] { String.valueOf(id) };
		int rows = db.update("message", cv, where, whereArgs);
		if (rows > 0) {

			RyMessage message = getMessage(id);
			if (message != null) {
				postEvent(new RyEventMessageRead(connection, message.getJid()));
			}

		}
	}

	@Override
	public void read(String jid, boolean isRead) {
		// An empty jid leaves where null, so every row in the table is marked; the event then
		// carries that same empty jid.
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, true);
		if (db == null)
			return;

		final ContentValues cv = new ContentValues();
		cv.put("read", isRead ? 1 : 0);

		String where = null;
		String[] whereArgs = null;

		if (!TextUtils.isEmpty(jid)) {
			where = String.format("%s=?", "jid");
			whereArgs = new String[] { jid };
		}

		int rows = db.update("message", cv, where, whereArgs);
		if (rows > 0) {
			postEvent(new RyEventMessageRead(connection, jid));
		}
	}

	// 发送消息已读回复
	@Override
    public void sendReceipt(long id) throws RyXMPPException {
		// Reads the peer bare jid and the original packet id from the row and sends the receipt
		// there. Nothing is sent if no row has this id.
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);

		if (db == null)
			return;

		final String selection = "id=?";
		final String selectionArgs[] = new String[] { String.valueOf(id) };

		final Cursor cursor = db.query("message", new String[] { "jid", "packet" },
				selection, selectionArgs, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				sendMessageReceipt(cursor.getString(0), cursor.getString(1));
			}
		} finally {
			cursor.close();
		}

	}

	@Override
	public void remove(long id) {
		// Deletes one row by id and posts no event.
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, true);
		if (db == null)
			return;

		final String where = "id=?";
		final String[] whereArgs = new String[] { String.valueOf(id) };
		db.delete("message", where, whereArgs);
	}

	@Override
	public void clear(String jid) {
		// With an empty jid, where stays null and every row in the table is deleted.
		final SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, true);
		if (db == null)
			return;

		String where = null;
		String[] whereArgs = null;

		if (!TextUtils.isEmpty(jid)) {
			where = String.format("%s=?", "jid");
			whereArgs = new String[] { jid };
		}

		db.delete("message", where, whereArgs);
	}

	// Message
	static class RyXMPPMessage implements RyMessage {

		/**
		 * messageFromCursor reads by position, so this order fixes the indices it uses, 0 for id
		 * through 13 for extra.
		 */
		static final String[] COLUMNS_MESSAGE = { "id", "jid", "resource", "send", "subject", "stamp",
				"body", "read", "packet", "state", "device", "type", "match_resource", "extra" };

		/**
		 * Set only by setBody when the stored XML parses; it stays null otherwise, and getBody
		 * then returns "".
		 */
		private RyRooyeeRichText richText;
		private String subject;
		private long id;
		private String packetId;
		private RyMessage.State state;
		private String jid;
		private String resource;
		private String device;
		private boolean isSend;
		private boolean read;
		private Date stamp;
		private RyMessage.Type type;
	    private Set<String> matchResources;
        private Map<String, String> extraMap;
		private RyConnection connection;
		private RyDatabaseHelper databaseHelper;

		static RyXMPPMessage messageFromCursor(RyConnection connection, RyDatabaseHelper databaseHelper,
				Cursor cursor) {
			// setSend runs before setBody because setBody passes isSent() into the rich-text
			// wrapper. State and type are indexed by their stored ordinals. A match_resource or
			// extra column that is empty or holds malformed JSON leaves the matching field null.
			final RyXMPPMessage message = new RyXMPPMessage(connection, databaseHelper, cursor.getLong(0));
			message.setJid(cursor.getString(1));
			message.setResource(cursor.getString(2));
			message.setSend(cursor.getShort(3) != 0);
			message.setSubject(cursor.getString(4));
			message.setStamp(Timestamp.valueOf(cursor.getString(5)));
			message.setBody(cursor.getString(6));
			message.setRead(cursor.getShort(7) != 0);
			message.setPacketId(cursor.getString(8));
			message.setState(RyMessage.State.values()[cursor.getShort(9)]);
			message.setDevice(cursor.getString(10));
			message.setType(RyMessage.Type.values()[cursor.getInt(11)]);
            try {
                String resStr = cursor.getString(12);
                if (false == TextUtils.isEmpty(resStr)) {
                    JSONArray jsonArr = new JSONArray(resStr);
                    Set<String> matchResources = new HashSet<String>();
                    for (int i = 0; i < jsonArr.length(); ++i) {
                        matchResources.add(jsonArr.getString(i));
                    }
                    message.setMatchResources(matchResources);
                }
            } catch (JSONException e) {
                message.setMatchResources(null);
            }

            try {
                String extraStr = cursor.getString(13);
                if (false == TextUtils.isEmpty(extraStr)) {
                    JSONObject jsonObj = new JSONObject(cursor.getString(13));
                    Iterator<String> iter = jsonObj.keys();
                    Map<String, String> extraMap = new HashMap<String, String>();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        extraMap.put(key, jsonObj.getString(key));
                    }
                    message.setExtraMap(extraMap);
                }
            } catch (JSONException e) {
                message.setExtraMap(null);
            }

			return message;
		}

		/**
		 * Keeps the connection and database helper so that isRead and getState can query the live
		 * row by id.
		 */
		public RyXMPPMessage(RyConnection connection, RyDatabaseHelper databaseHelper, long id) {
			this.connection = connection;
			this.databaseHelper = databaseHelper;
			this.id = id;
		}

		@Override
		public long getId() {
			return this.id;
		}

		/**
		 * Returns the packet id copied from the row; it is not part of the interface methods
		 * marked with Override.
		 */
		public String packetId() {
			return this.packetId;
		}

		@Override
		public String getJid() {
			return jid;
		}

		@Override
		public String getResource() {
			return resource;
		}

		@Override
		public String getDevice() {
			return device;
		}

		@Override
		public boolean isSent() {
			return isSend;
		}

		@Override
		public String getSubject() {
			return subject;
		}

        @Override
        public RyRooyeeRichText getRichText(){
            return richText;
        }
		// 获取主文本内容
		@Override
		public String getBody() {
			// Plain-text form of the parsed rich text, or "" when the body could not be parsed.
			return richText != null ? richText.toSimpleText() : "";
		}

		@Override
		public Date getStamp() {
			return stamp;
		}

		@Override
		public RyMessage.Type getType() {
			return type;
		}

		@Override
		public boolean isRead() {
			// Reads the read flag live from the table instead of using the field set at load time.
			// Returns false when the database or the row is missing.
			boolean result = false;

			final SQLiteDatabase db = databaseHelper
					.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);

			if (db == null)
				return result;

			final String selection = "id=?";
			final String selectionArgs[] = new String[] { String.valueOf(id) };

			final Cursor cursor = db.query("message", new String[] { "read" }, selection,
					selectionArgs, null, null, null, null);

			try {
				if (cursor.moveToFirst()) {
					return cursor.getShort(0) != 0;
				}
			} finally {
				cursor.close();
			}

			return result;
		}

		@Override
		public RyMessage.State getState() {
			// Reads the state live from the table. Returns null when the database is unavailable
			// and delivered when the row no longer exists.
			RyMessage.State result = null;

			final SQLiteDatabase db = databaseHelper
					.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.message, false);

			if (db == null)
				return result;

			final String selection = "id=?";
			final String selectionArgs[] = new String[] { String.valueOf(id) };

			final Cursor cursor = db.query("message", new String[] { "state" }, selection,
					selectionArgs, null, null, null, null);

			try {
				if (cursor.moveToFirst()) {
					return RyMessage.State.values()[cursor.getShort(0)];
				}
			} finally {
				cursor.close();
			}

			return RyMessage.State.delivered;
		}

		@Override
		public Map<String, String> getExtra() {
			return this.extraMap;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		public void setResource(String resource) {
			this.resource = resource;
		}

		public void setDevice(String device) {
			this.device = device;
		}

		public void setSend(boolean isSend) {
			this.isSend = isSend;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setBody(String body) {

			// Parses the stored rich-text XML with the rich-text extension provider, reading the
			// string as UTF-8 bytes. Any exception, including a null body, is only logged, and
			// richText keeps its earlier value.
			try {
				final XmlPullParserFactory f = XmlPullParserFactory.newInstance();

				final XmlPullParser parser = f.newPullParser();

				InputStream is = new ByteArrayInputStream(body.getBytes("UTF-8"));

				parser.setInput(is, "UTF-8");

				final RooyeeRichTextExtensionProvider provider = new RooyeeRichTextExtensionProvider();
				RooyeeRichTextExtension rrt = (RooyeeRichTextExtension) provider.parseExtension(parser);
				if (null != rrt) {
					// The wrapper receives the direction of the message, which is why
					// messageFromCursor sets the send flag first.
					richText = new RyXMPPRooyeeRichText(rrt, isSent());
				}
			} catch (Exception e) {
				Log.w("set body failed! \n %s", body, e);
			}

		}

		public void setStamp(Date stamp) {
			this.stamp = stamp;
		}

		public void setRead(boolean read) {
			this.read = read;
		}

		public void setState(RyMessage.State state) {
			this.state = state;
		}

		public void setPacketId(String packetId) {
			this.packetId = packetId;
		}

		public void setType(RyMessage.Type type) {
			this.type = type;
		}
        
		@Override
		public Set<String> getMatchResources() {
			// Null when the row had no match_resource value or its JSON could not be parsed.
			return this.matchResources;
		}

		public void setMatchResources(Set<String> mr) {
			this.matchResources = mr;
		}

		public Map<String, String> getExtraMap() {
			// Holds the same map that getExtra returns; it is null when the extra column was empty
			// or not valid JSON.
			return this.extraMap;
		}

		public void setExtraMap(Map<String, String> map) {
			this.extraMap = map;
		}
	}

}
