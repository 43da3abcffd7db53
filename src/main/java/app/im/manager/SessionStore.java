package app.im.manager;

import androidx.annotation.NonNull;

import com.drarezo.im.api.listener.SessionListener;
import com.drarezo.im.api.manager.SessionManager;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SessionFilterType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.network.ImRequest;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.database.ImDatabaseHolder;
import app.im.connection.ListenerDispatcher;
import app.im.managers.ConfigStore;
import app.im.managers.ImLogger;
import app.im.managers.MessageDao;

/**
 * The sessions of the local IM database (table Session): one row per sid, with its last message
 * (in extra), unread count, @ mark, top and mute state and aid grouping.
 */
public class SessionStore implements SessionManager {
    private static final String UNREAD_SQL = "SELECT count(*) FROM Message WHERE sId = ? AND isLocalRead = 0 AND visible = 1 AND msgIsDeleted <> 2";
    private static final String AT_SQL = "SELECT count(*) FROM Message WHERE sId = ? AND isAtMe = 1 AND visible = 1";
    private static final int AID_GROUP = 1, AID_SN = 2;

    private Dao<IMSession, Integer> dao() throws SQLException {
        return ImDatabaseHolder.getInstance().getSessionDao();
    }

    private long count(String sql, String sid) throws SQLException {
        return ImDatabaseHolder.getInstance().getMessageDao().queryRawValue(sql, sid);
    }

    @Override
    public IMSession query(String sid) throws SQLException {
        return dao().queryBuilder().where().eq("sid", sid).queryForFirst();
    }

    @Override
    public int getAllUnread(int aid) throws SQLException {
        return queryUnreadByAid(aid);
    }

    @Override
    public int queryUnreadByAid(int aid) throws SQLException {
        int unread = 0;
        for (IMSession session : dao().queryBuilder().where().eq("aid_type", aid).and().eq("mute", false).query()) {
            unread += session.getUnread();
        }
        return unread;
    }

    @Override
    public void updateUnreadBySids(String[] sids) throws SQLException {
        refreshUnread(sids);
    }

    @Override
    public void hasRead(String... sessionid) {
        try {
            hasReadBySids(sessionid);
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public void hasReadBySids(String[] sessionids) throws SQLException {
        UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
        update.updateColumnValue("unread", 0).updateColumnValue("hasAt", 0).where().in("sid", (Object[]) sessionids);
        update.update();
    }

    @Override
    public void hasReadBySids(String[] sessionids, long tid) throws SQLException {
        for (String sid : sessionids) {
            IMSession session = query(sid);
            if (session != null && session.getLast() <= tid) {
                hasReadBySids(new String[]{sid});
            }
        }
    }

    @Override
    public void refreshUnread(String... sessionId) throws SQLException {
        for (String sid : sessionId) {
            IMSession session = query(sid);
            if (session != null) {
                session.setUnread((int) count(UNREAD_SQL, sid));
                session.setHasAt(count(AT_SQL, sid) > 0 ? 1 : 0);
                dao().update(session);
            }
        }
    }

    @Override
    public void refreshUnread() {
        try {
            for (IMSession session : queryAll()) {
                refreshUnread(session.getSid());
            }
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public void clearUnread() throws SQLException {
        dao().updateBuilder().updateColumnValue("unread", 0).updateColumnValue("hasAt", 0).update();
    }

    @Override
    public int hasGroupAidAt() throws SQLException {
        return (int) dao().queryBuilder().where().eq("aid_type", AID_GROUP).and().gt("hasAt", 0).countOf();
    }

    @Override
    public void refreshGroupAidAt() throws SQLException {
        IMSession aid = query("group_aid");
        if (aid != null) {
            aid.setHasAt(hasGroupAidAt() > 0 ? 1 : 0);
            dao().update(aid);
        }
    }

    @Override
    public IMSession groupCreate(TeamInfo teamInfo) throws SQLException {
        return privateGroupCreate(teamInfo, null);
    }

    @Override
    public IMSession privateGroupCreate(TeamInfo teamInfo, String lastUid) throws SQLException {
        IMSession session = IMSession.builder().sid(teamInfo.getTeam_id()).uid(lastUid != null ? lastUid : teamInfo.getTeam_id())
                .name(teamInfo.getName()).groupId(teamInfo.getTeam_id()).isShown(true).last(System.currentTimeMillis())
                .sidType(SidType.GROUPCHAT.ordinal()).buildIfNotExits();
        createOrUpdate(session);
        return session;
    }

    @Override
    public List<IMSession> queryBySids(List<String> sessionIds) throws SQLException {
        return dao().queryBuilder().where().in("sid", sessionIds).query();
    }

    @Override
    public IMSession createWithLatestMessage(IMSession.Builder builder) throws SQLException {
        IMSession session = builder.buildIfNotExits();
        IMMessage last = MessageDao.getInstance().queryLast(session.getSid());
        if (last != null) {
            session.setMessage(last);
            session.putExtra("extra_message", IMMessage.getGson().toJson(last));
            session.setLast(last.getMillisTimestamp());
        }
        createOrUpdate(session);
        return session;
    }

    @Override
    public void save(List<IMSession> im) throws SQLException {
        for (IMSession session : im) {
            save(session);
        }
    }

    @Override
    public void save(IMSession im) throws SQLException {
        createOrUpdate(im);
    }

    @Override
    public void createOrUpdate(IMSession session) throws SQLException {
        IMSession old = session.id == 0 ? query(session.getSid()) : null;
        if (old != null) {
            session.setId(old.getId());
        }
        dao().createOrUpdate(session);
    }

    @Override
    public void delete(String... sids) throws SQLException {
        DeleteBuilder<IMSession, Integer> delete = dao().deleteBuilder();
        delete.where().in("sid", (Object[]) sids);
        delete.delete();
    }

    @Override
    public int updateSessionName(String sessionId, String sessionName) throws SQLException {
        UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
        update.updateColumnValue("name", sessionName).where().eq("sid", sessionId);
        return update.update();
    }

    @Override
    public void updateExtraBySid(String sid, String extra) throws SQLException {
        UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
        update.updateColumnValue("extra", extra).where().eq("sid", sid);
        update.update();
    }

    @Override
    public IMSession decorateMute(IMSession item) {
        CacheInfo cacheInfo = ConfigStore.getInstance().getCacheInfo();
        item.setMute(cacheInfo != null && item.inMute(cacheInfo));
        return item;
    }

    @Override
    public void avatarChange(String accountId) {
        notifyChanged();
    }

    @Override
    public boolean inGroupAid(String arName) {
        CacheInfo cacheInfo = ConfigStore.getInstance().getCacheInfo();
        return cacheInfo != null && cacheInfo.getGroupId() != null && cacheInfo.getGroupId().containsKey(arName);
    }

    @Override
    public boolean inSNAid(String arName) {
        CacheInfo cacheInfo = ConfigStore.getInstance().getCacheInfo();
        return cacheInfo != null && cacheInfo.getServiceId() != null && cacheInfo.getServiceId().containsKey(arName);
    }

    @Override
    public long countOf(int aid) throws SQLException {
        return dao().queryBuilder().where().eq("aid_type", aid).countOf();
    }

    @Override
    public void clear() throws SQLException {
        dao().deleteBuilder().delete();
    }

    @Override
    public void migrateSessionDataToIM(List<IMSession> imAllCompleteList) throws SQLException {
        save(imAllCompleteList);
    }

    @Override
    public void refreshHasAt(String... s) throws SQLException {
        for (String sid : s) {
            UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
            update.updateColumnValue("hasAt", count(AT_SQL, sid) > 0 ? 1 : 0).where().eq("sid", sid);
            update.update();
        }
    }

    @Override
    public List<IMSession> queryAll() throws SQLException {
        return dao().queryForAll();
    }

    @Override
    public boolean isSticky(String sessionId) {
        CacheInfo cacheInfo = ConfigStore.getInstance().getCacheInfo();
        return cacheInfo != null && cacheInfo.getStickySids() != null && cacheInfo.getStickySids().contains(sessionId);
    }

    @Override
    public int getSortPosition(long latestTimeStamp, boolean isSticky) {
        try {
            QueryBuilder<IMSession, Integer> builder = dao().queryBuilder();
            if (isSticky) {
                builder.where().eq("isTop", true).and().gt("last", latestTimeStamp);
            } else {
                builder.where().eq("isTop", true).or().gt("last", latestTimeStamp);
            }
            return (int) builder.countOf();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
            return 0;
        }
    }

    /** Pins or unpins on the session thread (callers may be on the main thread), then reloads the session lists. */
    @Override
    public void toggleTopSession(String sessionId, boolean top) {
        ImSessionCore.getInstance().scheduler.scheduleDirect(() -> {
            try {
                updateStickTop(sessionId, top);
            } catch (SQLException e) {
                ImLogger.getInstance().e(e);
            }
            notifyChanged();
        });
    }

    @Override
    public List<IMSession> query() throws SQLException {
        List<IMSession> sessions = dao().queryBuilder().where().eq("isShown", true).query();
        IMSession.serial(sessions);
        Collections.sort(sessions);
        return sessions;
    }

    @Override
    public void notifyChanged(IMSession session) {
        notifyChanged();
    }

    @Override
    public void notifyChanged(IMMessage message) {
        notifyChanged();
    }

    @Override
    public void notifyChanged() {
        ImSessionCore.getInstance().notifyChanged();
    }

    @Override
    public int addSessionFlag(@NonNull String sid, int fack) throws SQLException {
        IMSession session = query(sid);
        if (session == null) {
            return 0;
        }
        session.addFlag(fack);
        return dao().update(session);
    }

    @Override
    public void updateExtraByOldExtra(String sessionId, String oldtid) throws SQLException {
        UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
        update.updateColumnValue("extra", null).where().eq("sid", sessionId).and().eq("extra", oldtid);
        update.update();
    }

    @Override
    public List<IMSession> queryByAidType(int aid, long timeLimit, long pageSize) throws SQLException {
        return dao().queryBuilder().orderBy("last", false).limit(pageSize).where().eq("aid_type", aid).and().lt("last", timeLimit).query();
    }

    @Override
    public List<IMSession> queryLikeName(String sessionName, boolean queryMeiGeng) throws SQLException {
        return dao().queryBuilder().where().like("name", "%" + sessionName + "%").query();
    }

    @Override
    public void updateNameByTeam(List<TeamInfo> teamList) throws SQLException {
        for (TeamInfo team : teamList) {
            updateSessionName(team.getTeam_id(), team.getName());
        }
    }

    @Override
    public List<IMSession> queryByAidTypeAndAt(int arName) throws SQLException {
        return dao().queryBuilder().where().eq("aid_type", arName).and().gt("hasAt", 0).query();
    }

    @NonNull
    @Override
    public List<IMSession> queryByAidType(int type, SessionFilterType isAt) throws SQLException {
        List<IMSession> sessions = dao().query(com.drarezo.im.api.loader.SessionQuery.createQuery(isAt, type));
        IMSession.serial(sessions);
        return sessions;
    }

    @Override
    public int updateStickTop(String user, boolean sticky) throws SQLException {
        UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
        update.updateColumnValue("isTop", sticky).where().eq("sid", user);
        return update.update();
    }

    @Override
    public int removeSessionFlag(@NonNull String userId, int flag) throws SQLException {
        IMSession session = query(userId);
        if (session == null) {
            return 0;
        }
        session.removeFlag(flag);
        return dao().update(session);
    }

    @Override
    public void restoreSendFailedState() throws SQLException {
        UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
        update.updateColumnValue("msgSendState", IMMessage.DeliveryState.MSG_SEND_FAILED.getState())
                .where().eq("msgSendState", IMMessage.DeliveryState.MSG_SENDING.getState());
        update.update();
    }

    @Override
    public boolean doBatch(Set<String> ops, Set<String> os) throws SQLException {
        return setAid(ops, os, AID_GROUP);
    }

    @Override
    public boolean doMuteBatch(Set<String> ops, Set<String> os) throws SQLException {
        return setAid(ops, os, AID_SN);
    }

    /** Moves the sids of added into the aid group and those of removed out of it. */
    private boolean setAid(Set<String> added, Set<String> removed, int aid) throws SQLException {
        int changed = 0;
        if (added != null && !added.isEmpty()) {
            UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
            update.updateColumnValue("aid_type", aid).where().in("sid", added);
            changed += update.update();
        }
        if (removed != null && !removed.isEmpty()) {
            UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
            update.updateColumnValue("aid_type", 0).where().in("sid", removed).and().eq("aid_type", aid);
            changed += update.update();
        }
        return changed > 0;
    }

    /**
     * After the offline sync: asks the server for the sessions changed since lastSessionSq ("0"
     * before the first sync), then tells the session listeners the session sync is done.
     */
    @Override
    public void syncDone() {
        try {
            String lastSessionSq = ConfigStore.getInstance().getLocal("lastSessionSq");
            ImRequest.prepareSyncSession(lastSessionSq == null || lastSessionSq.isEmpty() ? 0 : Long.parseLong(lastSessionSq), 0).execute();
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
        refreshUnread();
        notifyChanged();
        ListenerDispatcher.getInstance().listenersOf(SessionListener.class).forEach(SessionListener::syncSessionDone);
    }

    @NonNull
    @Override
    public List<IMSession> queryDraft() throws SQLException {
        return dao().queryBuilder().where().isNotNull("draft").and().ne("draft", "").query();
    }

    @Override
    public void restorePreMessage(IMMessage message) throws SQLException {
        IMSession session = query(message.getSId());
        if (session == null) {
            return;
        }
        IMMessage previous = MessageDao.getInstance().queryLast(message.getSId());
        session.setMessage(previous);
        session.putExtra("extra_message", previous == null ? null : IMMessage.getGson().toJson(previous));
        dao().update(session);
    }

    @Override
    public void restorePreMessage(@NonNull String messageId) throws SQLException {
        IMMessage message = MessageDao.getInstance().queryByMid(messageId);
        if (message != null) {
            restorePreMessage(message);
        }
    }

    @Override
    public long getCount() throws SQLException {
        return dao().countOf();
    }

    @Override
    public Integer getServiceNoUnRead() throws SQLException {
        int unread = 0;
        for (IMSession session : dao().queryBuilder().where().eq("sidType", SidType.SERVICE_NO.ordinal()).query()) {
            unread += session.getUnread();
        }
        return unread;
    }

    @Override
    public String getLastUidString() throws SQLException {
        IMSession session = dao().queryBuilder().orderBy("last", false).queryForFirst();
        return session == null ? null : session.getUid();
    }

    @Override
    public long queryLastSessionTimestamp() {
        try {
            IMSession session = dao().queryBuilder().orderBy("last", false).queryForFirst();
            return session == null ? 0 : session.getLast();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
            return 0;
        }
    }

    @NonNull
    @Override
    public List<IMSession> querySticky() throws SQLException {
        return dao().queryBuilder().where().eq("isTop", true).query();
    }

    @Override
    public void refreshMute() {
        try {
            for (IMSession session : queryAll()) {
                boolean mute = session.isMute();
                if (decorateMute(session).isMute() != mute) {
                    dao().update(session);
                }
            }
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public void doneUpdate() {
        notifyChanged();
    }

    @Override
    public void refreshGroupAid() throws SQLException {
        refreshAidUnreadCount(AID_GROUP, false);
    }

    @Override
    public Callable<Boolean> refreshAidUnreadCount(final int aid, final boolean pullGroupNameForUI) {
        return () -> {
            IMSession aidSession = query(aid == AID_GROUP ? "group_aid" : "sn_aid");
            if (aidSession == null) {
                return false;
            }
            int unread = 0;
            for (IMSession session : dao().queryBuilder().where().eq("aid_type", aid).query()) {
                unread += session.getUnread();
            }
            aidSession.setUnread(unread);
            return dao().update(aidSession) > 0;
        };
    }
}
