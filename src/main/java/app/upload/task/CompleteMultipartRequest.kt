/*
 * Collects one PartsBean per part, keyed by the part number as a string, and queues itself once
 * the count of completed parts reaches the number of recorded parts. InitMultipartRequest calls
 * recordPart while splitting. Each PartUploadRequest calls markPartCompleted with its ETag when
 * its response arrives.
 */
package app.upload.task

import com.branoro.oss.internal.OssTaskQueue
import com.branoro.oss.internal.OssUploadRequest
import com.branoro.oss.model.PartsBean

/**
 * 分片上传完成请求
 */
internal class CompleteMultipartRequest(
    filePath: String,
    tag: Any,
    tags: Map<String, Any>?,
    bucket: String,
    appId: String,
    toId: String?,
    val uploadId: String,
    priority: Priority
) :
    OssUploadRequest<Boolean>(filePath, tag, tags, bucket, appId, toId, priority = priority) {
    val parts = hashMapOf<String, PartsBean>()
    private var count = 0
    override fun execute(data: Boolean) {
        updateState(data)
    }

    fun markPartCompleted(queue: OssTaskQueue, partNumber: Int, eTag: String) {
        parts[partNumber.toString()]?.etag = eTag
        // Example: with three recorded parts, the third completion makes count 3, and this request
        // is added to the queue once.
        if (++count == parts.size) {
            queue.add(this)
        }
    }

    fun updateState(endpoint: Boolean) {
        // The Boolean response is not read; stage 2 is reported either way.
        notifyProgress(2)
    }

    fun addPart(part: PartsBean) {
        parts[part.partid] = part
    }

    fun recordPart(request: PartUploadRequest) {
        parts[request.partNumber.toString()] =
            PartsBean(request.partNumber.toString(), request.chunkSize, null)
    }
}
