package com.branoro.oss.internal

import androidx.annotation.CallSuper
import androidx.annotation.GuardedBy
import app.upload.request.UploadDefaults as Defaults
import app.oss.util.Md5Utils
import java.io.File

/**
 * Abstraction of an upload request to be performed by a [OssTaskQueue] object. An [OssUploadRequest]
 * has an associated [Priority] value. [OssUploadRequest] objects are comparable
 * according to their priority, and the request objects order means their natural ordering.
 */
abstract class OssUploadRequest<T>(val filePath: String, val tag: Any, var tags: Map<String, Any>? = null, val bucket: String = Defaults.bucket()
                                            , val appId: String = Defaults.appId(), val toId: String?, val totalSize: Long = File(filePath).length(), val priority: Priority = Priority.NORMAL) : Comparable<OssUploadRequest<T>> {
    @GuardedBy("mLock")
    private var cancelled = false

    private var key: String? = null


    /**
     * Object to guard reads and writes of [cancelled] and [isCancelled].
     */
    val lock = Any()

    /**
     * The request queue this request is associated with.
     */
    var taskQueue: OssTaskQueue? = null

    /**
     * Sequence number of this request, used to enforce FIFO ordering.
     */
    var order = 0

    abstract fun execute(value: T)

    /**
     * Priority values.  Requests will be processed from higher priorities to
     * lower priorities, in FIFO order.
     */
    enum class Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    /**
     * Throws instead of returning null when the file hash cannot be computed.
     */
    val fileKey: String get() {
        val actual: String? = computeFileKey()
        if (actual != null) return actual
        throw RuntimeException("filekey can't be null")
    }

    /**
     * Mark this request as canceled.
     */
    @CallSuper
    open fun cancel() {
        synchronized(lock) {
            cancelled = true
        }
    }

    /**
     * Returns true if this request has been canceled.
     */
    val isCancelled: Boolean
        get() {
            synchronized(lock) { return cancelled }
        }

    /**
     * Does nothing while the request has no queue.
     */
    fun notifyProgress(progress: Int) {
        taskQueue?.notifyEvent(this, progress)
    }


    open fun fail(throwable: Throwable) {
        // Cancels every request sharing this tag before the error is reported.
        taskQueue?.cancelByTag(tag)
        taskQueue?.notifyError(this, throwable)
    }

    fun removeFromQueue() {
        // If there is a queue, then remove the request from that queue
        taskQueue?.finish(this)
    }

    /**
     * Returns this so the queue and order can be chained when enqueuing.
     */
    fun withQueue(taskQueue: OssTaskQueue): OssUploadRequest<T> {
        this.taskQueue = taskQueue
        return this
    }

    fun withOrder(order: Int): OssUploadRequest<T> {
        this.order = order
        return this
    }

    /**
     * Hashes the file once and caches the result. A null hash is not cached, so the next call
     * hashes again.
     */
    fun computeFileKey(): String? {
        if (key == null) {
            key = Md5Utils.md5OfFilePath(filePath)
        }
        return key
    }

    override fun compareTo(other: OssUploadRequest<T>): Int {
        val left: Priority = priority
        val right: Priority = other.priority

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return if (left == right) {
            // Equal priorities fall back to sequence number: order 3 against 5 gives -2, so the
            // earlier request runs first.
            order - other.order
        } else {
            // Ordinals rise from LOW to IMMEDIATE, so higher priority gives a negative result and
            // sorts first: HIGH (2) against NORMAL (1) gives 1 - 2 = -1.
            right.ordinal - left.ordinal
        }
    }
}
