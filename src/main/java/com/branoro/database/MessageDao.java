/*
 * Stores and queries messages for the signed-in user, with every filter limited to the user_id
 * from getApplication().getUid(). Messages come in the four kinds of MessageType, stored by enum
 * name in the type column. App and service-number messages are further grouped by an identifier
 * column. The methods read lists, count unread rows, delete by type or id, and mark service-number
 * messages read. Most list reads sort newest first by updateTime. queryForLasetUpdate merges the
 * latest message of each kind and each identifier into one summary list.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.model.MessageInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * @description 消息数据表操作
 * 
 */
@EBean(scope = EBean.Scope.Singleton)
public class MessageDao extends BaseDao<MessageInfo, Integer> {

	@OrmLiteDao(helper = DatabaseHelper.class, model = MessageInfo.class)
	Dao<MessageInfo, Integer> mDao;

	@Override
	public Dao<MessageInfo, Integer> getDao() throws SQLException {
		return mDao;
	}

	/*** 查询搜索结果列表 */
	public List<MessageInfo> queryForSearch(String searchKey) throws SQLException {
		// The key reaches LIKE unchanged, with no % added. So "abc" matches only a title or
		// content equal to abc, while "%abc%" matches any that contains it.
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		// 用户条件必须同时作用于标题和内容的匹配
		Where<MessageInfo, Integer> where = builder.where();
		where.and(where.eq("user_id", getApplication().getUid()),
				where.or(where.like("title", searchKey), where.like("content", searchKey)));
		// False means descending, so the most recently updated row comes first.
		builder.orderBy("updateTime", false);
		return builder.query();
	}

	/*** 查询同一个标识的数据列表 */
	public List<MessageInfo> queryForIdentifier(int identifier) throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		// The identifier is compared as an int here, while the per-type methods pass it as a
		// String.
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("identifier", identifier);
		builder.orderBy("updateTime", false);
		return builder.query();
	}

	/*** 查询最后更新数据数组 */
	public List<MessageInfo> queryForLasetUpdate() throws SQLException {
		// The result order is fixed: the latest system message, then the latest wallet message,
		// then one row per app identifier, then one per service number, each group newest first.
		// Kinds with no rows add nothing, so an empty list means the user has no messages.
		List<MessageInfo> messages = new ArrayList<MessageInfo>();

		// 查询系统消息最新数据项
		QueryBuilder<MessageInfo, Integer> builder1 = getDao().queryBuilder();
		builder1.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SYS.toString());
		builder1.orderBy("updateTime", false);
		// Because of the descending sort, queryForFirst gives the newest row, or null when the
		// user has none of this type.
		MessageInfo sysLastOne = builder1.queryForFirst();
		if (sysLastOne != null)
			messages.add(sysLastOne);

		// 查询钱包消息最新数据项
		QueryBuilder<MessageInfo, Integer> builder2 = getDao().queryBuilder();
		builder2.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.WALLET.toString());
		builder2.orderBy("updateTime", false);
		MessageInfo walletLastOne = builder2.queryForFirst();
		if (walletLastOne != null)
			messages.add(walletLastOne);

		// 查询应用消息为每个应用标识的最后一条数据
		GenericRawResults<String[]> rawResults1 = getDao().queryRaw(
				"select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
				getApplication().getUid(), MessageType.APP.toString());
		List<String> messageIds1 = new ArrayList<String>();
		// The raw query keeps the highest message_id of each identifier group, and the ids come
		// back as strings. For example, app rows (3, A), (7, A) and (5, B) yield ["7", "5"]. The
		// newest is picked by id here, while the final order uses updateTime.
		for (String[] resultArray : rawResults1.getResults()) {
			messageIds1.add(resultArray[0]);
		}
		QueryBuilder<MessageInfo, Integer> builder3 = getDao().queryBuilder();
		// No user filter is needed here, because the ids came from a query already limited to this
		// user.
		builder3.where().in("message_id", messageIds1);
		builder3.orderBy("updateTime", false);
		List<MessageInfo> datas3 = builder3.query();
		if (datas3 != null && !datas3.isEmpty())
			messages.addAll(datas3);

		// 查询服务号消息为每个应用标识的最后一条数据
		GenericRawResults<String[]> rawResults2 = getDao().queryRaw(
				"select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
				getApplication().getUid(), MessageType.SER_NO.toString());
		List<String> messageIds2 = new ArrayList<String>();
		// Same per-identifier selection as above, for service-number messages.
		for (String[] resultArray : rawResults2.getResults()) {
			messageIds2.add(resultArray[0]);
		}
		QueryBuilder<MessageInfo, Integer> builder4 = getDao().queryBuilder();
		builder4.where().in("message_id", messageIds2);
		builder4.orderBy("updateTime", false);
		List<MessageInfo> datas4 = builder4.query();
		if (datas4 != null && !datas4.isEmpty())
			messages.addAll(datas4);

		return messages;
	}

	/** 未读且类型为系统消息的个数 */
	public long queryUnreadForSys() throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SYS.toString()).and()
				.eq("isRead", false);
		// countOf runs a COUNT query instead of loading the rows.
		return builder.countOf();
	}

	/** 未读且类型为钱包消息的个数 */
	public long queryUnreadForWallet() throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.WALLET.toString()).and()
				.eq("isRead", false);
		return builder.countOf();
	}

	/** 未读且类型为应用消息的个数 */
	public long queryUnreadForApp(String appId) throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.APP.toString()).and()
				.eq("isRead", false).and()
				.eq("identifier", appId);
		return builder.countOf();
	}

	/** 未读且类型为服务号消息的个数 */
	public long queryUnreadForSerNo(String serNoId) throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SER_NO.toString()).and()
				.eq("isRead", false).and()
				.eq("identifier", serNoId);
		return builder.countOf();
	}

	/** 删除指定message_id的消息项 */
	public void deleteForMessageId(int id) throws SQLException {
		DeleteBuilder<MessageInfo, Integer> builder = getDao().deleteBuilder();
		// Both conditions must hold, so an id that belongs to another user deletes nothing.
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("message_id", id);
		builder.delete();
	}

	/** 删除该用户指定类型的消息 */
	public void deleteForSys() throws SQLException {
		DeleteBuilder<MessageInfo, Integer> builder = getDao().deleteBuilder();
		// Removes read and unread system messages alike.
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SYS.toString());
		builder.delete();
	}

	/** 删除该用户指定类型的消息 */
	public void deleteForWallet() throws SQLException {
		DeleteBuilder<MessageInfo, Integer> builder = getDao().deleteBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.WALLET.toString());
		builder.delete();
	}

	/** 删除该用户指定类型的消息 */
	public void deleteForApp(String appId) throws SQLException {
		DeleteBuilder<MessageInfo, Integer> builder = getDao().deleteBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.APP.toString()).and()
				.eq("identifier", appId);
		builder.delete();
	}

	/** 删除该用户指定类型的消息 */
	public void deleteForSerNo(String serNoId) throws SQLException {
		DeleteBuilder<MessageInfo, Integer> builder = getDao().deleteBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SER_NO.toString()).and()
				.eq("identifier", serNoId);
		builder.delete();
	}

	/** 查询该用户指定类型的消息列表 */
	public List<MessageInfo> queryForSys() throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SYS.toString());
		builder.orderBy("updateTime", false);
		return builder.query();
	}

	/** 查询同一个应用标识的数据列表 */
	public List<MessageInfo> queryForApp(String appId) throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.APP.toString()).and()
				.eq("identifier", appId);
		builder.orderBy("updateTime", false);
		return builder.query();
	}

	/** 查询同一个服务号标识的数据列表 */
	public List<MessageInfo> queryForSer(String serNoId) throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SER_NO.toString()).and()
				.eq("identifier", serNoId);
		builder.orderBy("updateTime", false);
		return builder.query();
	}

	/** 把该用户指定标识的未读消息都置为已读 */
	public int updateUnreadForSer(String serNoId) throws SQLException {
		UpdateBuilder<MessageInfo, Integer> builder = getDao().updateBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SER_NO.toString()).and()
				.eq("identifier", serNoId).and()
				.eq("isRead", false);
		// Only rows that are still unread match, so the return value is the number of messages
		// just marked. It is 0 when none were unread.
		builder.updateColumnValue("isRead", true);
		return builder.update();
	}

	/** 查询出该用户所有未读的消息列表 isRead:false */
	public List<MessageInfo> queryForUnread() throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("isRead", false);
		// Unlike the other list reads, this one has no ordering.
		return builder.query();
	}

	/** 查询出该用户所有未读的消息个数 */
	public long countForUnread() throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("isRead", false);
		return builder.countOf();
	}

	/** 查询出该用户指定服务号标识的未读的消息个数 */
	public long countUnreadForSer(String identifier) throws SQLException {
		QueryBuilder<MessageInfo, Integer> builder = getDao().queryBuilder();
		// There is no type filter here, so any message kind with this identifier is counted,
		// unlike queryUnreadForSerNo.
		builder.where().eq("user_id", getApplication().getUid()).and()
				.eq("identifier", identifier).and()
				.eq("isRead", false);
		return builder.countOf();
	}

	/**
	 * The type column holds these names through toString(), so renaming a constant stops existing
	 * rows from matching.
	 */
	public enum MessageType {
		SYS, APP, WALLET, SER_NO
	}
}
