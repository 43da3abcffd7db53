/*
 * Pulls a session's message history from the server in batches and records the progress and result
 * locally. Preferences are kept in one file per user, held in a cached instance that is swapped
 * when the uid changes. Each session's keys end in "_" plus its sid, and the stored begin id is
 * passed back to MessageDao.syncRoamingMessage on the next call. A local notification message
 * stores the sync status as an int in its JSON body; getLocalSyncNotificationSpan turns that
 * status into a tip with a clickable span. After a sync completes, every registered
 * MessageListener is notified and the caller's callback runs.
 */
package com.drarezo.session.roaming

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.annotation.IntDef
import androidx.annotation.IntRange
import androidx.annotation.WorkerThread
import app.eventbus.ui.LifecycleHost
import app.im.managers.AidUnreadManager
import app.im.managers.MessageDao
import app.im.managers.MessageSender
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.ImBizMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SessionInitExtraType
import com.drarezo.im.rest.ImResult
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.McPreferences
import com.branoro.mmp2.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 全量漫游辅助工具类
 */
object Roaming {
    /**
     * The stored value is the mid of the last message in the most recent successful batch.
     */
    private const val PREF_KEY_BEGIN_ID = "pref_msg_sync_begin_id"//同步开始ID，歌key应加上会话id
    /**
     * The uid is stored inside the file itself, so getPreferences can tell whether the cached
     * instance belongs to the current user.
     */
    private const val PREF_KEY_UID = "pref_msg_sync_uid"
    /**
     * The file name is this prefix plus the uid; uid "42" gives "pref_msg_sync_42".
     */
    private const val PREF_NAME_PREFIX = "pref_msg_sync_"

    /**
     * SyncStatus is source-only: it limits annotated parameters to 3 and 2 for lint and has no
     * effect at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(STATUS_SYNC_DONE, STATUS_SYNC_FAILED)
    annotation class SyncStatus

    /**
     * Reads and replacements of this field happen inside the lock in getPreferences; resetConfig
     * reads it directly, after calling getPreferences.
     */
    private var preferences: McPreferences? = null

    /**
     * 获取用户个人偏好配置
     *
     * @return 返回个人用户配置
     */
    @JvmStatic
    fun getPreferences(): McPreferences {
        // Locking on the object makes the uid check and the replacement one atomic step for
        // concurrent callers.
        synchronized(this) {
            val currentUid = MucSdk.uid()
            // A null cache or a different stored uid opens the other user's file; the previous
            // user's file is left as it is.
            if (preferences == null || preferences!!.getString(PREF_KEY_UID, null) != currentUid) {
                val prefsName = PREF_NAME_PREFIX + currentUid
                preferences = McPreferences.newInstance(prefsName)
                // Writing the uid here lets the next call match and reuse this instance.
                preferences!!.putString(PREF_KEY_UID, currentUid)
            }
            return preferences!!
        }
    }

    const val EXTRA_SEARCH = "search"
    const val EXTRA_SID = "sid"
    const val EXTRA_UID = "uid"
    const val EXTRA_NAME = "name"

    /**自动同步*/
    const val STATUS_AUTO_SYNC_DONE = 1
    /**自动同步失败*/
    const val STATUS_AUTO_SYNC_FAILED = 0
    /**同步完成*/
    const val STATUS_SYNC_DONE = 3
    /**同步失败*/
    const val STATUS_SYNC_FAILED = 2



    /**
     * "pref_msg_sync_begin_id" and sid "s1" give "pref_msg_sync_begin_id_s1".
     */
    @JvmStatic
    fun getSidPrefKey(key: String, sid: String): String = "${key}_$sid"

    /**
     * 清除会话相关的配置
     */
    @JvmStatic
    fun resetConfig(sid: String) {
        // Every key in the current user's file ending in "_" plus sid is removed, the begin id
        // among them, so the next syncRecent for this session passes null as its begin id.
        getPreferences().allKeys()?.forEach { key ->
            if (key.endsWith("_$sid")) {
                // This field is the instance that getPreferences just returned.
                preferences?.remove(key)
            }
        }
    }


    /**
     * 忽略的消息类型
     */
    @JvmStatic
    fun getExcludeSubType(): IntArray {
        // The same array is spread as varargs into syncRoamingMessage by all three sync methods.
        return intArrayOf(MessageType.SubType.MESSAGE_CHAT_UNKNOWN.value,
                MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE.value,
                MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE_END.value,
                MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_END.value,
                MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE.value,
                MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT.value,
                MessageType.SubType.MESSAGE_CHAT_NON_TRACE_STICKER.value)
    }

    /**
     * 是否是拉取记录通知消息
     *
     * @param context   上下文
     * @param message   消息实体
     * @param clickSpan 超链接点击事件
     * @return 获取本地消息通知修饰
     */
    @JvmStatic
    fun getLocalSyncNotificationSpan(context: Context, message: IMMessage, clickSpan: ClickableSpan): CharSequence? {
        // The body is read as JSON; a missing body or a missing "status" field leaves status null,
        // and null falls into the else branch.
        val element = message.getBodyElement<Any?>() as JsonElement?
        val status = element?.asJsonObject?.get("status")?.asInt
        // 3 gives a plain tip; 0 highlights part of the failure tip; 2 and 1 both highlight part
        // of the success tip; any other value returns null.
        return when (status) {
            STATUS_SYNC_DONE -> context.getString(R.string.p_session_sync_recent30_done_tip)
            STATUS_AUTO_SYNC_FAILED -> {
                val autoSyncHighlight = context.getString(R.string.p_session_auto_sync_failed_tip_highlight)
                val autoSyncFailed = context.getString(R.string.p_session_auto_sync_failed_tip)
                highlight(autoSyncFailed, autoSyncHighlight, clickSpan)
            }
            STATUS_SYNC_FAILED, STATUS_AUTO_SYNC_DONE -> {
                val autoSyncHighlight = context.getString(R.string.p_session_auto_sync_failed_tip_highlight)
                val autoSyncFailed = context.getString(R.string.p_session_auto_sync_success_tip)
                highlight(autoSyncFailed, autoSyncHighlight, clickSpan)
            }
            else -> null
        }
    }

    /**
     * The "status" property is added to the given object, replacing any earlier value; with a null
     * object the result is the string "null".
     */
    private fun generateStatusBody(jsonObject: JsonObject?, @SyncStatus status: Int): String? {
        jsonObject?.addProperty("status", status)
        return jsonObject.toString()
    }

    @WorkerThread
    @JvmStatic
    fun updateLocalSyncNotification(message: IMMessage, @SyncStatus status: Int) {
        // Only the body column is rewritten, matched by mid, so the other stored fields stay as
        // they are.
        val body = message.getBodyElement<Any?>() as JsonObject?
        message.body = generateStatusBody(body, status)
        MessageDao.getInstance().updateMessage(message.mid, arrayOf("body"), arrayOf(message.body))
    }

    @WorkerThread
    @JvmStatic
    fun addLocalSyncNotification(sid: String, @SyncStatus status: Int) {
        // Any Throwable from building or preparing the message is logged and swallowed, so callers
        // never see a failure here.
        try {
            val sender = MessageSender.getInstance()
            val message = IMMessage()
            message.sId = sid
            message.type = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG.mainType
            message.subType = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG.value
            message.body = generateStatusBody(JsonObject(), status)
            message.fId = MucSdk.uid()
            message.setfApp(MucSdk.appKey())
            message.toId = MucSdk.uid()
            message.app_key = MucSdk.appKey()
            message.timestamp = System.currentTimeMillis()
            sender.prepareSendMsg(message, false).get()
        } catch (e: Throwable) {
            MLog.e(e)
        }

    }


    /**
     * The highlight text must occur in tip: indexOf returns -1 otherwise, and setSpan rejects that
     * range. For "Sync failed, retry" with highlight "retry", start is 13 and the span covers 13
     * to 18.
     */
    private fun highlight(tip: String, highlight: String, span: ClickableSpan): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder(tip)
        val start = spannableStringBuilder.indexOf(highlight)
        spannableStringBuilder.setSpan(span, start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * This overload starts from an existing sync notification message and rewrites its status to
     * done or failed.
     */
    @JvmOverloads
    @JvmStatic
    fun syncRecent(@IntRange(from = 1) batchSize: Int, context: LifecycleHost, msg: IMMessage, doOnComplete: Consumer<IMMessage>? = null, doOnFailed: Consumer<Throwable>? = null) {
        val sid = msg.sId
        // The key is per session, so each session keeps its own begin id.
        val key = getSidPrefKey(Roaming.PREF_KEY_BEGIN_ID, sid)
        MessageDao.getInstance()
                .syncRoamingMessage(batchSize, Roaming.getPreferences().getString(key, null), msg.sId, *Roaming.getExcludeSubType())
                .subscribeOn(Schedulers.io())
                .compose(context.bindToLifecycle())
                .subscribe(object : McObserver<ImResult<List<ImBizMessage>>>(context.context) {
                    // The order here is: mark the notification done, notify the listeners, then
                    // hand the message to the caller.
                    override fun onComplete() {
                        updateLocalSyncNotification(msg, STATUS_SYNC_DONE)
                        Observable.fromIterable(MIMClient.getListeners())
                                .filter { listener -> listener is MessageListener }
                                .subscribe { listener ->
                                    (listener as MessageListener).roamingSyncDone()
                                }
                        doOnComplete?.accept(msg)
                    }

                    override fun onSuccess(result: ImResult<List<ImBizMessage>>) {
                        val preferences = Roaming.getPreferences()
                        // data.last() requires a non-empty list; its mid becomes the begin id for
                        // the next call.
                        preferences.putString(key, result.data.last().mid)
                    }

                    override fun onFailed(e: Throwable) {
                        updateLocalSyncNotification(msg, STATUS_SYNC_FAILED)
                        doOnFailed?.accept(e)
                    }

                    // The session is notified only when the newest stored message is later than
                    // the session's recorded last time; any exception is logged under the
                    // restorePreMessage label.
                    override fun onFinal() {
                        kotlin.runCatching {
                            val session = AidUnreadManager.getInstance().query(msg.sId)
                            val newLast = MessageDao.getInstance().queryLast(msg.sId)
                            if (newLast.millisTimestamp > session.last) {
                                AidUnreadManager.getInstance().notifyChanged(newLast)
                            }
                        }.onFailure {
                            MLog.e("restorePreMessage error:${it.message}")
                        }
                    }
                })
    }

    /**
     * This overload works from a sid alone, so it touches no notification message and takes an
     * Action as its completion callback.
     */
    @JvmOverloads
    @JvmStatic
    fun syncRecent(@IntRange(from = 1) batchSize: Int, context: LifecycleHost, sid: String, doOnComplete: Action? = null, doOnFailed: Consumer<Throwable>? = null) {
        val key = getSidPrefKey(Roaming.PREF_KEY_BEGIN_ID, sid)
        MessageDao.getInstance()
                .syncRoamingMessage(batchSize, Roaming.getPreferences().getString(key, null), sid, *Roaming.getExcludeSubType())
                .subscribeOn(Schedulers.io())
                .compose(context.bindToLifecycle())
                .subscribe(object : McObserver<ImResult<List<ImBizMessage>>>(context.context) {
                    override fun onComplete() {
                        Observable.fromIterable(MIMClient.getListeners())
                                .filter { listener -> listener is MessageListener }
                                .subscribe { listener ->
                                    (listener as MessageListener).roamingSyncDone()
                                }
                        doOnComplete?.run()
                    }

                    override fun onSuccess(result: ImResult<List<ImBizMessage>>) {
                        val preferences = Roaming.getPreferences()
                        preferences.putString(key, result.data.last().mid)
                    }

                    override fun onFailed(e: Throwable) {
                        doOnFailed?.accept(e)
                    }

                    override fun onFinal() {
                        // restorePreMessage is used here where the other overload compares
                        // timestamps; failures are only logged.
                        kotlin.runCatching { AidUnreadManager.getInstance().restorePreMessage(sid) }.onFailure { MLog.e("restorePreMessage error:${it.message}") }
                    }
                })

    }

    /**
     * Fetches batchSize messages with a null begin id and never stores a begin id; sid comes first
     * in this syncRoamingMessage overload.
     */
    @JvmOverloads
    @JvmStatic
    fun syncRecentByCount(@IntRange(from = 1) batchSize: Int, context: LifecycleHost, sid: String, doOnComplete: Action? = null) {
        MessageDao.getInstance()
                .syncRoamingMessage(sid, null, batchSize, *Roaming.getExcludeSubType())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Function { t ->
                    MLog.e(t)
                    // The error is logged and passed on unchanged so the second handler below
                    // still sees it.
                    return@Function Observable.error(t)
                })
                .doOnNext { list ->
                    val oldLastMessage = list.firstOrNull()
                    // An empty list gives oldTime 0, so the restore below then depends on
                    // unread.last being 0 or less, or on the local-extra check.
                    val oldTime = oldLastMessage?.millisTimestamp ?: 0L
                    // A notification with status 1 is added for each emitted list, before the
                    // session record is updated.
                    Roaming.addLocalSyncNotification(sid, STATUS_AUTO_SYNC_DONE)
                    val unread = AidUnreadManager.getInstance().query(sid)
                    // Clearing flag 4 here means the error handler below adds a failure notice
                    // only if this step never ran.
                    unread.removeFlag(4)
                    unread.update()
                    // With oldTime 2000 and unread.last 1500, the fetched message is not older
                    // than the session's last one, so the last message is restored.
                    if (oldTime >= unread.last
                            || SessionInitExtraType.inLocalExtra(unread.extra)
                    ) {
                        //拉取到的消息不早于会话最后一条消息或者是省流量临时创建的会话，则恢复会话最后一条消息
                        AidUnreadManager.getInstance().restorePreMessage(sid)
                    }
                }
                .compose(context.bindToLifecycle())
                .onErrorResumeNext(Function { t ->
                    MLog.e(t)
                    // Flag 4 set means the success path did not clear it, so the failure
                    // notification is added once and the flag is cleared.
                    val unread = AidUnreadManager.getInstance().query(sid)
                    if ((unread.flags and 4) == 4){
                        Roaming.addLocalSyncNotification(sid, STATUS_AUTO_SYNC_FAILED)
                        unread.removeFlag(4)
                        unread.update()
                    }
                    // The error becomes an empty list, so the subscriber's onNext still runs on
                    // the main thread.
                    return@Function Observable.just(emptyList())
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Runs on the main thread after either outcome, because the last error path
                    // emits an empty list instead of an error.
                    doOnComplete?.run()
                }
    }
}
