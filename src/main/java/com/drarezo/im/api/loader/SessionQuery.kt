package com.drarezo.im.api.loader

import android.database.Cursor
import app.database.ImDatabaseHolder
import app.im.managers.AidUnreadManager
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.api.type.SidType
import com.drarezo.im.provider.ImProvider
import com.j256.ormlite.stmt.PreparedQuery

/**
 * The session list query of a filter and aid type, and the decoration of the sessions it reads.
 */
object SessionQuery {
    @JvmStatic
    fun createQuery(filterType: SessionFilterType, aidType: Int): PreparedQuery<IMSession> {
        val builder = ImDatabaseHolder.getInstance().sessionDao.queryBuilder()
        val where = builder.where().eq("isShown", true).and().eq("aid_type", aidType)
        when (filterType) {
            SessionFilterType.UNREAD -> where.and().gt("unread", 0)
            SessionFilterType.GROUP -> where.and().eq("sidType", SidType.GROUPCHAT.ordinal)
            SessionFilterType.SERVICE_NO -> where.and().eq("sidType", SidType.SERVICE_NO.ordinal)
            SessionFilterType.ALL -> Unit
        }
        return builder.orderBy("isTop", false).orderBy("last", false).prepare()
    }

    /** Reads the session's last message out of its extra and applies its mute setting. */
    @JvmStatic
    fun decorate(session: IMSession): IMSession {
        session.serial()
        return AidUnreadManager.getInstance().decorateMute(session)
    }

    @JvmStatic
    fun parseCursor(cursor: Cursor): IMSession = decorate(ImProvider.parseCursor(cursor, IMSession()))
}
