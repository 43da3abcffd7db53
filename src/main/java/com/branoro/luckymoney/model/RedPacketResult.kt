package com.branoro.luckymoney.model

import com.google.gson.Gson

/** Reply of the red-packet server: code 0 is success; rob/split replies carry their state in code. */
open class RedPacketResult<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null

    val isSuccess: Boolean
        get() = code == 0

    fun toJson(): String = Gson().toJson(this)
}
