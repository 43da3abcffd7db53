/*
 * Lets at most three uploads into the active map at once and keeps the rest in a FIFO wait queue.
 * enqueue ignores ids that are already waiting or active; otherwise it queues the request and
 * calls drainQueue. drainQueue moves the queue head into the map and starts it through
 * UploadManager. remove and take free a slot, and that call promotes at most one waiting request.
 */
package app.upload.cache

import app.upload.request.UploadRequest
import app.upload.request.UploadState
import java.util.LinkedList

class UploadCache {
    private val maxCacheSize = 3
    private val cache: HashMap<String, UploadState> = hashMapOf()
    private val waitQueue = LinkedList<UploadRequest>()
    private fun clearAll() {
        waitQueue.clear()
        cache.clear()
    }

    /**
     * A linear scan of the wait queue, then a lookup in the active map; both count as pending.
     */
    private fun isPending(request: UploadRequest): Boolean {
        for (i in 0 until waitQueue.size) {
            if (request.id == waitQueue[i].id) {
                return true
            }
        }
        return cache.contains(request.id)
    }

    @Synchronized
    private fun drainQueue() {
        // Promotes at most one request per call, so one freed slot admits one waiting request.
        if (cache.size < maxCacheSize && waitQueue.isNotEmpty()) {
            val request = waitQueue.pop()
            val uploadState =
                UploadState(request.filePath, request.bucket, request.appId, request.id)
            cache[request.id] = uploadState
            UploadManager.upload(request)
        }
    }

    fun clear() {
        return clearAll()
    }

    operator fun get(id: String): UploadState? {
        return cache[id]
    }

    fun contains(id: String): Boolean {
        return cache.contains(id)
    }

    /**
     * Reads the state before removing it; the removal may also start the next waiting upload.
     */
    fun take(requestId: String): UploadState? {
        val uploadState = get(requestId)
        remove(requestId)
        return uploadState
    }

    @Synchronized
    fun remove(id: String) {
        cache.remove(id)
        // drainQueue runs before the id is purged from the wait queue.
        drainQueue()

        val iterator = waitQueue.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == id) {
                iterator.remove()
            }
        }

    }

    @Synchronized
    fun enqueue(request: UploadRequest): Boolean {
        // A true return means the request was already known and nothing was added. False means it
        // was queued, and possibly started at once.
        if (isPending(request)) {
            return true
        }
        waitQueue.add(request)
        drainQueue()
        return false
    }

}
