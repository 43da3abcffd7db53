package app.upload.cache

import app.upload.request.UploadRequest

/**
 * 请求注册表
 */
class RequestRegistry {
    /**
     * Several requests can share one id and all of them get notified. Reads through getRequests
     * are synchronized and return a copy.
     */
    val requestsById = HashMap<String, HashSet<UploadRequest>>(20)

    @Synchronized
    fun register(uploadRequest: UploadRequest) {
        // Requests equal to one already registered collapse into one entry.
        if (requestsById.containsKey(uploadRequest.id)) {
            requestsById[uploadRequest.id]?.add(uploadRequest)
        } else {
            requestsById[uploadRequest.id] = HashSet<UploadRequest>(5).apply {
                add(uploadRequest)
            }
        }
    }

    @Synchronized
    fun getRequests(requestId: String): Set<UploadRequest>? = requestsById[requestId]?.let { HashSet(it) }

    @Synchronized
    fun drainAll(): Set<UploadRequest> {
        val set = HashSet<UploadRequest>()
        requestsById.values.forEach { set.addAll(it) }
        // Returns every request once and leaves the registry empty.
        requestsById.clear()
        return set
    }

    @Synchronized
    fun removeRequests(requestId: String): Set<UploadRequest>? {
        val requests = requestsById[requestId]
        requestsById.remove(requestId)
        return requests
    }
}
