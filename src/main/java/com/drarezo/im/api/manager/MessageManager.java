package com.drarezo.im.api.manager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.rest.ImResult;
import com.drarezo.im.utils.IMTransactionSingleThread;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息管理相关
 * 包括插入，更新，判断，查询
 */
public interface MessageManager {

    /**
     * 查询数据库信息
     * @param sql sql语句
     * @param selectionArgs 参数值
     */
    List<IMRawColumn> query(String sql, String... selectionArgs);

    /**
     * Takes both a raw row and an IMMessage and returns an IMMessage.
     */
    IMMessage parse(IMRawColumn cursor, IMMessage message);

    /**
     * 创建或更新单条消息记录
     *
     * @param message 消息
     */
    void createOrUpdate(IMMessage message) throws SQLException;

    /**
     * 创建或更新消息记录
     *
     * @param messages 消息集合
     * @throws SQLException
     */
    void createOrUpdate(List<IMMessage> messages) throws SQLException;

    /**
     * 创建或更新消息记录(通知类)
     *
     * @param message 消息体
     */
    void createOrUpdateForNotify(IMMessage message) throws SQLException;

    /**
     * 创建或更新多条消息记录
     *
     * @param messages 消息集合
     */
    void createOrUpdateWhenTodoSync(@NonNull List<ImBizMessage> messages) throws SQLException;

    /**
     * 标记当前会话为已读
     *
     * @param sessionId 会话id
     */
    void hasRead(String sessionId) throws SQLException;

    /**
     * 查询所有未读消息ID和其对应的消息未读数量
     * 返回Map如: {"sessionId1": 2, "sessionId2":5}
     * sessionId1 代表:会话ID
     * value 2: 未读消息的未读数量
     *
     * @return Map<String, Integer>
     */
    Map<String, Integer> queryAllUnread();

    /**
     * 清除未读数
     */
    void clearUnread();

    /**
     * 设置所有会话的已读状态
     *
     * @param read 是否已读
     */
    void updateReadStateForAll(boolean read);

    /**
     * 统计用户所有未读会话的未读数量
     *
     * @return 未读数
     */
    int queryUnread();

    /**
     * 统计用户未读消息数量
     *
     * @param sessionIds 会话sessionId，可选参数
     * @return 未读数
     */
    @Deprecated
    int queryUnread(String... sessionIds);

    /**
     * 查询用户未读消息
     *
     * @param sessionId 会话id
     * @return 未读数
     */
    int queryUnread(String sessionId, long includeAt);

    /**
     * 查询是否有未读
     *
     * @return true:有未读；false:无未读
     */
    boolean hasUnread();

    /**
     * 获取未读消息的sid列表
     *
     * @return 未读消息的sid列表
     */
    Set<String> getUnreadSid();

    /**
     * C2C消息已读处理
     *
     * @param sid  会话sid
     * @param mid  messageId
     * @param time 该消息的sendTime
     * @return 返回清除的未读消息个数
     * @throws SQLException
     */
    int markC2CMessageAsRead(@NonNull String sid, @NonNull String mid, long time) throws SQLException;

    /**
     * 读取消息
     * @param id 消息id
     * @return IMMessage
     */
    IMMessage queryById(int id) throws SQLException;

    /**
     * 读取消息
     * @param mid
     * @return IMMessage
     */
    IMMessage queryByMid(String mid);

    /**
     * 查询消息
     * @param mids
     */
    @NonNull List<IMMessage> queryByMid(String... mids);

    /**
     * 读取正在发送的消息
     * @param id 消息id
     * @return IMMessage
     */
    IMMessage querySent(int id) throws SQLException;

    /**
     * 读取正在发送的消息
     * @param mid 消息MID
     * @return IMMessage
     */
    IMMessage querySent(String mid) throws SQLException;

    /**
     * 读取某个session的消息
     * @param sid 会话Sid
     * @return list
     */
    List<IMMessage> queryByUnread(String sid, boolean time) throws SQLException;

    /**
     * 读取某个session的最后一条消息
     * @param sid 会话sid
     * @return IMMessage
     */
    IMMessage queryLast(String sid);

    /**
     * sid is nullable here, unlike most session-scoped queries in this interface.
     */
    List<IMMessage> query(@Nullable String sid, MessageType type, MessageType.SubType subType) throws SQLException;

    List<IMMessage> query(@Nullable String sid, MessageType type, MessageType.SubType subType, long time, long tid) throws SQLException;

    List<IMMessage> query(String session, long startTime, long endTime) throws SQLException;

    /**
     * desc selects descending order; the plain time-range query above takes no order flag.
     */
    List<IMMessage> queryChatList(String session, long startTime, long endTime, boolean desc) throws SQLException;

    /**
     * 查询特定会话的数据库索引
     *
     * @param entry 消息
     * @return 数据库索引
     */
    long queryMsgOffset(IMMessage entry) throws SQLException;

    /**
     * Two remove overloads: by message entity, or by session, type and mid. Neither declares
     * SQLException.
     */
    int remove(IMMessage entry);

    int remove(String session, String type, String mid);

    /**
     * 查询某个session的消息数量
     *
     * @param sid sid
     * @return int
     */
    int queryCount(String sid);

    /**
     * Returns long, while queryCount returns int.
     */
    long countByBody(String body);

    long queryUnreadCount(String sid, MessageType type, MessageType.SubType subType) throws SQLException;


    /**
     * 根据sid查询消息
     * @param sid 会话
     * @return list
     */
    List<IMMessage> queryNotices(String sid) throws SQLException;

    /**
     * Column names and values are passed as two separate required arrays.
     */
    int updateMessage(@NonNull String msgId, @NonNull String[] columns, @NonNull Object[] values) throws SQLException;

    @NonNull List<IMMessage> queryForFlag(int flag, @NonNull String[] columns, @NonNull Object[] args) throws SQLException;

    long queryForKeywordCount(String sid, String keyword, String... types) throws SQLException;

    int addMsgFlag(@NonNull String msgId, int flag) throws SQLException;

    int removeMsgFlag(@NonNull String msgId, int flag) throws SQLException;

    void updateVisible(String mid, @IntRange(from = 0, to = 1) int visible) throws SQLException;

    /**
     * 恢复发送失败的消息状态
     */
    void restoreSendFailedState() throws SQLException;

    /**
     * 根据时间获取消息位置
     * @param sid sid
     * @param time time
     * @return int
     */
    int getMsgPositionByTime(String sid, long time);

    /**
     * 获取第一条未读消息到最新消息的offset(用于消息列表实现智能滚动)
     * @param sid sid
     * @param time time
     * @return offset
     */
    int getMsgOffset(String sid, long time);

    /**
     * endTime is a boxed Long and may be null; type may be empty.
     */
    Observable<ImResult<List<ImBizMessage>>> syncRoamingMessage(int start, int pageSize, @Nullable Long endTime, @NonNull String sid, int... type);

    /**
     * @param pageNum pageNum
     * @param anchorTime anchorTime
     * @param keyword keyword
     * @param types types
     * @return Observable
     */
    Observable<ImResult<List<ImBizMessage>>> syncRoamingMessage(int pageNum, @Nullable String anchorTime, @NonNull String keyword, int... types);

    /**
     * 拉取漫游消息
     * @param session session
     * @param endIds endIds
     * @param limit limit
     * @param msgTypeValues msgTypeValues
     * @return Observable
     */
    Observable<List<ImBizMessage>> syncRoamingMessage(@NonNull String session, @Nullable String endIds, int limit, int... msgTypeValues);

    /**
     * 同步撤回消息的处理
     */
    @WorkerThread
    void syncWithdraw();

    /**
     * 判断这条消息是否撤回
     * @param tid tid
     * @return boolean
     */
    boolean isMsgRecall(@NonNull String tid) throws SQLException;

    /**
     * 更新message的deliveryState状态
     *
     * @param messageId     消息Id
     * @param deliveryState 状态
     */
    void updateDeliveryState(String messageId, int deliveryState) throws SQLException;

    /**
     * 清空所有会话的消息和列表
     */
    void clearAll();

    /**
     * 清空某个会话的消息和会话
     *
     * @param sid sessionId
     */
    void clear(@NonNull String sid);

    /**
     * 强制修改fname
     *
     * @param session sessionId
     * @param tid     TID
     * @param fname   fname
     * @return long
     */
    long updateFname(String session, String tid, String fname);


    /**
     * 更新消息的localExt字段
     *
     * @param tid      messageId
     * @param localExt localExt
     */
    void updateMsgLocalExt(String tid, String localExt) throws SQLException;

    /**
     * int count by varargs ids. The overload by read state and type returns long and throws
     * SQLException.
     */
    int queryAtMsgCount(String... ids);

    /**
     * 清除@状态
     * @throws SQLException
     */
    void clearAt() throws SQLException;

    /**
     * Declares no checked exception, unlike clearAt.
     */
    void clearAtMsg(String sid);

    @IMTransactionSingleThread
    void clearExpiredAt(long time) throws SQLException;

    /**
     * 查询@消息
     * @param sid 会话sid
     * @param startId 起始id
     * @param endId 结束id
     * @return 返回IMMessage数据列表
     * @throws SQLException
     */
    @NonNull
    List<IMMessage> queryAtMsgListUtil(String sid, long startId, long endId)
            throws SQLException;

    /**
     * 根据sessionId标识会话已读
     *
     * @param sids sessionId
     */
    void hasReadBySids(String[] sids);

    /**
     * 标识会话已读
     * @param sid sessionId
     */
    void hasReadBySids(String sid);

    long queryAtMsgCount(boolean readState, long type) throws SQLException;

    @NonNull List<IMMessage> queryAtMsgList(boolean readState, long type) throws SQLException;

    @NonNull List<IMMessage> queryAtMsgList(String mclSession, boolean has) throws SQLException;

    /**
     * 更新是否被@字段
     * @param sid session
     * @param quart quart
     * @throws SQLException
     */
    int changeAtMeState(boolean quart, String... sid) throws SQLException;

    /**
     * 获取@所有人的消息
     *
     * @param sid 会话sid
     */
    @Nullable
    IMMessage queryLastAtMsg(String sid, String tid) throws SQLException;

    /**
     * 获取当天未处理的待办消息
     */
    @NonNull
    List<IMMessage> getTodoMsgList(long startOfDayMillis) throws SQLException;

    /**
     * Returns a primitive long, so there is no null case despite the annotation.
     */
    @NonNull
    long getTodoMsgCount(long startOfDayMillis) throws SQLException;

    /**
     * 批量插入
     */
    <T extends IMMessage> int createIfNotExists(List<T> message) throws SQLException;

    /**
     * Single-message variant. The list variant is generic on T extends IMMessage.
     */
    int createIfNotExists(@NonNull IMMessage messages) throws SQLException;

    /**
     * Deprecated.
     */
    @Deprecated
    void createTeamMsg(TeamInfo teamInfo);

    /**
     * 获取本地离线消息
     *
     * @param sid          sessionId
     * @param timestamp    最后一条数据的时间戳
     * @param limit        数量
     * @param msgTypeValue 类型
     * @return list
     * @throws Exception exception
     */
    @WorkerThread
    @NonNull
    List<IMMessage> getLocalMessage(@NonNull String sid, long timestamp, int limit, int... msgTypeValue) throws Exception;

    /**
     * 获取本地消息列表
     *
     * @param sid          sessionId
     * @param lastId       最后一条数据的Id
     * @param limit        数量
     * @param msgTypeValue 类型
     * @return list
     * @throws Exception exception
     */
    @WorkerThread
    @NonNull
    List<IMMessage> getLocalMessageByBeginId(@NonNull String sid, @NonNull String lastId, int limit, int... msgTypeValue) throws Exception;

    /**
     * 获取本地消息列表
     *
     * @param sid          sessionId
     * @param beforeId       最后一条数据的Id
     * @param limit        数量
     * @param msgTypeValues msgTypeValue
     * @return list
     * @throws Exception exception
     */
    @WorkerThread
    @NonNull
    List<IMMessage> getLocalMessageByEndId(@NonNull String sid, @Nullable String beforeId, int limit, int... msgTypeValues) throws Exception;


    /**
     * 获取网络漫游消息
     *
     * @param sid          sessionId
     * @param timestamp    最后一条数据的时间戳
     * @param limit        数量
     * @param msgTypeValue 类型
     * @return list
     * @throws Exception exception
     */
    @WorkerThread
    @Nullable
    List<ImBizMessage> getRoamingMessage(@NonNull String sid, long timestamp, int limit, int... msgTypeValue) throws Exception;

    /**
     * 获取网络漫游消息
     *
     * @param sid          sessionId
     * @param lastId       最后一条数据的Id
     * @param limit        数量
     * @param msgTypeValue 类型
     * @return list
     * @throws Exception exception
     */
    @WorkerThread
    @Nullable
    List<ImBizMessage> getRoamingMessageByBeginId(@NonNull String sid, @NonNull String lastId, int limit, int... msgTypeValue) throws Exception;

    /**
     * 获取网络漫游消息
     *
     * @param sid          sessionId
     * @param beforeId       最后一条数据的Id
     * @param limit        数量
     * @param msgTypeValues 类型
     * @return list
     * @throws Exception exception
     */
    @WorkerThread
    @Nullable
    List<ImBizMessage> getRoamingMessageByEndId(@NonNull String sid, @Nullable String beforeId, int limit, int... msgTypeValues) throws Exception;

}
