/*
 * Receives an upload id as its response, then splits the whole file into PartUploadRequests of up
 * to partSize bytes and adds each to the task queue. Each part is first recorded in a single
 * CompleteMultipartRequest. That request gathers the part ETags and queues itself once all parts
 * report. Equality and hash use fileKey only, so two init requests for the same key compare equal.
 */
package app.upload.task

import app.upload.request.UploadDefaults
import com.branoro.oss.internal.OssUploadRequest
import kotlin.math.min

/**
 * 初始化分片
 */
internal class InitMultipartRequest(
    filePath: String,
    tag: Any,
    tags: Map<String, Any>?,
    bucket: String,
    appId: String,
    toId: String?,
    val partSize: Long = UploadDefaults.defaultPartSize(),
    priority: Priority = Priority.NORMAL
) :
    OssUploadRequest<String>(filePath, tag, tags, bucket, appId, toId, priority = priority) {
    var uploadId: String? = null
    private var partNumber: Int = 1
    private var offset: Long = 0L
    private var remainder: Long = 0

    private fun hasRemainder(): Boolean {
        return remainder > 0
    }

    /**
     * uploadId must be set first. execute assigns it before splitting; otherwise this throws.
     */
    private fun nextPart(completeRequest: CompleteMultipartRequest): PartUploadRequest {
        uploadId?.let {
            // Example: totalSize 10 and partSize 4 give part 1 at offset 0 with size 4, part 2 at
            // 4 with size 4, and part 3 at 8 with size 2. The remainder then ends at 0.
            val chunkSize = min(partSize, remainder)
            val partRequest = PartUploadRequest(
                this, partNumber, chunkSize.toInt(), it, offset, completeRequest, totalSize
            )
            completeRequest.recordPart(partRequest)
            remainder -= chunkSize
            offset += chunkSize
            partNumber++
            return partRequest
        }
        throw IllegalStateException("UploadId can not be null")
    }

    override fun execute(data: String) {
        uploadId = data
        notifyProgress(2)
        // offset is nonzero only after an earlier split, so a second execute fails here. By then
        // uploadId has been overwritten and progress reported.
        if (offset > 0) error("OssUploadRequest can be split only once")
        // A totalSize of 0 creates no parts, so nothing ever calls markPartCompleted.
        remainder = totalSize
        val completeRequest =
            CompleteMultipartRequest(filePath, tag, tags, bucket, appId, toId, data, priority)
        while (hasRemainder()) {
            nextPart(completeRequest).apply {
                taskQueue?.add(this)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is InitMultipartRequest) {
            fileKey == other.fileKey
        } else false
    }

    override fun hashCode(): Int {
        return fileKey.hashCode()
    }

    override fun toString(): String {
        val key = if (isCancelled) "[X] ".plus(fileKey) else "[ ] ".plus(fileKey)
        return "$key $filePath $priority $order"
    }

}
