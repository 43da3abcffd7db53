/*
 * Carries one request through a socket client's dispatcher and reports its outcome to a callback.
 * Both enqueue and execute mark the call executed and store the callback under the call's lock,
 * add the call to the dispatcher's readyCalls under the dispatcher's lock, and then ask the
 * dispatcher to promote calls. execute also blocks on a latch until SyncCallback records a result.
 * Given a channel context, writeRequest arms an optional timeout and writes the request, and
 * notifyCallback passes a response or error to the stored callback.
 */
package app.im.call

import com.drarezo.im.Call
import com.drarezo.im.Callback
import com.drarezo.im.ImCallTimeoutException
import com.drarezo.im.ImCancelException
import com.drarezo.im.ImConnectException
import com.drarezo.im.ImSocketClient
import com.drarezo.im.Request
import com.drarezo.im.Response
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelHandlerContext
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.aspectj.lang.JoinPoint

class RealCall(
    private val client: ImSocketClient,
    val request: Request
) : Call {
    /**
     * Set by execute and enqueue under this call's lock, and read by isExecuted under the same
     * lock; nothing here resets it.
     */
    private var executed = false
    
    /**
     * Volatile so that isCanceled sees the value written by cancel from any thread without taking
     * a lock.
     */
    @Volatile
    private var canceled = false
    private var writeFuture: ChannelFuture? = null
    private var callback: Callback? = null
    var timeoutFuture: Future<*>? = null
    private var responseIgnored = false

    @Synchronized
    override fun isExecuted(): Boolean = executed

    override fun isCanceled(): Boolean = canceled

    // Wrapped at build time by an AspectJ around advice
    override fun enqueue(callback: Callback) = enqueueAdvice(this, callback, null)

    /**
     * Blocks the calling thread. The latch starts at 1 and is released by whichever SyncCallback
     * method runs first; after that, a recorded throwable is rethrown, and otherwise the recorded
     * response is returned.
     */
    override fun execute(): Response {
        val countDownLatch = CountDownLatch(1)
        val responseRef = Ref.ObjectRef<Response>()
        val throwableRef = Ref.ObjectRef<Throwable>()
        val syncCallback = SyncCallback(responseRef, countDownLatch, throwableRef)
        synchronized(this) {
            executed = true
            this.callback = syncCallback
        }
        client.dispatcher.run {
            synchronized(this) {
                readyCalls.add(this@RealCall)
            }
        }
        client.dispatcher.promoteAndExecute()
        // Waits with no limit of its own; the only bound is a timeout that writeRequest schedules
        // from request.callTimeout.
        countDownLatch.await()
        throwableRef.element?.also { throw it }
        return responseRef.element!!
    }

    /**
     * If onResponse throws, the error goes to the same callback's onFailure, so one callback can
     * see both. When response is null, throwable must be non-null.
     */
    fun notifyCallback(response: Response?, throwable: Throwable?) {
        if (response != null) {
            try {
                callback?.onResponse(this, response)
            } catch (tr: Throwable) {
                callback?.onFailure(this, tr)
            }
        } else {
            callback?.onFailure(this, throwable!!)
        }
    }

    override fun cancel() {
        canceled = true
        client.dispatcher.failCall(this, ImCancelException())
        timeoutFuture?.cancel(true)
        writeFuture?.cancel(true)
        writeFuture = null
    }

    override fun request(): Request = request

    override fun clone(): Call = RealCall(client, request)

    /**
     * Hash and equality both come from request.msg.sq, so they stay consistent with each other,
     * and a clone equals its original.
     */
    override fun hashCode(): Int = sq()

    override fun equals(other: Any?): Boolean = other is Call && other.sq() == sq()

    override fun sq(): Int = request.msg.sq

    override fun ignoreResponse() {
        responseIgnored = true
    }

    private fun onMessageTimeOut() {
        client.dispatcher.failCall(this, ImCallTimeoutException())
    }

    fun writeRequest(context: ChannelHandlerContext?) {
        if (context == null) {
            client.dispatcher.failCall(this, ImConnectException())
            return
        }

        // A timeout is armed only for positive values. For example, 5000 fails the call with
        // ImCallTimeoutException after 5 s on the channel's executor.
        if (request.callTimeout > 0) {
            this.timeoutFuture = context.executor().schedule(Runnable {
                onMessageTimeOut()
            }, request.callTimeout.toLong(), TimeUnit.MILLISECONDS)
        }

        this.writeFuture = context.writeAndFlush(request)?.addListener { onRequestWriteDone(it) }
    }

    private fun onRequestWriteDone(
        future: io.netty.util.concurrent.Future<*>
    ) {
        if (!future.isSuccess) {
            client.dispatcher.failCall(this, if (future.isCancelled) ImCancelException() else future.cause())
            return
        }
        // When the response is ignored, a successful write finishes the call at once with a
        // response that echoes the request's msg.
        if (this.responseIgnored) {
            client.dispatcher.finishWithError(sq(), Response.Builder().request(request).msg(request.msg).build(), null)
        }
    }

    companion object {
        /** The body of enqueue, also run by the woven around advice's closure. */
        @JvmStatic
        fun enqueueAdvice(call: RealCall, callback: Callback, joinPoint: JoinPoint?) {
            // Same order as in execute: the callback is stored before the call becomes visible in
            // readyCalls.
            synchronized(call) {
                call.executed = true
                call.callback = callback
            }
            // Inside run, this is the dispatcher, so readyCalls is guarded by the dispatcher's lock.
            call.client.dispatcher.run {
                synchronized(this) {
                    readyCalls.add(call)
                }
            }
            call.client.dispatcher.promoteAndExecute()
        }
    }
}
