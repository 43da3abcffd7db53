/*
 * Acts as the single app-wide link between the IM core, EventBus and the session table. Creating
 * the instance registers it with both. From then on, MIMClient asks it for the open chat, session
 * subtitles, notifications and avatar URIs, and service-number events make it ask AidUnreadManager
 * to refresh the list. Its own actions (read state, removing sessions, drafts, flags, names)
 * change the table through onSessionScheduler and then call notifyChanged so the list redraws.
 */
package com.drarezo.session.bean

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.im.managers.AidUnreadManager
import app.im.managers.MessageSender
import com.branoro.ConnectApplication
import com.branoro.model.ChatDraftsInfo
import com.branoro.serviceno.event.ServiceDisableEvent
import com.branoro.serviceno.event.ServiceInSessionEvent
import com.branoro.serviceno.event.ServiceRecModeChangeRequestEvent
import com.branoro.serviceno.event.ServiceSavePushEvent
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent
import com.branoro.glide.McUri
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.SessionUpdateListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.type.AidType
import com.drarezo.im.core.ImSessionCore
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.notification.V5NotificationHelper
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.events.DeletePersonAssistantEvent
import com.drarezo.session.events.SessionHasReadEvent
import com.drarezo.util.LocaleHelper
import app.eventbus.prefs.PreferenceFactory
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Session-wide state and actions of the session list and the chat screen: read state, drafts,
 * the open chat, names. Work on the session table runs on the IM session scheduler.
 */
class V5SessionBean private constructor() : LifecycleObserver, SessionUpdateListener {

    /** The sid of the chat on screen, null when none is open. */
    @Volatile
    var openSessionSid: String? = null

    /**
     * The only constructor is private and is called only by the lazy holder below, so these
     * registrations happen once.
     */
    init {
        EventBus.getDefault().register(this)
        MIMClient.registerListener(this)
    }

    override fun openSessionSid() = openSessionSid

    override fun onSessionAidChanged(session: IMSession) = refreshCountOfAid()

    /** The session's subtitle is the message's text in the current language, which is kept under the key Locale. */
    override fun update(session: IMSession, message: IMMessage): IMSession {
        val context = ConnectApplication.getInstance()
        session.subTitle = SessionSubtextBean.getSessionSubtext(context, message)
        session.putExtra(Locale::class.java.simpleName, LocaleHelper.getLanguage(context))
        return session
    }

    /**
     * Unlike update, this one also stores the rewritten session through createOrUpdate.
     */
    override fun updateOnLocaleChange(session: IMSession, message: IMMessage) = update(session, message).also { AidUnreadManager.getInstance().createOrUpdate(it) }

    /** Only visible messages stand as a session's last message. */
    override fun updateAble(message: IMMessage) = message.visible == 1

    /** Sessions that received messages are notified (V5NotificationHelper posts only while the app is in the background). */
    override fun afterUpdate(list: List<IMSession>) = V5NotificationHelper.getInstance(ConnectApplication.getInstance()).notify(list)

    override fun toUserUri(uid: String, appkey: String?) = McUri.toUserUri(uid, appkey).toString()

    override fun toGroupUri(teamInfo: TeamInfo) = McUri.toGroupUri(teamInfo).toString()

    /**
     * The service-number URI is keyed by the message's sId.
     */
    override fun toSNUri(message: IMMessage): String? = McUri.toSnUri(message.sId).toString()

    /**
     * Clears the open chat when the lifecycle this bean observes is destroyed, so openSessionSid
     * reports no chat afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        openSessionSid = null
    }

    /**
     * Marks the sessions read here and on the user's other devices. fromBadge is true when the
     * user dragged the row's badge away.
     */
    fun updateReadState(fromBadge: Boolean, vararg sessions: IMSession) {
        // Collecting into a set drops duplicate sids, so a session passed twice is reported once.
        val sids = sessions.map { it.sid }.toSet()
        onSessionScheduler {
            // call() runs the read report synchronously on the session scheduler thread, and
            // notifyChanged is called only after it returns.
            MessageSender.getInstance().hasMineRead(sids, ConnectApplication.getInstance().lastName).call()
            AidUnreadManager.getInstance().notifyChanged()
        }
    }

    fun deleteDrafts(sid: String?) {
        PreferenceFactory.getDefault().remove(draftsKey(sid))
    }

    fun refreshCountOfAid() {
        // Refreshes the group and then the service-number unread totals, synchronously on the
        // caller's thread. That thread is the session scheduler when reached from removeSession.
        AidUnreadManager.getInstance().refreshAidUnreadCount(AidType.TYPE_GROUP, false).call()
        AidUnreadManager.getInstance().refreshAidUnreadCount(AidType.TYPE_SN, false).call()
    }

    fun removeSession(sid: String?) {
        onSessionScheduler {
            // The session row and its draft are removed first, so the recount and the redraw that
            // follow no longer include them.
            AidUnreadManager.getInstance().delete(sid)
            deleteDrafts(sid)
            refreshCountOfAid()
            AidUnreadManager.getInstance().notifyChanged()
        }
    }

    /**
     * Keeps the chat's draft (or drops it when draftsInfo is null) and shows it in the session's
     * row.
     */
    fun handleDrafts(extras: Bundle, draftsInfo: ChatDraftsInfo?) {
        // Without a sid in the extras, nothing is saved or changed.
        val sid = extras.getString(V5ChatActivity.EXTRA_SID) ?: return
        if (draftsInfo == null) {
            deleteDrafts(sid)
        } else {
            // The preference write runs at once on the caller's thread; only the update to the
            // session row waits for the scheduler.
            PreferenceFactory.getDefault().putParcelable(draftsKey(sid), draftsInfo)
        }
        onSessionScheduler {
            // A chat with no session row keeps its draft in preferences but has no row in which to
            // show it.
            val session = AidUnreadManager.getInstance().query(sid) ?: return@onSessionScheduler
            // A null draftsInfo sets draft to null, which clears the text shown in the row.
            session.draft = draftsInfo?.drafts
            AidUnreadManager.getInstance().createOrUpdate(session)
            AidUnreadManager.getInstance().notifyChanged(session)
        }
    }

    fun clearReplyStickerFlag(sid: String?) {
        onSessionScheduler {
            // Redraws only when removeSessionFlag reports more than zero, so clearing a flag that
            // was not set triggers no refresh.
            if (sid != null && AidUnreadManager.getInstance().removeSessionFlag(sid, FLAG_REPLY_STICKER) > 0) {
                AidUnreadManager.getInstance().notifyChanged()
            }
        }
    }

    fun updateSessionNameBySid(sid: String?, name: String?) {
        onSessionScheduler {
            AidUnreadManager.getInstance().updateSessionName(sid, name)
            AidUnreadManager.getInstance().notifyChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceSavePushEvent) {
        // BACKGROUND mode moves these refreshes off the main thread when the event is posted from
        // it.
        AidUnreadManager.getInstance().notifyChanged()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceDisableEvent) {
        AidUnreadManager.getInstance().notifyChanged()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceSubscribeChangeEvent) {
        AidUnreadManager.getInstance().notifyChanged()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceRecModeChangeRequestEvent) {
        AidUnreadManager.getInstance().notifyChanged()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceInSessionEvent) {
        AidUnreadManager.getInstance().notifyChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionHasReadEvent) {
        // A read event without a session is ignored; with one, only that session is redrawn, on
        // the main thread.
        event.session?.let { AidUnreadManager.getInstance().notifyChanged(it) }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: DeletePersonAssistantEvent) {
        // The removal is queued on the session scheduler, so returning here does not mean the
        // session is gone yet.
        removeSession(event.sid)
    }

    private fun onSessionScheduler(work: () -> Unit) {
        // Runs work on ImSessionCore's scheduler. Its Unit result is discarded, and any exception
        // is logged, not thrown to the caller, who returns at once.
        Observable.fromCallable(work)
            .subscribeOn(ImSessionCore.getInstance().scheduler)
            .subscribe(Functions.emptyConsumer()) { MLog.e(it) }
    }

    companion object {
        /** Session flag set while someone's reply sticker on the user's message is unseen. */
        const val FLAG_REPLY_STICKER = 0x100

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still
         * build one instance and register once.
         */
        private val sessionBean: V5SessionBean by lazy { V5SessionBean() }

        @JvmStatic
        fun getInstance(): V5SessionBean = sessionBean

        /**
         * Drafts are kept per user and per chat: uid u1 and sid s9 give u1_s9_drafts, and a null
         * sid is formatted as the text null.
         */
        @JvmStatic
        fun draftsKey(sid: String?) = String.format("%s_%s_drafts", MucSdk.uid(), sid)
    }
}
