/*
 * Keeps the user's discussion-group list in three stores kept in step: an in-memory map keyed by
 * discussion JID, a local SQLite "discussion" table of jid and subject, and a server-side
 * private-data storage list. The constructor fills the map from the table. Each connect registers
 * a listener for member notifications and submits a background load that fetches the server list,
 * replays changes queued while it was unavailable, and rebuilds the map and table from it.
 * Incoming joins, own invites, destroys and removals are run as connection tasks through
 * newDiscussion or removeDiscussion, which update all three stores and post events.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.discussion.DiscussionStorage;
import com.lannonix.unicorn.xmpp.protocol.discussion.DiscussionStorageList;
import com.lannonix.unicorn.xmpp.protocol.packet.DiscussionExtensionMember;
import com.lannonix.unicorn.xmpp.protocol.packet.DiscussionIQMember;
import com.lannonix.unicorn.xmpp.protocol.packet.DiscussionIQRefresh;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.packet.DataForm;

public class RyXMPPDiscussionManager extends RyXMPPBaseObject implements RyDiscussionManager {

	/**
	 * Also the lock for loadFromServer and loadFromDB; getDiscussions hands out a live view of it.
	 */
	private Map<String, RyDiscussion> discussionMap = new ConcurrentHashMap<String, RyDiscussion>();
	/**
	 * Null until loadFromServer fetches the server list, and again after disconnect; while null,
	 * adds and removes go into changeList instead of being uploaded.
	 */
	private DiscussionStorageList discussions = null;
	private boolean mIsReady = false;
	/**
	 * JID to true for add or false for remove; a later change to the same JID overwrites the
	 * earlier one, so only the last is replayed. Cleared on disconnect.
	 */
	private Map<String,Boolean> changeList = new ConcurrentHashMap<String,Boolean>();
	private RyDatabaseHelper databaseHelper;

	public RyXMPPDiscussionManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
		super(connection);
		this.databaseHelper = databaseHelper;
		// Runs before afterConnected so the cached list is visible before the server answers; the
		// map stays empty if the database cannot be opened.
		loadFromDB();
		if (connection.isConnected())
			afterConnected(false);
	}

	@Override
	protected void afterConnected(boolean isReconnected) {
		// Accepts only normal-type messages that carry the discussion member extension under
		// element "x".
		PacketFilter filter = new PacketFilter() {

			@Override
			public boolean accept(Packet packet) {
				boolean result = false;
				if (packet instanceof Message) {
					Message message = (Message) packet;
					if (message.getType() == Message.Type.normal && packet.getExtension("x", "urn:xmpp:rooyee:discussion:v1:member") != null) {
						result = true;
					}
				}
				return result;
			}
		};

		PacketListener listener = new PacketListener() {

			@Override
			public void processPacket(final Packet packet) {
				final Message message = (Message) packet;
				try {
					// Any exception in this handler is caught and ignored, so an unexpected packet
					// is simply dropped.
					final DiscussionExtensionMember member = (DiscussionExtensionMember) message.getExtension("urn:xmpp:rooyee:discussion:v1:member");
					if (member != null) {
						// Only the first non-null of invite, decline, join, destroy and item is
						// handled, in that order.
						if(member.getInvite() != null){
							// Invites are acted on only when sent by this account; invites from
							// others are ignored here.
							if(member.getInvite().getFrom().equals(connection.getJid())){
								connection.submitTask(new Runnable() {

									@Override
									public void run() {
										newDiscussion(member.getJid(), null, null);
									}
								});
							}
						} else if (member.getDecline() != null){
							// do nothing
						} else if (member.getJoin() != null){
							connection.submitTask(new Runnable() {
								
								@Override
								public void run() {
									newDiscussion(member.getJid(), null, null);
								}
							});
						} else if (member.getDestroy() != null){
							connection.submitTask(new Runnable() {
	
								@Override
								public void run() {
									// Destroy takes the discussion JID from the sender's bare
									// address, while join uses the JID carried in the extension.
									removeDiscussion(StringUtils.parseBareAddress(packet.getFrom()));
								}
							});
						} else if(member.getItem() != null){
							// Removes the discussion only when the item names this account with
							// affiliation "none"; item changes about other members are ignored.
							if(connection.getJid().equals(member.getItem().getJid()) && "none".equals(member.getItem().getAffiliation()))
							{
								connection.submitTask(new Runnable() {
	
									@Override
									public void run() {
										removeDiscussion(StringUtils.parseBareAddress(packet.getFrom()));
									}
								});
							}
						}
					}
					
				} catch (Exception e) {
				}
			}
		};
		this.addPacketListener(listener, filter);

		// 在后台加载讨论组列表
		connection.submitTask(new Runnable() {

			@Override
			public void run() {
				try {
					// A failed load is only printed; mIsReady stays false and the map keeps its
					// previous contents until a later load succeeds.
					loadFromServer();
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	@Override
	protected void afterDisconnected(boolean willReconnect) {
		this.discussions = null;
		this.mIsReady = false;
		this.changeList.clear();
	}

	/**
	 * Runs under the discussionMap lock. Server items carry no subject, so subjects are copied
	 * over from the old table rows. Example: table has A="Team" and B="Ops", server returns A and
	 * C; the map and table end with A ("Team") and C (no subject), and B's row is dropped.
	 */
	private void loadFromServer() throws XMPPException {
		synchronized (discussionMap) {
			// 获取讨论组列表
			PrivateDataManager manager = new PrivateDataManager(getXMPPConnection());
			this.discussions = (DiscussionStorageList) manager.getPrivateData("storage",
					"storage:discussion");
			// 将本地变更的列表,存储到服务器
			if (!this.changeList.isEmpty()) {
				for (String jid : this.changeList.keySet()) {
					// remove returns null if the entry was already taken, so it is skipped.
					Boolean add = this.changeList.remove(jid);
					if (add == null)
						continue;
					if (add) {
						// 添加一个群组
						this.discussions.addItem(new DiscussionStorage(jid, null));
					} else {
						// 删除一个群组
						this.discussions.removeItem(jid);
					}
				}
				// Uploads only when queued changes were applied.
				manager.setPrivateData(discussions);
			}

			// 同步服务器的信息到本地
			discussionMap.clear();
			// If the database cannot be opened the map has already been cleared, so it stays
			// empty, mIsReady stays false and no events are posted.
			SQLiteDatabase db = this.databaseHelper.getUserDatabase(this.connection.getJid(), RyDatabaseHelper.Type.other, true);
			if (null != db) {
				// 清空数据表
				Map<String, String> subjects = new HashMap<String, String>();
				Cursor cursor = db.query("discussion", new String[] { "jid", "subject" }, null,
						null, null, null, null, null);
				try {
					while (cursor.moveToNext()) {
						subjects.put(cursor.getString(0), cursor.getString(1));
					}
				} finally {
					cursor.close();
				}
				// Every row is deleted after the subjects are read, so rows for discussions
				// missing from the server list disappear.
				db.delete("discussion", null, null);

				for (DiscussionStorage discussion : discussions.getItems()) {
					String subject = subjects.get(discussion.getJid());
					RyXMPPDiscussion item = new RyXMPPDiscussion(this.connection, this, this.databaseHelper, discussion.getJid(), subject, null);
					discussionMap.put(discussion.getJid(), item);

					// 更新数据表
					ContentValues values = new ContentValues();
					values.put("jid", discussion.getJid());
					if (!TextUtils.isEmpty(subject))
						values.put("subject", subject);
					db.replace("discussion", null, values);
				}
				// Changed is posted before Loaded.
				this.mIsReady = true;
				postEvent(new RyDiscussionManager.RyEventXMPPDiscussionManagerChanged(this.connection, this));
				postEvent(new RyDiscussionManager.RyEventXMPPDiscussionManagerLoaded(this.connection, this));
			}
		}
	}

	/**
	 * Sends the whole list; does nothing before the first load.
	 */
	private void uploadToServer() throws XMPPException {
		if (discussions != null) {
			PrivateDataManager manager = new PrivateDataManager(getXMPPConnection());
			manager.setPrivateData(discussions);
		}
	}

	private void loadFromDB() {
		synchronized (discussionMap) {
			this.discussionMap.clear();
			SQLiteDatabase db = this.databaseHelper.getUserDatabase(this.connection.getJid(), RyDatabaseHelper.Type.other, false);
			if (db == null)
				return;

			Cursor cursor = db.query("discussion", new String[] { "jid", "subject" }, null,
					null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					this.discussionMap.put(cursor.getString(0), new RyXMPPDiscussion(this.connection, this, this.databaseHelper, cursor.getString(0), cursor.getString(1), null));
				}
			} finally {
				cursor.close();
			}
		}
		// Posted outside the lock, even when the database was missing and the map is empty.
		postEvent(new RyDiscussionManager.RyEventXMPPDiscussionManagerChanged(this.connection, this));
	}

	@Override
	public Collection<RyDiscussion> getDiscussions() {
		// Live view of the concurrent map, so later adds and removes show through it.
		return discussionMap.values();
	}

	@Override
	public RyDiscussion getDiscussion(String jid) {
		// Guards the lookup, since ConcurrentHashMap rejects a null key.
		return TextUtils.isEmpty(jid) ? null : discussionMap.get(jid);
	}

	@Override
	public int getCount() {
		return discussionMap.size();
	}

	@Override
	public String create(String serviceJid, String subject, String[] invites) throws RyXMPPException {
		String result = null;

		DiscussionIQMember iqm = new DiscussionIQMember();
		iqm.setTo(serviceJid);
		iqm.setType(IQ.Type.SET);

		iqm.setCreateDataForm(new DataForm("submit"));
		iqm.getCreateForm().setSubject(subject);

		Packet reply = getReply(iqm);
		if (reply instanceof DiscussionIQMember) {
			iqm = (DiscussionIQMember) reply;
			if (iqm.getXelement() != null) {
				result = iqm.getXelement().getJid();
				this.newDiscussion(result, subject, invites);
			}
		}
		return result;
	}

	@Override
	public void refresh(String serviceJid) throws RyXMPPException {
		DiscussionIQRefresh iqr = new DiscussionIQRefresh();
		iqr.setTo(serviceJid);
		iqr.setType(IQ.Type.SET);

		// The reply is discarded; only a RyXMPPException from getReply reaches the caller.
		getReply(iqr);
	}

	public boolean isReady() {
		return this.mIsReady;
	}

	/**
	 * For a known JID it only invites and logs in again, without touching the stores or posting
	 * events. For a new JID it adds to the map, then uploads or queues the change, then writes the
	 * table row and posts events.
	 */
	private void newDiscussion(String jid, String subject, String[] invites) {
		if (discussionMap.containsKey(jid)) {
			RyDiscussion discussion = discussionMap.get(jid);
			try {
				// The invites array is passed on as given; it is null when called from the packet
				// listener.
				discussion.invite(invites);
				discussion.login();
			} catch (RyXMPPException e) {
				e.printStackTrace();
			}
		} else {

			RyXMPPDiscussion discussion = new RyXMPPDiscussion(this.connection, this, this.databaseHelper, jid, subject, invites);
			discussionMap.put(jid, discussion);

			if (discussions != null) {

				// Stored with an empty string, where replayed adds in loadFromServer use null.
				discussions.addItem(new DiscussionStorage(jid, ""));
				try {
					uploadToServer();
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			} else {
				changeList.put(jid, true);
			}

			SQLiteDatabase db = this.databaseHelper.getUserDatabase(this.connection.getJid(), RyDatabaseHelper.Type.other, true);
			if (null != db) {
				// replace rewrites the whole row, so without this lookup a join with no subject
				// would wipe a saved one. Example: row ("g1","Ops") and subject null gives subject
				// "Ops", and the row is written back unchanged.
				if (subject == null) {
					// 取出本地保存的 subject 值
					Cursor cursor = db.query("discussion", new String[] { "subject" }, "jid=?", new String[] { jid }, null, null, null, null);
					try {
						if (cursor.moveToNext()) {
							subject = cursor.getString(0);
						}
					} finally {
						cursor.close();
					}
				}

				ContentValues values = new ContentValues();
				values.put("jid", jid);
				if (!TextUtils.isEmpty(subject))
					values.put("subject", subject);
				
				// 更新数据表(discussion)
				db.replace("discussion", null, values);
				
				// Events are posted only when the database opened; otherwise the map and server
				// list are updated silently.
				postEvent(new RyDiscussionManager.RyEventXMPPDiscussionAdd(this.connection, jid));
				postEvent(new RyDiscussionManager.RyEventXMPPDiscussionManagerChanged(this.connection, this));

			}

		}
	}

	/**
	 * 收到解散或移出讨论组的指令后调用:
	 * 			(1) 删除缓存中对象
	 * 			(2) 更新服务的变更清单 & 上传
	 * 			(3) 删除数据库记录
	 * 			(4) publish 事件消息
	 * @param jid
	 */
	void removeDiscussion(String jid) {
		// Unknown JIDs are ignored entirely, including changeList.
		if (discussionMap.containsKey(jid)) {
			discussionMap.remove(jid);

			if (discussions != null) {

				discussions.removeItem(jid);
				try {
					uploadToServer();
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			} else {
				changeList.put(jid, false);
			}

			SQLiteDatabase db = this.databaseHelper.getUserDatabase(this.connection.getJid(), RyDatabaseHelper.Type.other, true);
			if (db != null) {
				String whereClause = String.format("%s=?", "jid");
				String[] whereArgs = new String[] { jid };
				db.delete("discussion", whereClause, whereArgs);
				postEvent(new RyDiscussionManager.RyEventXMPPDiscussionRemove(this.connection, jid));
				postEvent(new RyDiscussionManager.RyEventXMPPDiscussionManagerChanged(this.connection, this));
			}
		}

	}

}
