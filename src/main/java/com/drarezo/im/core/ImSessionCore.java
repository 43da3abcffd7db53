package com.drarezo.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.SessionUpdateListener;
import com.drarezo.im.api.listener.UnreadListener;
import com.drarezo.im.api.loader.SessionLoader;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SidType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import app.database.ImDatabaseHolder;
import app.im.connection.ListenerDispatcher;
import app.im.connection.NormalNotificationHandler;
import app.im.connection.PipeJoiner;
import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;
import app.im.managers.ImLogger;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the sessions in step with the messages: each received or sent message becomes its
 * session's last message, and the registered session loaders and UnreadListeners hear of changes.
 */
public final class ImSessionCore {
    private static volatile ImSessionCore instance;

    /** One thread, so session loads and updates run in order. */
    public final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor(r -> new Thread(r, "im-session")));
    private final List<SessionLoader> loaders = new CopyOnWriteArrayList<>();

    /** MIMClient creates the core at init, so recalled messages reach the sessions they end. */
    private ImSessionCore() {
        MIMClient.registerListener(new MessageListener() {
            @Override
            public void recall(List<IMMessage> messages) {
                int changed = 0;
                for (IMMessage message : messages) {
                    changed += replaceLastMessage(message.getSId(), message);
                }
                if (changed > 0) {
                    notifyChanged();
                }
            }
        });
    }

    public static ImSessionCore getInstance() {
        if (instance == null) {
            synchronized (ImSessionCore.class) {
                if (instance == null) {
                    instance = new ImSessionCore();
                }
            }
        }
        return instance;
    }

    public void addLoader(SessionLoader loader) {
        loaders.add(loader);
    }

    public void removeLoader(SessionLoader loader) {
        loaders.remove(loader);
    }

    /**
     * Makes each message the last message of its session, creating the session if needed; a
     * received unread message adds to the session's unread count. The first SessionUpdateListener
     * decides which messages may become the last message and updates the session with them (its
     * subtitle); all SessionUpdateListeners get the updated sessions afterwards.
     */
    public ImSessionCore updateSessions(List<IMMessage> messages, NormalNotificationHandler normalNotice, boolean roaming) {
        List<IMSession> updated = new ArrayList<>();
        SessionUpdateListener updater = ListenerDispatcher.getInstance().listenersOf(SessionUpdateListener.class).first();
        for (IMMessage message : messages) {
            try {
                String sid = message.getSId();
                IMSession session = AidUnreadManager.getInstance().query(sid);
                if (session == null) {
                    session = new IMSession();
                    session.setSid(sid);
                    SidType type = ChatSessionManager.getInstance().getType(sid);
                    session.sidType = type.ordinal();
                    if (type == SidType.CONTACT) {
                        String peer = ChatSessionManager.getInstance().getToId(sid, PipeJoiner.separator());
                        session.setUid(peer);
                        session.setName(message.isSender() ? peer : message.getFName());
                    } else {
                        session.setUid(sid);
                    }
                }
                if (message.getMillisTimestamp() >= session.getLast() && (updater == null || updater.updateAble(message))) {
                    session.setLast(message.getMillisTimestamp());
                    session.setMessage(message);
                    session.putExtra("extra_message", IMMessage.getGson().toJson(message));
                    if (updater != null) {
                        session = updater.update(session, message);
                    }
                }
                if (!roaming && !message.isSender() && message.getIsLocalRead() == 0) {
                    session.setUnread(session.getUnread() + 1);
                }
                if (message.getIsAtMe() == 1) {
                    session.setHasAt(1);
                }
                session.setShown(true);
                AidUnreadManager.getInstance().createOrUpdate(session);
                updated.add(session);
            } catch (SQLException e) {
                ImLogger.getInstance().e(e);
            }
        }
        ListenerDispatcher.getInstance().listenersOf(SessionUpdateListener.class).forEach(listener -> listener.afterUpdate(updated));
        if (normalNotice != null) {
            handleNormalNotice(normalNotice);
        }
        return this;
    }

    /** Takes a group's new name into its session. */
    public ImSessionCore updateTeamSession(TeamInfo teamInfo) {
        try {
            AidUnreadManager.getInstance().updateSessionName(teamInfo.getTeam_id(), teamInfo.getName());
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return this;
    }

    /**
     * Applies the read states that a batch of notices changed to the sessions whose last message
     * they are; returns how many sessions changed.
     */
    public int handleNormalNotice(NormalNotificationHandler handler) {
        int changed = 0;
        for (Map.Entry<String, IMMessage> entry : handler.getPendingMap().entrySet()) {
            changed += replaceLastMessage(entry.getKey(), entry.getValue());
        }
        return changed + handler.mineReadSidSet.size();
    }

    /**
     * Puts the changed copy of a session's last message (same mid) in its place and lets the first
     * SessionUpdateListener update the session with it; returns 1 if the session changed.
     */
    private int replaceLastMessage(String sid, IMMessage message) {
        try {
            IMSession session = AidUnreadManager.getInstance().query(sid);
            IMMessage last = session == null ? null : session.serialAndGet();
            if (last != null && last.getMid() != null && last.getMid().equals(message.getMid())) {
                session.setMessage(message);
                session.putExtra("extra_message", IMMessage.getGson().toJson(message));
                SessionUpdateListener updater = ListenerDispatcher.getInstance().listenersOf(SessionUpdateListener.class).first();
                AidUnreadManager.getInstance().createOrUpdate(updater == null ? session : updater.update(session, message));
                return 1;
            }
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return 0;
    }

    public void notifySessionChanged() {
        notifyChanged();
    }

    /** Reloads the session lists and tells UnreadListeners the new unread total. */
    public void notifyChanged() {
        try {
            ImDatabaseHolder.getInstance().getSessionDao().notifyChanges();
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
        for (SessionLoader loader : loaders) {
            loader.load();
        }
        notifyUnreadChanged();
    }

    public void notifyUnreadChanged() {
        try {
            int unread = AidUnreadManager.getInstance().getAllUnread(0);
            ListenerDispatcher.getInstance().listenersOf(UnreadListener.class).forEach(listener -> listener.change(unread));
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
    }
}
