/*
 * refreshSessionList merges live XMPP sessions from sessionManager with the stored subscription
 * sessions of the current uid and sorts them by last update time. It keeps the sorted list for
 * getShowSessionList and posts it on the injected bus. It is marked to run in the background under
 * one serial key, so refreshes run one after another off the main thread. refreshSessionListDealy
 * collapses bursts of requests into one refresh through a main-looper handler.
 */
package com.branoro.bean;

import android.os.Handler;
import android.os.Looper;

import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.SessionDao;
import com.branoro.model.SessionInfo;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.xmpp.interfaces.RySession;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The conversations the message list shows: the XMPP sessions (chats and the invites) and the
 * user's service-number sessions, newest first. A refresh posts the list as
 * MdEvent.RefreshMessageEvent.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SessionBean {

    /** How long refreshSessionListDealy waits, so several changes refresh once. */
    private static final long DELAY_MS = 500;

    @App
    RooyeeApplication application;
    @Bean
    SessionDao sessionDao;
    @Inject
    RySessionManager sessionManager;
    @Inject
    EventBus eventBus;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced whole by each refresh, never changed in place, so a reader holds either the old
     * list or the new one.
     */
    private List<SessionInfo> showSessionList = new ArrayList<SessionInfo>();
    private final Runnable delayedRefresh = new Runnable() {
        @Override
        public void run() {
            refreshSessionList();
        }
    };

    @AfterInject
    void afterInject() {
        application.inject(this);
    }

    /** The list of the last refresh. */
    public List<SessionInfo> getShowSessionList() {
        return showSessionList;
    }

    @Background(serial = "SessionBean")
    public void refreshSessionList() {
        List<SessionInfo> list = new ArrayList<SessionInfo>();
        for (RySession session : sessionManager.getSessions()) {
            SessionInfo info = new SessionInfo();
            info.setJid(session.getJid());
            // Every session type other than invite is shown as a chat.
            info.setType(session.getType() == RySession.Type.invite ? SessionInfo.Type.INVITE : SessionInfo.Type.CHAT);
            info.setCount(session.getCount());
            info.setLastUpdateTime(session.getLastUpdateTime());
            list.add(info);
        }
        try {
            // Only rows of type SUBSCRIBE for the current uid are added. If the query fails, the
            // error is logged and the list still holds the XMPP sessions.
            list.addAll(sessionDao.getDao().queryBuilder().where().eq("user_id", application.getUid())
                    .and().eq("type", SessionInfo.Type.SUBSCRIBE).query());
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
        Collections.sort(list, new Comparator<SessionInfo>() {
            @Override
            public int compare(SessionInfo lhs, SessionInfo rhs) {
                Date l = lhs.getLastUpdateTime();
                Date r = rhs.getLastUpdateTime();
                // Newest first, and sessions without a time go last. For example, 10:00 against
                // 11:00 gives a positive value, so the 11:00 session comes first; null against any
                // date gives 1.
                return l == null ? (r == null ? 0 : 1) : r == null ? -1 : r.compareTo(l);
            }
        });
        showSessionList = list;
        MdEvent.RefreshMessageEvent event = new MdEvent.RefreshMessageEvent();
        event.setList(list);
        eventBus.post(event);
    }

    /** Refreshes a moment later; calls made meanwhile refresh only once. */
    public void refreshSessionListDealy() {
        // Removing the pending run first restarts the wait: calls at 0 ms and 300 ms give one
        // refresh at 800 ms.
        handler.removeCallbacks(delayedRefresh);
        handler.postDelayed(delayedRefresh, DELAY_MS);
    }
}
