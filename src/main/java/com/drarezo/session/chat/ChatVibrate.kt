/*
 * Limits the chat vibrate nudge to one per session per minute, and posts a local no-response
 * notice when nobody answers within that minute. The shared frequency map holds, per session id,
 * the time of the last vibrate. sendVibrateMsg writes to it, received removes an entry when the
 * other side replies, and the heartbeat-driven CheckVibrateResponseTask turns entries older than
 * THRESHOLD into notices and removes them. The init block registers the object as a listener, so
 * heartbeats and incoming messages are seen only after the object is first used.
 */
package com.drarezo.session.chat

import android.content.Context
import app.im.managers.MessageDao
import com.google.gson.JsonObject
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.HeartBeatListener
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ThreadUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.bean.ChatBean
import com.branoro.mmp2.R
import io.reactivex.schedulers.Schedulers
import java.sql.SQLException
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 抖一抖  震动
 */
object ChatVibrate : MessageListener, HeartBeatListener {
    /**
     * Maps session id to send time in milliseconds. An entry means a vibrate is waiting for a
     * reply, and it also blocks another vibrate for that session.
     */
    private val frequency = ConcurrentHashMap<String, Long>()
    const val THRESHOLD = 60000L

    @JvmStatic
    fun sendVibrateMsg(context: Context, sid: String, toId: String, toAppKey: String) {
        //1 分钟内不能发抖一抖
        val l = frequency[sid]
        val currentTimeMillis = IMTime.currentTimeMillis()
        // Example: a vibrate at 100000 blocks further tries before 160000, so a try at 130000
        // shows the wait toast and sends nothing.
        if (l != null && l + THRESHOLD > currentTimeMillis) {
            ToastUtils.showShort(context, R.string.p_session_vibrate_later)
            return
        }
        // The mark is set before the send starts, so a second tap during the request is already
        // rejected.
        frequency[sid] = currentTimeMillis
        val message = IMMessage()
        message.setFId(MucSdk.uid())
        message.setFName(ConnectApplication.getInstance().lastName)
        message.setType(MessageType.SubType.MESSAGE_CHAT_VIBRATE.mainType)
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_VIBRATE.value)
        message.setApp_key(toAppKey)
        message.setToId(toId)
        message.setSId(sid)
        message.setScene("p2p")
        message.setIsLocalRead(1)
        message.setTimestamp(IMTime.currentTimeMillis())
        //初始化离线消息状态为发送中
        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState())
        message.setPush(
            null,
            context.getString(R.string.message_session_type_vibrate_you),
            message.getFName(),
            false
        )
        ChatBean.getInstance()
            .getSendChatMessageObservable(context, message)
            .subscribeOn(Schedulers.io())
            .subscribe(object : McObserver<Boolean>(context) {
                // A failed send drops the mark. This lets the user retry at once and keeps the
                // check task from reporting no response for it.
                override fun onFailed(e: Throwable) {
                    synchronized(frequency) {
                        //清除标记
                        val remove = frequency.remove(sid)
                    }
                }

                override fun onSuccess(success: Boolean) {
                    // Restarts the one-minute window from the confirmed send time rather than the
                    // tap time.
                    frequency[sid] = IMTime.currentTimeMillis()
                }
            })
    }

    class CheckVibrateResponseTask : ThreadUtils.SimpleTask<Boolean>() {
        override fun onSuccess(succes: Boolean) {
        }

        @Throws(SQLException::class)
        override fun doInBackground(): Boolean {
            //遍历发送成功的消息，判断是否超过1分钟没有回复
            val currentTimeMillis = IMTime.currentTimeMillis()
            synchronized(frequency) {
                val iterator = frequency.entries.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // For each entry older than THRESHOLD, a local notification message is stored
                    // for that session, addressed to the current user, with a body that carries a
                    // string resource id instead of text. The entry is then removed through the
                    // iterator, so each vibrate yields at most one notice.
                    if (currentTimeMillis > next.value + THRESHOLD) {
                        //发送本地通知
                        val imMessage = IMMessage()
                        imMessage.setFId(MucSdk.uid())
                        imMessage.setFName(ConnectApplication.getInstance().lastName)
                        imMessage.setSId(next.key)
                        imMessage.setToId(imMessage.getFId())
                        imMessage.setApp_key(imMessage.getfApp())
                        imMessage.setIsLocalRead(1)
                        imMessage.setType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.mainType)
                        imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.value)
                        val json = JsonObject()
                        json.addProperty("stringRes", R.string.p_session_vibrate_no_response)
                        imMessage.setBody(json.toString())
                        imMessage.setTimestamp(currentTimeMillis)
                        MessageDao.getInstance().createOrUpdateForNotify(imMessage)
                        iterator.remove()
                    }
                }
            }
            return true
        }
    }

    private var task: CheckVibrateResponseTask? = null
    override fun beat(interval: Int) {
        //轮询查答复
        if (task == null || task!!.isDone) {
            task = CheckVibrateResponseTask()
            ThreadUtils.executeByCached(task)
        }
    }

    override fun received(list: List<IMMessage>) {
        val filter = list.filter {
            it.getType() == MessageType.MESSAGE_CHAT.getTypeValue() && it.getVisible() == 1
        }
        if (filter.isNotEmpty()) {
            //收到别人回复
            synchronized(frequency) {
                filter.forEach {
                    if (!it.isSender()) {
                        //找到对应的发送列表
                        if (it.getMillisTimestamp() > (frequency[it.getSId()] ?: 0L)) {
                            frequency.remove(it.getSId())
                        }
                    }
                }
            }
        }
    }

    init {
        MIMClient.registerListener(this)
    }
}
