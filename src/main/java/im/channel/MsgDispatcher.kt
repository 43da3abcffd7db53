/*
 * Tracks request calls for one channel. Calls wait in readyCalls and move to runningCalls when
 * promoted, with at most maxRequests running at once, and are then written through the saved
 * pipeline context. An inbound JsonMsg is matched to a running call by sequence number; that call
 * leaves runningCalls, its timeout future is cancelled and its callback runs on a shared thread
 * pool. Unmatched messages continue down the pipeline, and errors take the same path through
 * finishWithError. The deques are guarded by this handler's monitor. context is set by
 * handlerAdded and cleared by handlerRemoved, so writes outside that window pass null.
 */
package im.channel

import app.im.call.RealCall
import com.drarezo.im.JsonMsg
import com.drarezo.im.Logger
import com.drarezo.im.Response
import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import java.io.InterruptedIOException
import java.util.ArrayDeque
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@ChannelHandler.Sharable
class MsgDispatcher : ChannelDuplexHandler() {
    /**
     * ArrayDeque is not thread-safe, so every access goes through a block synchronized on this
     * handler.
     */
    val readyCalls = ArrayDeque<RealCall>()
    val runningCalls = ArrayDeque<RealCall>()
    var context: ChannelHandlerContext? = null
    /**
     * Cap checked in promoteAndExecute; calls beyond it stay in readyCalls.
     */
    var maxRequests = 128
    val executor: ThreadPoolExecutor by lazy(ExecutorProvider)


    @Synchronized
    fun dispatchResponse(sequence: Int, msg: JsonMsg): Boolean {
        // A linear scan: with duplicate sequence numbers the oldest running call wins. Returning
        // false lets channelRead pass the message on.
        val call = runningCalls.firstOrNull { it.sq() == sequence } ?: return false
        runningCalls.remove(call)
        val response = Response.Builder()
            .request(call.request)
            .msg(msg)
            .build()
        // Stops the timeout from firing for a call that already has its reply; true also
        // interrupts it if running.
        call.timeoutFuture?.cancel(true)
        try {
            executor.execute { deliver(call, response) }
        } catch (e: RejectedExecutionException) {
            InterruptedIOException("executor rejected").apply {
                initCause(e)
            }.run {
                call.notifyCallback(response, this)
            }
        }
        return true
    }

    @Synchronized
    fun finishWithError(sq: Int, response: Response?, e: Throwable?): Boolean {
        val call = runningCalls.firstOrNull { it.sq() == sq } ?: return false
        runningCalls.remove(call)
        call.timeoutFuture?.cancel(true)
        try {
            executor.execute { deliverError(call, response, e) }
        } catch (ex: RejectedExecutionException) {
            InterruptedIOException("executor rejected").apply {
                // The cause is the original error when there is one, otherwise the rejection.
                initCause(e ?: ex)
            }.run {
                call.notifyCallback(response, this)
            }
        }
        return true
    }

    /**
     * Promotes ready calls in FIFO order until the cap is hit. For example, with the cap at 128,
     * 126 running and 5 ready, 2 move and 3 wait. Returns whether any call is running afterwards.
     */
    fun promoteAndExecute(): Boolean {
        val executableCalls = mutableListOf<RealCall>()
        synchronized(this) {
            val iterator = readyCalls.iterator()
            while (iterator.hasNext()) {
                val call = iterator.next()
                if (runningCalls.size >= maxRequests) {
                    break
                }
                iterator.remove()
                runningCalls.add(call)
                executableCalls.add(call)

            }
        }
        // Calls are written outside the lock
        executableCalls.forEach {
            // Writing here keeps the monitor free, so synchronized methods such as
            // dispatchResponse are not blocked during the writes.
            it.writeRequest(context)
        }
        synchronized(this) {
            return runningCalls.size > 0
        }
    }

    private fun deliver(call: RealCall, response: Response) {
        call.notifyCallback(response, null)
    }

    private fun deliverError(call: RealCall, response: Response?, e: Throwable?) {
        call.notifyCallback(response, e)
    }

    @Synchronized
    fun cancelAll() {
        readyCalls.forEach { it.cancel() }
        runningCalls.forEach { it.cancel() }
    }

    override fun channelActive(ctx: ChannelHandlerContext) {
        super.channelActive(ctx)
        // Writes calls that were queued before the channel became active.
        promoteAndExecute()
    }

    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
        if (msg is JsonMsg) {
            if (dispatchResponse(msg.sq, msg)) {
                if (Logger.level >= 2) {
                    Logger.d("Dispatcher handle msg $msg")
                }
                return
            }
        }
        ctx.fireChannelRead(msg)
    }

    /**
     * Returns false when the call is not in runningCalls, for example still ready or already
     * finished.
     */
    fun failCall(call: RealCall, e: Throwable?): Boolean {
        return finishWithError(call.sq(), null, e)
    }


    override fun handlerAdded(ctx: ChannelHandlerContext) {
        super.handlerAdded(ctx)
        this.context = ctx
    }

    override fun handlerRemoved(ctx: ChannelHandlerContext) {
        super.handlerRemoved(ctx)
        this.context = null
    }

    private object ExecutorProvider : () -> ThreadPoolExecutor {

        override operator fun invoke(): ThreadPoolExecutor {
            // No core threads, no upper limit and a SynchronousQueue, so each task gets an idle
            // thread or a new one. Threads exit after 60 seconds idle.
            return ThreadPoolExecutor(
                0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
                SynchronousQueue(), ExecutorProvider::newThread
            )
        }

        fun newThread(r: Runnable): Thread {
            val result = Thread(r, "Im Msg Dispatcher")
            // Non-daemon threads keep the JVM alive until they time out.
            result.isDaemon = false
            return result
        }
    }
}
