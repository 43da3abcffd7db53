package com.drarezo.im.api.manager;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SessionFilterType;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Session storage and state. Most methods declare SQLException; those that do not cannot report
 * database failures through a checked exception.
 */
public interface SessionManager {

    IMSession query(String sid) throws SQLException;

    @WorkerThread int getAllUnread(int aid) throws SQLException;

    int queryUnreadByAid(int aid) throws SQLException;

    void updateUnreadBySids(String[] sids) throws SQLException;

    /**
     * Varargs form declares no SQLException; the hasReadBySids variants do.
     */
    void hasRead(String... sessionid);

    void hasReadBySids(String[] sessionids) throws SQLException;

    void hasReadBySids(String[] sessionids, long tid) throws SQLException;

    /**
     * 更新会话未读消息数量
     * @param sessionId 会话id
     * @throws SQLException exception
     */
    void refreshUnread(String... sessionId) throws SQLException;

    /**
     * The no-argument refresh declares no checked exception, unlike the varargs overload.
     */
    void refreshUnread();

    void clearUnread() throws SQLException;

    int hasGroupAidAt() throws SQLException;

    void refreshGroupAidAt() throws SQLException;

    IMSession groupCreate(TeamInfo teamInfo) throws SQLException;

    IMSession privateGroupCreate(TeamInfo teamInfo, String lastUid) throws SQLException;

    List<IMSession> queryBySids(List<String> sessionIds) throws SQLException;

    IMSession createWithLatestMessage(IMSession.Builder builder) throws SQLException;

    /**
     * 保存会话
     * @param im im
     */
    void save(List<IMSession> im) throws SQLException;

    void save(IMSession im) throws SQLException;

    void createOrUpdate(IMSession session) throws SQLException;

    /**
     * 删除会话
     * @param sids
     */
    void delete(String... sids) throws SQLException;

    /**
     * 更新Name
     * @param sessionId sessionId
     * @param sessionName sessionName
     * @throws SQLException
     */
    int updateSessionName(String sessionId, String sessionName) throws SQLException;

    /**
     * Deprecated.
     */
    @Deprecated
    void updateExtraBySid(String sid, String extra) throws SQLException;

    IMSession decorateMute(IMSession item);

    void avatarChange(String accountId);

    boolean inGroupAid(String arName);

    boolean inSNAid(String arName);

    long countOf(int aid) throws SQLException;

    void clear() throws SQLException;

    @Deprecated
    void migrateSessionDataToIM(List<IMSession> imAllCompleteList) throws SQLException;

    /**
     * 刷新会话是否有@的状态
     * @param s
     * @throws SQLException
     */
    void refreshHasAt(String... s) throws SQLException;

    /**
     * 查询所有会话
     * @throws SQLException
     */
    List<IMSession> queryAll() throws SQLException;

    boolean isSticky(String sessionId);

    /**
     * The position depends on both the timestamp and the sticky flag.
     */
    int getSortPosition(long latestTimeStamp, boolean isSticky);

    /** 置顶或取消置顶会话 */
    void toggleTopSession(String sessionId, boolean top) throws SQLException;

    /**
     * 获取会话列表
     * @return listData
     **/
    List<IMSession> query() throws SQLException;

    /**
     * 通知本地组建某会话状态更新了
     */
    void notifyChanged(IMSession session);

    /**
     * notifyChanged has three overloads: by session, by message, or with no argument.
     */
    void notifyChanged(IMMessage message);

    void notifyChanged();

    /**
     * 添加会话标记
     * @param sid
     * @param fack
     * @throws SQLException
     */
    @WorkerThread int addSessionFlag(@NonNull String sid, int fack) throws SQLException;

    /**
     * 更新会话Extra
     * @param sessionId
     * @param oldtid
     * @throws SQLException
     */
    void updateExtraByOldExtra(String sessionId, String oldtid) throws SQLException;

    /**
     * 根据aid类型查询会话
     * @param aid
     * @param timeLimit
     * @param pageSize
     * @throws SQLException
     */
    List<IMSession> queryByAidType(int aid, long timeLimit, long pageSize) throws SQLException;

    /**
     * 查询Like sessionName的IMsession列表
     * @param sessionName
     * @param queryMeiGeng
     * @throws SQLException
     */
    List<IMSession> queryLikeName(String sessionName, boolean queryMeiGeng) throws SQLException;

    /**
     * 同步修改名字
     * @param teamList
     */
    void updateNameByTeam(List<TeamInfo> teamList) throws SQLException;

    /**
     * 查询Aid为这个的几条
     * @param arName
     * @throws SQLException
     */
    List<IMSession> queryByAidTypeAndAt(int arName) throws SQLException;

    /**
     * @param type
     * @param isAt
     * @throws SQLException
     */
    @NonNull List<IMSession> queryByAidType(int type, SessionFilterType isAt) throws SQLException;

    /**
     * @param user
     * @param sticky
     * @throws SQLException
     */
    int updateStickTop(String user, boolean sticky) throws SQLException;

    /**
     * @param userId
     * @throws SQLException
     */
    @WorkerThread
    int removeSessionFlag(@NonNull String  userId, int flag) throws SQLException;

    /**
     * Same name as the MessageManager method, but applies to sessions.
     */
    void restoreSendFailedState() throws SQLException;

    /**
     * @param ops
     * @param os
     * @throws SQLException
     */
    boolean doBatch(Set<String> ops, Set<String> os) throws SQLException;

    /**
     * @param ops
     * @param os
     */
    boolean doMuteBatch(Set<String> ops, Set<String> os) throws SQLException;

    /**
     * syncdone
     *
     */
    @WorkerThread void syncDone();

    /**
     * 查询草稿会话
     */
    @NonNull
    @WorkerThread
    List<IMSession> queryDraft() throws SQLException;

    /**
     * @param message
     */
    void restorePreMessage(IMMessage message) throws SQLException;

    /**
     * @param messageId
     * @throws SQLException
     */
    void restorePreMessage(@NonNull String  messageId) throws SQLException;

    /**
     * @throws SQLException
     */
    long getCount() throws SQLException;

    /**
     * Returns a boxed Integer, unlike the int counters; unboxing a null would throw.
     */
    Integer getServiceNoUnRead() throws SQLException;

    /**
     * @throws SQLException
     */
    String getLastUidString() throws SQLException;

    @WorkerThread
    long queryLastSessionTimestamp();

    /**
     * @throws SQLException
     */
    @NonNull
    List<IMSession> querySticky() throws SQLException;

    /**
     * 刷新免打扰状态
     */
    void refreshMute();

    void doneUpdate();

    void refreshGroupAid() throws SQLException;

    @CheckResult
    Callable<Boolean> refreshAidUnreadCount(final int aid, final boolean pullGroupNameForUI);

}
