/*
 * Removes a conversation according to its type: subscriptions are deleted from the session table,
 * the invite session is dropped from the XMPP session manager, and other sessions are removed by
 * jid. Each removal ends by posting SessionChanged with the jid and type, so listeners such as the
 * message list can update.
 */
package com.branoro.bean;

import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.SessionDao;
import com.branoro.model.SessionInfo;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Removes conversations from the message list: XMPP sessions from the session manager,
 * service-number sessions from their table.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SessionManager {

    @App
    RooyeeApplication application;
    @Bean
    SessionDao sessionDao;
    @Inject
    RySessionManager sessionManager;
    @Inject
    EventBus eventBus;

    @AfterInject
    void afterInject() {
        application.inject(this);
    }

    public void remove(SessionInfo session) {
        switch (session.getType()) {
            // Subscription sessions live only in the local table. A failed delete is logged, and
            // the change event is still posted.
            case SUBSCRIBE:
                try {
                    sessionDao.delete(session);
                } catch (SQLException e) {
                    FxLog.e(e.getMessage());
                }
                break;
            case INVITE:
                // The jid of the SessionInfo is not used; the one invite session is looked up by
                // type and removed.
                sessionManager.remove(sessionManager.getSession(com.lannonix.unicorn.xmpp.interfaces.RySession.Type.invite));
                break;
            default:
                sessionManager.remove(session.getJid());
                break;
        }
        // Posted for every type, including after a failed database delete.
        eventBus.post(new MdEvent.SessionChanged(session.getJid(), session.getType()));
    }

    /**
     * The jid is always treated as a chat, so this overload never touches the session table.
     */
    public void remove(String jid) {
        sessionManager.remove(jid);
        eventBus.post(new MdEvent.SessionChanged(jid, SessionInfo.Type.CHAT));
    }
}
