package app.im.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.IMSetting;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.im.rest.ImResult;
import com.drarezo.im.utils.IMTransactionSingleThread;
import com.tencent.wcdb.database.SQLiteConstraintException;

import app.database.ImDatabaseHolder;
import app.im.connection.ListenerDispatcher;
import app.im.managers.ChatSessionManager;
import app.im.managers.ImLogger;
import app.util.JsonUtils;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageStore implements MessageManager {
    @Override
    public int updateMessage(@NonNull String mid, @NonNull String[] keys, @NonNull Object[] value) throws SQLException {
        Dao<IMMessage, Integer> messageDao = ImDatabaseHolder.getInstance().getMessageDao();
        IMMessage message = messageDao.queryBuilder().where().eq("mid", mid).queryForFirst();
        if(message != null) {
            UpdateBuilder<IMMessage, Integer> updateBuilder = messageDao.updateBuilder();
            updateBuilder.where().eq("mid", mid);
            for (int i = 0; i < keys.length; i++) {
                updateBuilder.updateColumnValue(keys[i], value[i]);
            }
            return updateBuilder.update();
        }
        return 0;
    }

    @Override
    public int changeAtMeState(boolean isAtMe, String... mgId) throws SQLException {
        if (mgId != null && mgId.length > 0) {
            UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
            updateBuilder.where().in("mid", mgId);
            updateBuilder.updateColumnValue("isAtMe", isAtMe ? 1 : 0);
            return updateBuilder.update();
        }
        return 0;
    }

    @Override
    public void clearAtMsg(String sid) {
        try {
            UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
            updateBuilder.where().eq("sId", sid);
            updateBuilder.updateColumnValue("isAtMe", 0);
            updateBuilder.update();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
    }



    @Override
    public void clear(@NonNull String chatSid) {
        try{
            ImDatabaseHolder.getInstance().getMessageDao().executeRaw("DELETE FROM Message WHERE `flags` & CAST(? AS INT) <> CAST(? AS INT) AND sId = ?", String.valueOf(16), String.valueOf(16), chatSid);
            ImDatabaseHolder.getInstance().getMessageDao().executeRaw("UPDATE Message SET visible = 0 WHERE `flags` & CAST(? AS INT) = CAST(? AS INT) AND sId = ?", String.valueOf(16), String.valueOf(16), chatSid);
            IMSetting imSetting = new IMSetting();
            imSetting.setKey(chatSid);
            ImDatabaseHolder.getInstance().getSettingDao().delete(imSetting);
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(messageListener -> messageListener.clear(chatSid));
        }
    }

    @Override
    public void clearAll() {
        try{
            TableUtils.clearTable(ImDatabaseHolder.getInstance().getMessageDao().getConnectionSource(), IMMessage.class);
            ImDatabaseHolder.getInstance().getDataStore().reset();
            ImDatabaseHolder.getInstance().getMessageDao().deleteBuilder().delete();
        }catch (Exception e){
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public void clearAt() throws SQLException{
        UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
        updateBuilder.updateColumnValue("isAtMe", 0);
        updateBuilder.update();
    }

    @Override
    public void clearUnread() {
        try{
            ImDatabaseHolder.getInstance().getMessageDao().executeRawNoArgs("UPDATE Message set `isLocalRead` = 1");
        }catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
    }


    @IMTransactionSingleThread
    private void createOrUpdateInTransaction(final List<IMMessage> messages) throws SQLException {
        final Dao<IMMessage, Integer> messageDao = ImDatabaseHolder.getInstance().getMessageDao();
        final DatabaseConnection databaseConnection = messageDao.startThreadConnection();
        boolean isStartTransaction = false;
        try {
            ImLogger.getInstance().i("Im message createOrUpdate transaction");
            messageDao.setAutoCommit(databaseConnection, false);
            isStartTransaction = true;
            for (IMMessage message : messages) {
                if(message == null || shouldSkipSave(message)) {
                    continue;
                }
                try {
                    createOrUpdate(message);
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
            }
            messageDao.commit(databaseConnection);
        } catch (SQLException e) {
            if (isStartTransaction) {
                try {
                    messageDao.rollBack(databaseConnection);
                } catch (SQLException e1) {
                    ImLogger.getInstance().e("createOrUpdateIMTransaction rollback error:" + e1.getMessage());
                }
            }
            throw e;
        } catch (Exception e) {
            ImLogger.getInstance().e("createOrUpdateIMTransaction error:" + e.getMessage());
            if (isStartTransaction) {
                try {
                    messageDao.rollBack(databaseConnection);
                } catch (SQLException e1) {
                    ImLogger.getInstance().e("createOrUpdateIMTransaction rollback error:" + e1.getMessage());
                }
            }
        } finally {
            if (isStartTransaction) {
                messageDao.endThreadConnection(databaseConnection);
            }
        }
    }

    /**
     * 本地消息不入库
     */
    private boolean shouldSkipSave(IMMessage message) {
        switch (message.getMessageSubType()) {
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3:
                message.setVisible(0);
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                //发送给自己的文件,不入库,不加入消息列表
                if (message.isSender()) {
                    message.setVisible(0);
                }
                break;
            default:
                break;
        }
        if ((message.getFlags() & 2) == 2) {
            message.setVisible(0);
        }

        if (IMMessage.isLocalMsg(message) && message.getVisible() == 0) {
            return true;
        }

        return false;
    }

    @NonNull
    private Object[] getAtMeSubTypes() {
        return new Integer[]{MessageType.SubType.MESSAGE_CHAT_AV_CHAT.getValue(),
                MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_AV_CHAT.getValue()};
    }

    private String buildKeywordQuery(String sId, String keyword, String... keywordField) {
        StringBuilder query = new StringBuilder("SELECT * FROM Message WHERE ");
        if (!ImTextUtils.isEmpty(sId)) {
            query.append(String.format("sId = '%s' AND ", sId.replace("'", "''")));
        }
        int fieldCount = keywordField.length;
        for (int i = 0; i < fieldCount; i++) {
            if (i == 0) {
                query.append(" ( ");
            }
            query.append(String.format("%s like '%%%s%%'", keywordField[i], String.valueOf(keyword).replace("'", "''")));
            if (i == fieldCount - 1) {
                query.append(" ) ");
            } else {
                query.append(" OR ");
            }
        }
        query.append("AND (subType = '1' OR subType = '11') AND type = '1' ");
        return query.toString();
    }


    @Override
    public IMMessage parse(IMRawColumn i, IMMessage x) {
        x.setId(i.getInt("id"));
        x.setSId(i.getString("sId"));
        x.setScene(i.getString("scene"));
        x.setFId(i.getString("fId"));
        x.setFName(i.getString("fName"));
        x.setToId(i.getString("toId"));
        x.setAtAppkeys(i.getString("atAppkeys"));
        x.setAtIds(i.getString("atIds"));
        x.setReadAppkeys(i.getString("readAppkeys"));
        x.setReadIds(i.getString("readIds"));
        x.setForwardId(i.getString("forwardId"));
        x.setType(i.getInt("type"));
        x.setSubType(i.getInt("subType"));
        x.setBody(i.getString("body"));
        x.setSetting(i.getString("setting"));
        x.setPush(i.getString("push"));
        x.setMid(i.getString("mid"));
        x.setTimestamp(i.getLong("timestamp"));
        x.setRemoteExt(i.getString("remoteExt"));
        x.setMsgState(i.getString("msgState"));
        x.setMsgLocalSeq(i.getString("msgLocalSeq"));
        x.setMsgLocalExt(i.getString("msgLocalExt"));
        x.setMsgDeliveryState(i.getInt("msgDeliveryState"));
        x.setMsgDownloadState(i.getString("msgDownloadState"));
        x.setMsgIsDeleted(i.getInt("msgIsDeleted"));
        x.setMsgIsRemoteRead(i.getInt("msgIsRemoteRead"));
        x.setIsLocalRead(i.getInt("isLocalRead"));
        x.setfApp(i.getString("fApp"));
        x.setApp_key(i.getString("app_key"));
        x.setVisible(i.getInt("visible"));
        x.setFlags(i.getInt("flags"));
        x.setSq(i.getInt("sq"));
        x.setIsAtMe(i.getInt("isAtMe"));
        return x;
    }

    @Override
    public List<IMRawColumn> query(String sql, String... selectionArgs) {
        List<IMRawColumn> rawColumnList = new ArrayList<>();
        try {
            GenericRawResults<IMRawColumn> results = ImDatabaseHolder.getInstance().getMessageDao().queryRaw(sql, new DatabaseResultsMapper<IMRawColumn>() {

                @Override
                public IMRawColumn mapRow(DatabaseResults resultSet) throws SQLException {
                    int columnCount = resultSet.getColumnCount();
                    Object[] result = new Object[columnCount];
                    for (int i = 0; i < columnCount; i++) {
                        try {
                            result[i] = resultSet.getString(i);
                        } catch (Exception e) {
                            result[i] = resultSet.getBytes(i);
                        }

                    }
                    return new IMRawColumn(resultSet.getColumnNames(), result);
                }
            }, selectionArgs);
            for (IMRawColumn res : results) {
                rawColumnList.add(res);
            }
            return rawColumnList;
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return rawColumnList;
    }



    @Override
    public List<IMMessage> query(String sId, long offset, long limit) throws SQLException {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        queryBuilder.where().eq("sId", sId).and().eq("visible", 1).and().eq("msgIsDeleted", 0);
        queryBuilder.orderBy("timestamp", false).limit(offset).offset(limit);
        return queryBuilder.query();
    }

    @Override
    public List<IMMessage> queryChatList(final String sId, final long offset, final long limit, final boolean isLeftMessageList) throws SQLException {
        List<IMMessage> messageList = query(sId, offset, limit);
        if (isLeftMessageList && messageList != null && !messageList.isEmpty()) {
            Collections.reverse(messageList);
        }
        return messageList;
    }

    @Override
    public List<IMMessage> queryNotices(String sId) throws SQLException {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        queryBuilder.where().eq("sId", sId).and().eq("visible", 1);
        queryBuilder.orderBy("timestamp", false);
        return queryBuilder.query();
    }

    @Override
    public IMMessage queryLast(String sId) {
        try {
            QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
            queryBuilder.where().eq("sId", sId).and().eq("visible", 1).and().isNotNull("scene");
            queryBuilder.orderBy("timestamp", false);
            return queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    @Override
    public IMMessage queryByMid(String mid) {
        try {
            return ImDatabaseHolder.getInstance().getMessageDao().queryBuilder().where().eq("mid", mid).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    @NonNull
    public List<IMMessage> queryByMid(String... mgId) {
        try {
            return ImDatabaseHolder.getInstance().getMessageDao().queryBuilder().where().in("mid", mgId).query();
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
        return Collections.emptyList();
    }

    @Override
    public IMMessage queryById(int id) throws SQLException {
        return ImDatabaseHolder.getInstance().getMessageDao().queryForId(id);
    }

    @Override
    public IMMessage querySent(String localSeq) throws SQLException {
        QueryBuilder<IMMessage, Integer> qb = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        qb.where().eq("msgLocalSeq", localSeq);
        return qb.queryForFirst();
    }

    @Override
    public long queryMsgOffset(IMMessage message) throws SQLException {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        queryBuilder.where().eq("sId", message.getSId()).and().eq("visible", 1).and().ne("msgIsDeleted", 2).and().ge("timestamp", message.getTimestamp());
        queryBuilder.orderBy("timestamp", false);
        return queryBuilder.countOf();
    }


    @Override
    @Nullable
    public IMMessage queryLastAtMsg(final String sId, String fId) throws SQLException {
        Dao<IMMessage, Integer> dao = ImDatabaseHolder.getInstance().getMessageDao();
        GenericRawResults<IMMessage> result = dao.queryRaw("SELECT timestamp,fId,fName FROM Message where `sId` = ? and `msgDeliveryState` = 0 and `isAtMe` = 1 and msgIsDeleted = 0 AND visible = 1 order by timestamp desc limit 1", new RawRowMapper<IMMessage>() {
                    @Override
                    public IMMessage mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        IMMessage last = new IMMessage();
                        last.setTimestamp(Long.parseLong(resultColumns[0]));
                        last.setFId(resultColumns[1]);
                        last.setFName(resultColumns[2]);
                        last.setSId(sId);
                        return last;
                    }
                }, sId
        );
        return result.getFirstResult();
    }

    @Override
    public int queryUnread(String... sid) {
        try {
            QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
            queryBuilder.where().in("sId", sid).and().eq("isLocalRead", 0).and().eq("visible", 1);
            return (int) queryBuilder.countOf();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    public boolean hasUnread() {
        try {
            GenericRawResults<Integer> result = ImDatabaseHolder.getInstance().getMessageDao().queryRaw("SELECT id FROM Message WHERE isLocalRead = 0 AND visible = 1 limit 0,1", new RawRowMapper<Integer>() {
                        @Override
                        public Integer mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                            return Integer.parseInt(resultColumns[0]);
                        }
                    }
            );
            if (result == null) {
                return false;
            }
            // no row means there is no unread message
            Integer firstId = result.getFirstResult();
            return firstId != null && firstId > 0;
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return false;
    }

    @Override
    public int queryUnread() {
        try {
            QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
            queryBuilder.where().eq("isLocalRead", 0).and().eq("visible", 1);
            return (int) queryBuilder.countOf();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    public int queryUnread(String sId, long timestamp) {
        try {
            QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
            queryBuilder.where().eq("sId", sId).and().eq("isLocalRead", 0).and().eq("visible", 1).and().gt("timestamp", timestamp);
            return (int) queryBuilder.countOf();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    public Map<String, Integer> queryAllUnread() {
        Map<String, Integer> result = new HashMap<>();
        try {
            GenericRawResults<String[]> rawResults = ImDatabaseHolder.getInstance().getMessageDao().queryRaw("SELECT sid,COUNT(id) FROM Message WHERE isLocalRead = 0 AND visible = 1 GROUP BY sId", (columnNames, resultColumns) -> resultColumns);
            for (String[] nameValue : rawResults) {
                result.put(nameValue[0], Integer.valueOf(nameValue[1]));
            }
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return result;
    }

    @Override
    public void updateReadStateForAll(boolean isUnread) {
        try {
            long unRead = queryUnread();
            if (unRead > 0) {
                UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
                updateBuilder.updateColumnValue("isLocalRead", isUnread ? 0 : 1);
                int id = updateBuilder.update();
                ImLogger.getInstance().d("updateReadStateForAll messge success id = " + id);
            }
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public void hasReadBySids(String sid) {
        try {
            String sql = "UPDATE Message set `isLocalRead` = 1 where sId in (" + sid + ")";
            ImDatabaseHolder.getInstance().getMessageDao().executeRawNoArgs(sql);
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public void createOrUpdateForNotify(IMMessage message) throws SQLException {
        createOrUpdate(message);
        ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(messageListener -> messageListener.notify(message));
    }

    @Override
    public void createTeamMsg(TeamInfo teamInfo) {
        final IMMessage message = new IMMessage();
        message.setScene("team_g");
        message.setSId(teamInfo.getTeam_id());
        message.setType(MessageType.MESSAGE_NOTIFICATION_GROUP.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATE.getValue());
        message.setFName(teamInfo.getName());
        message.setTimestamp(IMTime.currentTimeMillis());
        String mid = teamInfo.getTeam_id();
        message.setMid(mid);
        message.setIsLocalRead(1);

        message.setToId(teamInfo.getOwner());
        try {
            createOrUpdate(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createOrUpdateWhenTodoSync(@NonNull List<ImBizMessage> list) throws SQLException {
        final Dao<IMMessage, Integer> messageDao = ImDatabaseHolder.getInstance().getMessageDao();
        //">>>>>>" 把未[完成]的隐藏todo消息删除掉 （将要更新，服务端的要覆盖本地）
        ImDatabaseHolder.getInstance().getMessageDao().executeRaw("DELETE FROM Message  WHERE `flags` & CAST(? AS INT) = CAST(? AS INT) AND visible = 0 ", String.valueOf(16), String.valueOf(16));
        //<<<<<<" 把未[完成]的隐藏todo消息删除掉
        //">>>>>>" 把[已完成]清除todo 标识
        ImDatabaseHolder.getInstance().getMessageDao().executeRaw("UPDATE Message SET flags = (`flags` & ~CAST(? AS INT)) WHERE `flags` & CAST(? AS INT) = CAST(? AS INT) AND visible = 1 ", String.valueOf(16), String.valueOf(16), String.valueOf(16));
        //<<<<<<" 把[已完成]清除todo 标识

        if (list != null) {
            for (ImBizMessage messageRaw : list) {

                messageRaw.setLocalExtValue("extra_add_todo_timestamp", String.valueOf(messageRaw.getPendingCreateTimeLong()));
                if (messageRaw.isCancel()) {
                    //标记撤回
                    messageRaw.setMsgDeliveryState(IMMessage.DeliveryState.MSG_RECALL.getState());
                }
                try {
                    IMMessage imMessage = queryByMid(messageRaw.getMid());
                    if (imMessage == null) {
                        //给到达的消息加上待办标识
                        if ((messageRaw.getFlags() & 16) != 16) {
                            messageRaw.setFlags(messageRaw.getFlags() | 16);
                        }
                        messageRaw.setTimestamp(messageRaw.getMillisTimestamp());
                        messageRaw.setVisible(0);
                        messageDao.create(messageRaw);
                    } else {
                        //给到达的消息加上待办标识
                        if ((imMessage.getFlags() & 16) != 16) {
                            imMessage.setFlags(messageRaw.getFlags() | 16);
                        }
                        imMessage.setLocalExtValue("extra_add_todo_timestamp", String.valueOf(messageRaw.getPendingCreateTimeLong()));
                        messageDao.update(imMessage);
                    }
                } catch (Exception e) {
                    if (e instanceof SQLiteConstraintException) {
                        ImLogger.getInstance().e("SQLiteConstraintException message mid:" + messageRaw.getMid() + ",id:" + messageRaw.getId());
                    } else {
                        ImLogger.getInstance().e(e);
                    }
                }
            }
        }

    }

    @Override
    public long getTodoMsgCount(long timestamp) throws SQLException {
        // flag 16 marks todo messages
        List<IMRawColumn> result = query("SELECT COUNT(id) AS length FROM Message WHERE `flags` & CAST(? AS INT) = CAST(? AS INT) AND msgIsDeleted = 0 AND timestamp >= ? ORDER BY timestamp DESC",
                String.valueOf(16), String.valueOf(16), String.valueOf(timestamp));
        return result != null && result.size() != 0 ? result.get(0).getLong("length") : 0L;
    }

    @Override
    @NonNull
    public List<IMMessage> getTodoMsgList(long timestamp) throws SQLException {
        List<IMMessage> todoMessages = new ArrayList<>();
        List<IMRawColumn> all = query("SELECT * FROM Message WHERE `flags` & CAST(? AS INT) = CAST(? AS INT) AND msgIsDeleted = 0 AND timestamp >= ? ORDER BY timestamp DESC",
                String.valueOf(16), String.valueOf(16), String.valueOf(timestamp));
        if (all != null) {
            for (IMRawColumn column : all) {
                todoMessages.add(parse(column, new IMMessage()));
            }
        }
        return todoMessages;
    }

    @Override
    public void createOrUpdate(IMMessage message) throws SQLException {
        try {
            if (shouldSkipSave(message)) {
                return;
            }
            if (message.getId() == 0 && IMMessage.isLocalMsg(message)) {
                ImDatabaseHolder.getInstance().getMessageDao().create(message);
            } else {
                IMMessage imMessage = null;
                if (message.getId() > 0) {
                    imMessage = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder().where().eq("id", message.getId()).queryForFirst();
                }
                if (imMessage == null) {
                    imMessage = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder().where().eq("mid", message.getMid()).queryForFirst();
                }
                if (imMessage == null) {
                    ImDatabaseHolder.getInstance().getMessageDao().create(message);
                } else {
                    //查到消息实体就更新，避免意外创建的
                    message.setId(imMessage.getId());
                    ImDatabaseHolder.getInstance().getMessageDao().update(message);
                }
            }
        } catch (Exception e) {
            throw new SQLException(e);
        }
    }

    @Override
    public void createOrUpdate(List<IMMessage> messages) throws SQLException {
        if (messages != null) {
            if (messages.size() < 512) {
                for (IMMessage msg : messages) {
                    try {
                        createOrUpdate(msg);
                    } catch (Exception e) {
                        if (e instanceof SQLiteConstraintException) {
                            ImLogger.getInstance().e("SQLiteConstraintException message mid:" + msg.getMid() + ",id:" + msg.getId());
                        } else {
                            ImLogger.getInstance().e(e);
                        }
                    }
                }
            } else {
                createOrUpdateInTransaction(messages);
            }
        }
    }

    @Override
    public void updateDeliveryState(String mid, int deliveryState) throws SQLException {
        UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
        updateBuilder.where().eq("mid", mid);
        updateBuilder.updateColumnValue("msgDeliveryState", deliveryState);
        if (deliveryState == IMMessage.DeliveryState.MSG_RECALL.getState()) {
            updateBuilder.updateColumnValue("isLocalRead", 1);
        }
        updateBuilder.update();
    }

    @Override
    public void updateVisible(String id, int visible) throws SQLException {
        UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
        updateBuilder.updateColumnValue("visible", visible);
        updateBuilder.where().eq("mid", id);
        updateBuilder.update();
    }

    @Override
    public void updateMsgLocalExt(String mid, String msgLocalExt) throws SQLException {
        UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
        updateBuilder.where().eq("mid", mid);
        updateBuilder.updateColumnValue("msgLocalExt", msgLocalExt);
        updateBuilder.update();
    }

    @Override
    public void hasRead(String sid) throws SQLException {
        UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
        updateBuilder.updateColumnValue("isLocalRead", 1);
        updateBuilder.where().eq("sId", sid);
        int id = updateBuilder.update();
        ImLogger.getInstance().d("Update messge success id = " + id);
    }

    @Override
    @NonNull
    public List<IMMessage> getLocalMessageByEndId(@NonNull String sId, @Nullable String endId, int limit, int... scenes) throws Exception {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        queryBuilder.where().eq("sId", sId).and().lt("mid", endId).and().eq("visible", 1).and().eq("msgIsDeleted", 0);
        queryBuilder.limit((long) limit);
        queryBuilder.orderBy("timestamp", true);
        return queryBuilder.query();
    }

    @Override
    @NonNull
    public List<IMMessage> getLocalMessageByBeginId(@NonNull String sId, @NonNull String beginId, int limit, int... scenes) throws Exception {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        queryBuilder.where().eq("sId", sId).and().gt("mid", beginId).and().eq("visible", 1).and().eq("msgIsDeleted", 0);
        queryBuilder.limit((long) limit);
        queryBuilder.orderBy("timestamp", true);
        return queryBuilder.query();
    }

    @Override
    @NonNull
    public List<IMMessage> getLocalMessage(@NonNull String sId, long timestamp, int offset, int... scenes) throws Exception {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        queryBuilder.where().eq("sId", sId).and().ge("timestamp", timestamp * 1000L).and().eq("visible", 1).and().eq("msgIsDeleted", 0);
        queryBuilder.limit((long) offset);
        queryBuilder.orderBy("timestamp", true);
        return queryBuilder.query();
    }

    @Override
    @Nullable
    public List<ImBizMessage> getRoamingMessage(@NonNull String sId, long beginTimestamp, int pageSize, int... scenes) throws Exception {
        return ImRestHelper.getInstance().getRoamingMessage(sId, beginTimestamp, pageSize, scenes);

    }

    @Override
    @Nullable
    public List<ImBizMessage> getRoamingMessageByEndId(@NonNull String sId, @Nullable String endMid, int pageSize, int... scenes) throws Exception {
        return ImRestHelper.getInstance().getRoamingMessageByEndId(sId, endMid, pageSize, scenes);
    }

    @Override
    @Nullable
    public List<ImBizMessage> getRoamingMessageByBeginId(@NonNull String sId, @NonNull String beginMid, int pageSize, int... scenes) throws Exception {
        return ImRestHelper.getInstance().getRoamingMessageByBeginId(sId, beginMid, pageSize, scenes);
    }

    @Override
    public <T extends IMMessage> int createIfNotExists(List<T> messages) throws SQLException {
        int result = 0;
        for (T message : messages) {
            try {
                result += createIfNotExists(message);
            } catch (Exception e) {
                if (e instanceof SQLiteConstraintException) {
                    ImLogger.getInstance().e("SQLiteConstraintException message mid:" + message.getMid() + ",id:" + message.getId());
                } else {
                    ImLogger.getInstance().e(e);
                }
            }
        }
        return result;
    }

    @Override
    public int createIfNotExists(@NonNull IMMessage entity) throws SQLException {
        int result = 0;
        Dao<IMMessage, Integer> messageDao = ImDatabaseHolder.getInstance().getMessageDao();
        IMMessage queryMessage = messageDao.queryBuilder().where().eq("mid", entity.getMid()).queryForFirst();
        if (queryMessage == null) {
            result = messageDao.create(entity);
            queryMessage = messageDao.queryBuilder().where().eq("mid", entity.getMid()).queryForFirst();
            if (queryMessage != null) {
                entity.setId(queryMessage.getId());
            }
        } else {
            entity.setId(queryMessage.getId());
        }
        return result;
    }


    @Override
    public List<IMMessage> query(@Nullable String sId, MessageType messageType, MessageType.SubType messageSubType) throws SQLException {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        Where<IMMessage, Integer> where = queryBuilder.where();
        where.eq("type", messageType.getTypeValue()).and().eq("subType", messageSubType.getValue()).and().eq("visible", 1);
        if (!ImTextUtils.isEmpty(sId)) {
            where.and().eq("sId", sId);
        }
        return queryBuilder.query();
    }

    @Override
    public List<IMMessage> query(@Nullable String sId, MessageType messageType, MessageType.SubType messageSubType, long offset, long limit) throws SQLException {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        Where<IMMessage, Integer> where = queryBuilder.where();
        where.eq("type", messageType.getTypeValue()).and().eq("subType", messageSubType.getValue()).and().eq("visible", 1);
        if (!ImTextUtils.isEmpty(sId)) {
            where.and().eq("sId", sId);
        }
        queryBuilder.orderBy("timestamp", false).limit(offset).offset(limit);
        return queryBuilder.query();
    }

    @Override
    public List<IMMessage> queryByUnread(String sId, boolean unread) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        builder.where().eq("sId", sId).and().eq("isLocalRead", !unread ? 1 : 0);
        return builder.query();
    }

    @Override
    public int remove(IMMessage message) {
        try {
            int delete;
            if (16 == (message.getFlags() & 16)) {
                //标记隐藏
                updateVisible(message.getMid(), 0);
                delete = 1;
            } else {
                DeleteBuilder<IMMessage, Integer> builder = ImDatabaseHolder.getInstance().getMessageDao().deleteBuilder();
                builder.where().eq("id", message.getId());
                delete = builder.delete();
            }
            ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(messageListener -> messageListener.delete(message));
            return delete;
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    public int remove(String body, String fId, String sId) {
        try {
            DeleteBuilder<IMMessage, Integer> builder = ImDatabaseHolder.getInstance().getMessageDao().deleteBuilder();
            builder.where().eq("body", body).and().eq("fId", fId).and().eq("sId", sId);
            return builder.delete();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    public long countByBody(String body) {
        try {
            QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
            queryBuilder.where().eq("body", body);
            return queryBuilder.countOf();
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    public IMMessage querySent(int sq) throws SQLException {
        QueryBuilder<IMMessage, Integer> getMessage = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        getMessage.where().eq("sq", sq)
                .and().ne("scene", "p2p_mobile")
                .and().eq("fId", MIMClient.getUsername())
                .and().ne("msgDeliveryState", 0);
        getMessage.orderBy("id", false);
        return getMessage.queryForFirst();
    }

    @Override
    public boolean isMsgRecall(@NonNull String msgId) throws SQLException {
        return ImDatabaseHolder.getInstance().getFileStore().isMsgRecall(msgId);
    }

    @Override
    public int markC2CMessageAsRead(@NonNull String uid, @NonNull String appKey, long timestamp) throws SQLException {
        String chatSid = ChatSessionManager.getInstance().getChatSid(MIMClient.getUsername(), uid);
        String sId = ChatSessionManager.getInstance().createUniqueSid(chatSid, MIMClient.getAppKey(), appKey);
        UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
        updateBuilder.where().eq("sId", sId).and().le("timestamp", timestamp);
        updateBuilder.updateColumnValue("isAtMe", 0);
        updateBuilder.updateColumnValue("isLocalRead", 1);
        updateBuilder.updateColumnExpression("readIds", "atIds");
        updateBuilder.updateColumnExpression("readAppkeys", "atAppkeys");
        return updateBuilder.update();
    }

    @Override
    @WorkerThread
    public void syncWithdraw() {
        try {
            long lastWithdrawSq = ImDatabaseHolder.getInstance().getFileStore().getLatestTimestamp() / 1000;
            while (true) {
                ImLogger.getInstance().i("syncWithdraw start");
                ImLogger.getInstance().i("syncWithdraw lastWithdrawSq:%d", lastWithdrawSq);
                JsonArray withdraws = JsonUtils.getJsonArray(ImRequest.prepareSyncWithdraw(lastWithdrawSq).execute().getData(), "wids");
                if (withdraws != null) {
                    for (JsonElement element : withdraws) {
                        try {
                            String mid = JsonUtils.getString(element.getAsJsonObject(), "mid");
                            long timestamp = JsonUtils.getLong(element.getAsJsonObject(), "timestamp") * 1000;
                            ImDatabaseHolder.getInstance().getFileStore().insertRecall(mid, timestamp);
                            lastWithdrawSq = Math.max(lastWithdrawSq, timestamp);
                        } catch (Throwable e) {
                            ImLogger.getInstance().e(e);
                        }
                    }
                }

                if (withdraws == null || withdraws.size() <= 0) {
                    break;
                }
            }
        } catch (Throwable e) {
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public void restoreSendFailedState() throws SQLException {
        Dao<IMMessage, Integer> dao = ImDatabaseHolder.getInstance().getMessageDao();
        UpdateBuilder<IMMessage, Integer> updateBuilder = dao.updateBuilder().updateColumnValue("msgDeliveryState", IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
        updateBuilder.where().eq("msgDeliveryState", IMMessage.DeliveryState.MSG_SENDING.getState());
        int rowCount = updateBuilder.update();
        if (rowCount > 0) {
            ImLogger.getInstance().d("restoreSendFailedState 发送中 -> 发送失败 :" + rowCount);
        }
        updateBuilder = dao.updateBuilder().updateColumnValue("msgDeliveryState", IMMessage.DeliveryState.FILE_DOWNLOAD_FAILED.getState());
        updateBuilder.where().eq("msgDeliveryState", IMMessage.DeliveryState.FILE_DOWNLOADING.getState());
        rowCount = updateBuilder.update();
        if (rowCount > 0) {
            ImLogger.getInstance().d("restoreSendFailedState 下载中 -> 下载失败 :" + rowCount);
        }
        updateBuilder = dao.updateBuilder().updateColumnValue("msgDeliveryState", IMMessage.DeliveryState.FILE_UPLOAD_FAILED.getState());
        updateBuilder.where().eq("msgDeliveryState", IMMessage.DeliveryState.FILE_UPLOADING.getState());
        rowCount = updateBuilder.update();
        if (rowCount > 0) {
            ImLogger.getInstance().d("restoreSendFailedState 下载中 -> 下载失败 :" + rowCount);
        }
    }

    @Override
    public Set<String> getUnreadSid() {
        try {
            GenericRawResults<String> rawResults = ImDatabaseHolder.getInstance().getMessageDao().queryRaw("SELECT `sid` FROM `Message` WHERE `isLocalRead` = 0 AND `sid` IS NOT NULL",(rawRowMapper, strings) -> strings[0]);
            Set<String> sIdSet = new HashSet<>();
            for (String sId : rawResults) {
                sIdSet.add(sId);
            }
            return sIdSet;
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return null;
    }

    @Override
    public void hasReadBySids(String[] sIdStrings) {
        try {
            StringBuilder sids = new StringBuilder();
            for (int i = 0; i < sIdStrings.length; i++) {
                if (i != 0) {
                    sids.append(",");
                }
                sids.append("'").append(String.valueOf(sIdStrings[i]).replace("'", "''")).append("'");
            }
            String sql = "UPDATE `Message` SET `isLocalRead` = 1 WHERE `isLocalRead` = 0 AND `sId` IN (" + sids + ")";
            ImDatabaseHolder.getInstance().getMessageDao().executeRawNoArgs(sql);
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public long queryForKeywordCount(String sId, String keyword, String... keywordFields) {
        try {
            String query = buildKeywordQuery(sId, keyword, keywordFields);
            query = query.replace("SELECT *", "SELECT COUNT(*)");
            return ImDatabaseHolder.getInstance().getMessageDao().queryRaw(query, (rawRowMapper, strings) -> Integer.parseInt(strings[0]))
                    .getFirstResult();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    public long queryUnreadCount(String sId, MessageType type, MessageType.SubType subType) throws SQLException {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        Where<IMMessage, Integer> where = queryBuilder.where();
        where.eq("type", type.getTypeValue()).and().eq("subType", subType.getValue()).and()
                .eq("sId", sId).and().eq("visible", 1).and().eq("isLocalRead", 0);
        return queryBuilder.countOf();
    }

    @Override
    public int queryAtMsgCount(String... sId) {
        try {
            if (sId.length == 0) {
                return 0;
            }
            return (int) ImDatabaseHolder.getInstance().getMessageDao()
                    .queryBuilder().where().in("sId", sId).and().eq("isAtMe", 1)
                    .and().eq("msgIsDeleted", 0).and().eq("scene", "team_g").and().notIn("subType", getAtMeSubTypes())
                    .and().eq("msgDeliveryState", 0).and()
                    .ne("msgState", 3).and().eq("visible", 1)
                    .countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    @NonNull
    @Override
    public List<IMMessage> queryAtMsgList(String sId, boolean ascend) throws SQLException {
        List<IMMessage> atMessages = new ArrayList<>();
        Dao<IMMessage, Integer> dao = ImDatabaseHolder.getInstance().getMessageDao();
        String query = "SELECT `timestamp`,`fId`,`fName`,`id`,`mid` FROM Message WHERE `sId` = ? AND " +
                "`isAtMe` = 1 AND `msgDeliveryState` = 0 AND `msgState` <> 3 AND `msgIsDeleted` = 0 AND `visible` = 1 ORDER BY `timestamp` " + (ascend ? "ASC" : "DESC");
        GenericRawResults<IMMessage> result = dao.queryRaw(query, new RawRowMapper<IMMessage>() {
                    @Override
                    public IMMessage mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        IMMessage atMessage = new IMMessage();
                        atMessage.setTimestamp(Long.parseLong(resultColumns[0]));
                        atMessage.setFId(resultColumns[1]);
                        atMessage.setFName(resultColumns[2]);
                        atMessage.setId(Integer.parseInt(resultColumns[3]));
                        atMessage.setSId(sId);
                        atMessage.setMid(resultColumns[4]);
                        return atMessage;
                    }
                }, sId
        );
        for (IMMessage msg : result) {
            atMessages.add(msg);
        }
        return atMessages;
    }

    @NonNull
    @Override
    public List<IMMessage> queryAtMsgListUtil(String sId, long until, long limit) throws SQLException {
        List<IMMessage> atMessages = new ArrayList<>();
        Dao<IMMessage, Integer> dao = ImDatabaseHolder.getInstance().getMessageDao();
        String query = "SELECT `timestamp`, `fId`, `fName`, `id`, `mid`, `scene` FROM Message WHERE `sId` = ? AND " +
                "`isAtMe` = 1 AND `msgDeliveryState` = 0 AND `msgIsDeleted` = 0 AND `visible` = 1 AND `timestamp` <= ? ORDER BY `timestamp` DESC LIMIT ?";
        GenericRawResults<IMMessage> result = dao.queryRaw(query, new RawRowMapper<IMMessage>() {
                    @Override
                    public IMMessage mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        IMMessage atMessage = new IMMessage();
                        atMessage.setTimestamp(Long.parseLong(resultColumns[0]));
                        atMessage.setFId(resultColumns[1]);
                        atMessage.setFName(resultColumns[2]);
                        atMessage.setId(Integer.parseInt(resultColumns[3]));
                        atMessage.setSId(sId);
                        atMessage.setMid(resultColumns[4]);
                        atMessage.setScene(resultColumns[5]);
                        return atMessage;
                    }
                }, sId, String.valueOf(until), String.valueOf(limit)
        );
        for (IMMessage msg : result) {
            atMessages.add(msg);
        }
        return atMessages;
    }

    @Override
    @NonNull
    public List<IMMessage> queryAtMsgList(boolean ascend, long timestamp) throws SQLException {
        List<IMMessage> atMessages = new ArrayList<>();
        StringBuilder subTypes = new StringBuilder();
        Object[] types = getAtMeSubTypes();
        if (types.length > 0) {
            for (int i = 0; i < types.length; i++) {
                subTypes.append((int) types[i]);
                if (i != types.length - 1) {
                    subTypes.append(",");
                }
            }
        }
        List<IMRawColumn> all = query("SELECT * FROM Message WHERE isAtMe=1 AND msgDeliveryState=0 AND msgIsDeleted=0 AND visible=1 AND scene='team_g' AND timestamp >= ? AND subType NOT IN (" + subTypes.toString() + ") ORDER BY timestamp " + (ascend ? "ASC" : "DESC"), String.valueOf(timestamp));
        if (all != null) {
            for (IMRawColumn column : all) {
                atMessages.add(parse(column, new IMMessage()));
            }
        }
        return atMessages;
    }

    @Override
    public long queryAtMsgCount(boolean ascend, long timestamp) throws SQLException {
        StringBuilder subTypes = new StringBuilder();
        Object[] types = getAtMeSubTypes();
        if (types.length > 0) {
            for (int i = 0; i < types.length; i++) {
                subTypes.append((int) types[i]);
                if (i != types.length - 1) {
                    subTypes.append(",");
                }
            }
        }
        List<IMRawColumn> result = query("" +
                        "SELECT COUNT(id) AS length FROM Message WHERE isAtMe=1 AND msgDeliveryState=0 AND msgIsDeleted=0 AND visible=1 AND scene='team_g' AND timestamp >= ? "
                        + " AND subType NOT IN (" + subTypes.toString() + ") ORDER BY timestamp " + (ascend ? "ASC" : "DESC")
                , String.valueOf(timestamp)
        );
        return result == null || result.size() == 0 ? 0 : result.get(0).getLong("length");
    }



    @NonNull
    @Override
    public List<IMMessage> queryForFlag(int flag, @NonNull String[] fields, @NonNull Object[] values) throws SQLException {
        QueryBuilder<IMMessage, Integer> queryBuilder = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
        Where<IMMessage, Integer> where = queryBuilder.where();
        where.raw("flags & ? = ?", new SelectArg(flag), new SelectArg(flag));
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            Object val = values[i];
            where.eq(field, new SelectArg(val));
        }
        return where.query();
    }

    @Override
    public int addMsgFlag(@NonNull String mid, int flag) throws SQLException {
        UpdateBuilder<IMMessage, Integer> ub = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
        ub.where().eq("mid", mid);
        ub.updateColumnExpression("flags", "flags | " + flag);
        return ub.update();
    }

    @Override
    public int removeMsgFlag(@NonNull String mid, int flag) throws SQLException {
        UpdateBuilder<IMMessage, Integer> ub = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
        ub.where().eq("mid", mid);
        ub.updateColumnExpression("flags", "flags & " + ~flag);
        return ub.update();
    }

    @Override
    public long updateFname(String fId, String sId, String fName) {
        try {
            UpdateBuilder<IMMessage, Integer> updateBuilder = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
            updateBuilder.updateColumnValue("fName", fName);
            Where<IMMessage, Integer> where = updateBuilder.where();
            where.eq("sId", sId).and().eq("fId", fId);
            return updateBuilder.update();
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    @IMTransactionSingleThread
    public void clearExpiredAt(final long expiryDate) throws SQLException {
        TransactionManager.callInTransaction(ImDatabaseHolder.getInstance().getConnectionSource(), () -> {
            QueryBuilder<IMMessage, Integer> qb1 = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
            qb1.where().eq("isAtMe", 1).and().le("timestamp", expiryDate);
            qb1.groupBy("sId");
            qb1.selectColumns("sId");
            List<IMMessage> expiredAtMessages = qb1.query();

            QueryBuilder<IMMessage, Integer> qb2 = ImDatabaseHolder.getInstance().getMessageDao().queryBuilder();
            qb2.where().eq("isAtMe", 1).and().gt("timestamp", expiryDate);
            qb2.groupBy("sId");
            qb2.selectColumns("sId");
            List<IMMessage> laterAtMessages = qb2.query();

            Set<String> sIds = new HashSet<>(expiredAtMessages.size());
            for (IMMessage message : expiredAtMessages) {
                sIds.add(message.getSId());
            }

            for (IMMessage message : laterAtMessages) {
                sIds.remove(message.getSId());
            }
            if (sIds.isEmpty()) {
                return false;
            }

            UpdateBuilder<IMSession, Integer> updateBuilder1 = ImDatabaseHolder.getInstance()
                    .getSessionDao().updateBuilder();
            updateBuilder1.where().in("sid", sIds.toArray());
            updateBuilder1.updateColumnValue("hasAt", Boolean.FALSE);
            updateBuilder1.update();

            UpdateBuilder<IMMessage, Integer> updateBuilder2 = ImDatabaseHolder.getInstance().getMessageDao().updateBuilder();
            updateBuilder2.where().eq("isAtMe", 1).and().lt("timestamp", expiryDate);
            updateBuilder2.updateColumnValue("isAtMe", 0);
            updateBuilder2.update();
            return true;
        });
    }

    @Override
    public Observable<List<ImBizMessage>> syncRoamingMessage(@NonNull String sId, @Nullable String nextEndMid, int pageSize, int... scenes) {
        return ImRestHelper.getInstance().syncRoamingMessage(sId, nextEndMid, pageSize, scenes);
    }

    @Override
    public Observable<ImResult<List<ImBizMessage>>> syncRoamingMessage(int type, @Nullable String sId, @NonNull String nextMid, int... scenes) {
        return ImRestHelper.getInstance().syncRoamingMessage(type, sId, nextMid, scenes);
    }

    @Override
    public Observable<ImResult<List<ImBizMessage>>> syncRoamingMessage(int timeoutMillis, int type, @Nullable Long nextBeginMid, @NonNull String nextEndMid, int... scenes) {
        return ImRestHelper.getInstance().syncRoamingMessage(timeoutMillis, type, nextBeginMid, nextEndMid, scenes);
    }

    @Override
    public int getMsgOffset(String sId, long time) {
        try {
            return ImDatabaseHolder.getInstance().getMessageDao().queryRaw("SELECT COUNT(*) FROM Message WHERE sId = ? AND msgIsDeleted = 0 AND timestamp >= ? AND visible = 1 ORDER BY timestamp DESC;", (rawRowMapper, strings) -> Integer.parseInt(strings[0]), sId, String.valueOf(time)).getFirstResult();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    public int queryCount(String sId) {
        String sql = String.format("SELECT COUNT(*) FROM Message WHERE sId = '%s' AND visible = 1 ORDER BY sId DESC LIMIT 1;", String.valueOf(sId).replace("'", "''"));
        try {
            return ImDatabaseHolder.getInstance().getMessageDao().queryRaw(sql, (rawRowMapper, strings) -> Integer.parseInt(strings[0])).getFirstResult();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    @Override
    public int getMsgPositionByTime(String sId, long time) {
        try {
            String sql = String.format("SELECT count(*) FROM Message WHERE sId = '%s' and timestamp >= ? and msgIsDeleted = 0 AND visible = 1 ORDER BY timestamp DESC", String.valueOf(sId).replace("'", "''"));
            GenericRawResults<Integer> rawResults =  ImDatabaseHolder.getInstance().getMessageDao().queryRaw(sql, (rawRowMapper, strings) -> Integer.parseInt(strings[0]), String.valueOf(time));
            return rawResults.getFirstResult();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return -1;
    }

}
