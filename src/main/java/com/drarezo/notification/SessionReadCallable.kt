/*
 * Looks up unread data for one session id through AidUnreadManager and posts it as a
 * SessionHasReadEvent on the default EventBus, on whatever thread calls call().
 */
package com.drarezo.notification

import com.drarezo.session.events.SessionHasReadEvent

import app.im.managers.AidUnreadManager

import java.sql.SQLException
import java.util.concurrent.Callable

import org.greenrobot.eventbus.EventBus

class SessionReadCallable(private val sid: String?) : Callable<Unit> {

    @Throws(SQLException::class)
    override fun call() {
        postSessionRead()
    }

    @Throws(SQLException::class)
    private fun postSessionRead() {
        EventBus.getDefault().post(SessionHasReadEvent(AidUnreadManager.getInstance().query(sid)))
    }
}
