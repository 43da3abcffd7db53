package com.drarezo.im.api.listener

import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.model.TeamInfo

/**
 * SessionDirectUpdate uses only the first registered instance. It calls updateOnLocaleChange for
 * each session that has a message and whose stored language differs from the current one.
 */
interface SessionUpdateListener : ImListener {
    /**
     * sid of the opened session
     */
    fun openSessionSid(): String?

    /**
     * session related aid is changed
     */
    fun onSessionAidChanged(session: IMSession)

    /**
     * update session with message
     */
    fun update(session: IMSession, message: IMMessage): IMSession

    /**
     * update session for locale changed
     */
    fun updateOnLocaleChange(
        session: IMSession,
        message: IMMessage
    ): IMSession

    /**
     * whether message can update its session
     */
    fun updateAble(message: IMMessage): Boolean

    /**
     * after sessions are updated
     */
    fun afterUpdate(list: List<IMSession>)

    /**
     * return user uri
     */
    fun toUserUri(uid: String, appkey: String?): String

    /**
     * return group uri
     */
    fun toGroupUri(teamInfo: TeamInfo): String

    /**
     * return sn uri of the message
     */
    fun toSNUri(message: IMMessage): String?
}
