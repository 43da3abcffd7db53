package com.drarezo.im

import androidx.annotation.Keep
import androidx.annotation.WorkerThread

/**
 * Call 表示一个消息请求实例。
 * 通过 [ImSocketClient.newCall] 创建。
 */
@Keep
interface Call {
    /**
     * 返回最初创建这个调用的消息请求。
     */
    fun request(): Request

    /**
     * 返回这个请求的序列号。
     */
    fun sq(): Int

    /**
     * 根据这个调用的原始请求参数生成一个新的请求。
     */
    fun clone(): Call

    /**
     * 调用这个请求并阻塞直到返回响应。
     *
     * @return 这个请求的响应
     *
     * @throws Throwable 请求失败
     */
    @WorkerThread
    @Throws(Throwable::class)
    fun execute(): Response

    /**
     * 异步执行此请求并在响应可读后进行回调通知。调用者可以操作
     * [callback] 中的响应。
     *
     * @param callback 回调返回结果或者错误信息
     */
    fun enqueue(callback: Callback)

    /** 标记此调用已取消。 */
    fun cancel()

    /** 这个请求是否在 [execute] 或者 [enqueue] 中被执行。 */
    fun isExecuted(): Boolean

    /** 这个请求是否已被取消。 */
    fun isCanceled(): Boolean


    /**
     * 忽略返回的消息，只负责发送。
     */
    fun ignoreResponse()

    /**
     * Creates calls from requests. ImSocketClient implements it and returns a new RealCall for
     * every request, so calls are never reused.
     */
    @Keep
    interface Factory {
        fun newCall(request: Request): Call
    }
}
