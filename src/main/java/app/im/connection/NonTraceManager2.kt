/*
 * Records when a no-trace message arrived and reports how many seconds of its window remain.
 * saveNonTrace reads the first mid from the message body and stores a mid-and-time JSON entry in a
 * dedicated MMKV store, keyed by that mid. getRemainingSeconds reads that entry back and compares
 * the stored time with IMTime. markNonTraceRead takes a notice listing mids, loads the matching
 * stored messages and tells every NonTraceMessageListener that each was read. The public object
 * only delegates to a private processor, whose reset does nothing.
 */
package app.im.connection

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.listener.ImListener
import com.drarezo.im.api.listener.NonTraceMessageListener
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.manager.MmkvManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import app.im.managers.ImLogger
import app.im.managers.MessageDao
import io.reactivex.functions.Consumer
import org.json.JSONArray
import org.json.JSONObject

object NonTraceManager2 {
    private val processor = NonTraceProcessor()
    /**
     * time holds the message timestamp in milliseconds, on the same scale as
     * IMTime.currentTimeMillis.
     */
    data class NonTraceEntity(var mid: String, var time: Long)

    private class NonTraceProcessor {

        fun recordNonTrace(message: IMMessage?) {
            if (message != null) {
                val timestamp = message.getTimestamp()
                val body: String? = message.getBody()
                // A body that does not parse as a JSON object throws here, and nothing in this
                // method catches it.
                val jsonObject = JSONObject(body)
                val mids: JSONArray? = jsonObject.optJSONArray("mids")
                if (mids != null) {
                    // Only the first mid is recorded. A later message with the same mid overwrites
                    // its entry.
                    val mid = mids.optString(0)
                    if (!mid.isNullOrEmpty()) {
                        MLog.i("[ImNonTrace] mid:" + mid + " , time:" + timestamp + " , IMTime:" + IMTime.currentTimeMillis() + " , System:" + System.currentTimeMillis())
                        val jsonStr =
                            Gson().toJson(NonTraceEntity(mid, timestamp))
                        MmkvManager.get().mmkv4NonTrace().putString(mid, jsonStr)
                    }
                }
            }
        }

        fun reset() {
        }

        fun markNonTraceRead(notice: IMMessage) {
            val mids: JsonArray? =
                notice.getBodyElement<JsonElement?>()?.asJsonObject?.getAsJsonArray("mids")
            if (mids != null && mids.size() > 0) {
                // Gson turns the JSON array into a String array, which is spread into queryByMid.
                val midText = Gson().fromJson(mids, Array<String>::class.java)
                val list = MessageDao.getInstance().queryByMid(*midText)
                if (list != null) {
                    for (message in list) {
                        // Each stored message is dispatched on its own, with one consumer per
                        // message.
                        ListenerDispatcher.getInstance()
                            .listenersOf(NonTraceMessageListener::class.java)
                            .forEach(
                                ReadNoticeConsumer(
                                    message
                                )
                            )
                        ImLogger.getInstance().i("无痕消息被阅读 : mid:" + message.mid)
                    }
                }
            }
        }

        // Returns -1 for a local mid, a missing record or a stored time in the future, and -2 once
        // the window has passed or the stored mid differs. Otherwise it returns whole seconds
        // left, rounded down. Example: stored time 10_000 and now 22_500 give 12_500 elapsed, so
        // (30_000 - 12_500) / 1000 = 17. Exactly 30_000 elapsed gives 0.
        fun getRemainingSeconds(mid: String): Int {
            if (IMMessage.isLocalMsg(mid)) {
                return -1
            }
            val string = MmkvManager.get().mmkv4NonTrace().getString(mid, null)
            if (null != string) {
                val entity =
                    Gson().fromJson<NonTraceEntity>(
                            string,
                            object :
                                TypeToken<NonTraceEntity>() {}.type
                        )
                if (entity.mid == mid) {
                    val currentTimeMillis = IMTime.currentTimeMillis() - entity.time
                    if (0 <= currentTimeMillis && NonTraceConfig.TIME_WINDOW_MS >= currentTimeMillis) {
                        return ((NonTraceConfig.TIME_WINDOW_MS - currentTimeMillis) / 1000).toInt()
                    } else if (currentTimeMillis < 0) {
                        return -1
                    }

                }
            } else {
                return -1
            }
            return -2
        }

        // The cast assumes every listener passed in is a NonTraceMessageListener.
        private class ReadNoticeConsumer(private val message: IMMessage) :
            Consumer<ImListener> {
            override fun accept(listener: ImListener) {
                (listener as NonTraceMessageListener).read(message)
            }
        }
    }

    fun getRemainingSeconds(mid: String): Int = processor.getRemainingSeconds(mid)

    fun markNonTraceRead(notice: IMMessage) = processor.markNonTraceRead(notice)

    fun reset() = processor.reset()

    @JvmStatic
    fun saveNonTrace(message: IMMessage?) {
        NonTraceManager2.processor.recordNonTrace(message)
    }
}
