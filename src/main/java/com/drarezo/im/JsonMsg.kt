/*
 * Defines the message envelope exchanged with the server, serialized by Gson under the short names
 * in SerializedName. The payload is held as a JsonElement tree, so it can be decoded later into a
 * caller-chosen class through getTypeData. The factory methods turn any object into that tree, and
 * sq falls back to IdGenerator when not given.
 */
package com.drarezo.im

import androidx.annotation.Keep
import app.im.call.IdGenerator
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 客户端与服务端通讯的消息体
 *
 * sq: 消息序号，默认由IdGenerator生成
 * cid: 客户端与服务端通信的会话标识
 * sid: 定义的消息类型
 * data: 消息体
 * err: 错误信息
 */
@Keep
open class JsonMsg @JvmOverloads constructor(
    @SerializedName("sq") val sq: Int = IdGenerator.nextId(),
    @SerializedName("cid") val cid: String?,
    @SerializedName("sid") val sid: String?,
    @SerializedName("data") val data: JsonElement?,
    @SerializedName("err") val err: ErrorInfo? = null,
    @SerializedName("trace_id") var traceId: String? = null,
    @SerializedName("trace_path") var tracePath: String? = null
) {

    /**
     * Builds a new Gson on each call and maps the stored tree onto clazz. The caller picks the
     * class that fits the payload.
     */
    fun <T> getTypeData(clazz: Class<T>): T = Gson().fromJson(data, clazz)

    companion object {

        @JvmStatic
        @JvmOverloads
        fun create(cid: String, sid: String, data: Any?): JsonMsg {
            // Delegates with a freshly drawn sequence number from IdGenerator.
            return create(IdGenerator.nextId(), cid, sid, data)
        }

        @JvmStatic
        @JvmOverloads
        fun create(sq: Int, cid: String, sid: String, data: Any?): JsonMsg {
            // Gson converts data to a tree here, and a null data becomes JsonNull. err, traceId
            // and tracePath start as null.
            return JsonMsg(sq, cid, sid, Gson().toJsonTree(data))
        }
    }

    override fun toString(): String {
        return "sq: $sq, cid: $cid, sid: $sid, data: $data, err: $err, trace_id: $traceId, trace_path: ${tracePath}"
    }

}
