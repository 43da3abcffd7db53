package com.branoro.oss.internal

import android.os.Handler
import android.os.HandlerThread
import app.upload.task.ExecutorDelivery
import app.upload.task.NetworkDispatcher
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * All requests share one priority queue, which threadPoolSize NetworkDispatcher threads drain.
 */
class OssTaskQueue(
    private var network: OssTaskNetwork,
    threadPoolSize: Int,
    private var delivery: OssTaskDelivery
) {

    /**
     * These are the event codes given to RequestEventListener; with SOURCE retention the
     * annotation only marks the allowed values at compile time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class RequestEvent {
        companion object {
            // oss文件上传请求入队
            const val REQUEST_QUEUED = 0
            // oss文件上传网络请求开始
            const val REQUEST_NETWORK_DISPATCH_STARTED = 1
            // oss文件上传网络请求成功
            const val REQUEST_NETWORK_DISPATCH_SUCCESS = 2
            // oss文件上传网络请求失败
            const val REQUEST_NETWORK_DISPATCH_FAILED = 3
            // oss文件上传请求完结
            const val REQUEST_FINISHED = 4
        }
    }


    /**
     * Used for generating monotonically-increasing sequence numbers for requests.
     */
    private val sequence = AtomicInteger()

    /**
     * The set of all requests currently being processed by this OssTaskQueue. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any dispatcher.
     */
    private val activeRequests = HashSet<OssUploadRequest<*>>()

    /**
     * The queue of requests that are actually going out to the network.
     */
    private var queue = PriorityBlockingQueue<OssUploadRequest<*>>()

    /**
     * The network dispatchers.
     */
    private var dispatchers: Array<NetworkDispatcher?> = arrayOfNulls(threadPoolSize)

    /**
     * The default delivery posts on the looper of a newly started HandlerThread.
     */
    public constructor(
        network: OssTaskNetwork,
        threadPoolSize: Int) :
            this(network, threadPoolSize, ExecutorDelivery(
            HandlerThread("ExecutorDeliveryThread").apply { start() }
                .looper
                .let { Handler(it) } // 将 Looper 转换为 Handler
        )
    )

    /**
     * This uses DEFAULT_NETWORK_THREAD_POOL_SIZE dispatcher threads.
     */
    public constructor(network: OssTaskNetwork) : this(network, DEFAULT_NETWORK_THREAD_POOL_SIZE)

    private val eventListeners = ArrayList<RequestEventListener>()
    private val listenersToRemove = ArrayList<RequestEventListener>()
    /**
     * Gets a sequence number.
     */
    private fun nextSequence(): Int {
        // The first number handed out is 1.
        return sequence.incrementAndGet()
    }

    fun interface RequestFilter {
        fun apply(request: OssUploadRequest<*>): Boolean
    }

    /**
     * Matching requests are only marked cancelled; they stay in activeRequests until finish()
     * removes them.
     */
    fun cancel(filter: RequestFilter) {
        synchronized(activeRequests) {
            for (request in activeRequests) {
                if (filter.apply(request)) {
                    request.cancel()
                }
            }
        }
    }

    fun <T : OssUploadRequest<*>> finish(request: T) {
        // Remove from the set of requests currently being processed.
        synchronized(activeRequests) {
            activeRequests.remove(request)
        }
        // The event is sent outside the activeRequests lock.
        notifyEvent(request,RequestEvent.REQUEST_FINISHED)
    }

    private class TagFilter(private val tag: Any?) : RequestFilter {
        override fun apply(request: OssUploadRequest<*>): Boolean {
            // Tags are compared by identity, so an equal but distinct object does not match.
            return request.tag === tag
        }
    }

    /**
     * Cancels all requests in this queue with the given tag. Tag must be non-null
     * and equality is by identity.
     */
    fun cancelByTag(tag: Any) {
        cancel(TagFilter(tag))
    }

    /**
     * 事件监听器
     */
    interface RequestEventListener {
        /**
         * Only notifyError passes a throwable, and always with REQUEST_NETWORK_DISPATCH_FAILED.
         */
        fun onRequestEvent(request: OssUploadRequest<*>, @RequestEvent event: Int, throwable: Throwable? = null)
    }

    fun addEventListener(listener: RequestEventListener) {
        synchronized(eventListeners) {
            eventListeners.add(listener)
        }
    }

    /**
     * This does not add the listener to eventListeners. It only schedules removal from that list
     * after the next notifyEvent or notifyError.
     */
    fun addFinishListener(listener: RequestEventListener) {
        synchronized(listenersToRemove) {
            listenersToRemove.add(listener)
        }
    }

    fun removeEventListener(listener: RequestEventListener) {
        synchronized(eventListeners) { eventListeners.remove(listener) }
    }

    /**
     * Notifies each [RequestEventListener] of the error.
     */
    fun notifyError(request: OssUploadRequest<*>, throwable: Throwable) {
        // Listeners run while the list is being iterated, so a callback must not add or remove
        // event listeners.
        synchronized(eventListeners) {
            eventListeners.forEach {
                it.onRequestEvent(request, RequestEvent.REQUEST_NETWORK_DISPATCH_FAILED, throwable)
            }
            // Removals happen only after every listener has seen this event, so a listener
            // scheduled by addFinishListener still receives it.
            synchronized(listenersToRemove) {
                if (listenersToRemove.isNotEmpty()) {
                    for (listener in listenersToRemove) {
                        eventListeners.remove(listener)
                    }
                    listenersToRemove.clear()
                }
            }
        }
    }

    /**
     * Notifies each [RequestEventListener] of the event.
     */
    fun notifyEvent(request: OssUploadRequest<*>, @RequestEvent event: Int) {
        synchronized(eventListeners) {
            eventListeners.forEach {
                it.onRequestEvent(request, event)
            }
            synchronized(listenersToRemove) {
                if (listenersToRemove.isNotEmpty()) {
                    for (listener in listenersToRemove) {
                        eventListeners.remove(listener)
                    }
                    listenersToRemove.clear()
                }
            }
        }
    }

    /**
     * Adds a Request to the dispatch queue.
     * @param request The request to service
     * @return [OssUploadRequest] instance
     */
    fun <T : OssUploadRequest<*>> add(request: T) : T {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.taskQueue = this
        // A request already present is returned without a new sequence number, event or second
        // enqueue.
        synchronized(activeRequests) {
            if (activeRequests.contains(request)) {
                return request
            }
            activeRequests.add(request)
        }

        // Process requests in the order they are added.
        request.withOrder(nextSequence())
        // The sequence number is set before the request enters the queue, so a dispatcher never
        // sees it without one.
        notifyEvent(request,RequestEvent.REQUEST_QUEUED)

        queue.add(request)

        return request
    }

    /**
     * Starts the dispatchers in this queue.
     */
    fun start() {
        // Old dispatchers are asked to quit before new ones take their slots on the same queue.
        stop() // Make sure any currently running dispatchers are stopped.
        // Create network dispatchers (and corresponding threads) up to the pool size.
        for (i in dispatchers.indices) {
            val networkDispatcher = NetworkDispatcher(network, queue, delivery)
            dispatchers[i] = networkDispatcher
            networkDispatcher.start()
        }
    }

    /**
     * Stops the dispatchers in this queue.
     */
    fun stop() {

        for (networkDispatcher in dispatchers) {
            // Slots stay null until start() fills them.
            networkDispatcher?.quit()
        }
    }

    companion object {

        /** Default number of network dispatcher threads */
        private const val DEFAULT_NETWORK_THREAD_POOL_SIZE = 4
    }
}
