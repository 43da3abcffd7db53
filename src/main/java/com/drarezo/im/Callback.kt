package com.drarezo.im

import androidx.annotation.Keep

/**
 * 用于请求是否成功收到或者请求错误回调。
 */
@Keep
interface Callback {

    /**
     * 在服务器响应此请求后回调。
     *
     * @param call 当前的消息请求
     * @param response 消息响应体
     */
    fun onResponse(call: Call, response: Response)

    /**
     * 请求失败时回调。
     *
     * @param call 当前的消息请求
     * @param throwable 错误的信息，可以根据不同的异常进行不同的处理。
     */
    fun onFailure(call: Call, throwable: Throwable)

}
