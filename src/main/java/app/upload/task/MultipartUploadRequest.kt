package app.upload.task

import app.upload.request.UploadDefaults
import com.branoro.oss.internal.OssUploadRequest
import com.branoro.oss.model.PartsBean
import com.branoro.oss.model.UploadObjectInfo
import kotlin.math.min

/**
 * 大文件上传任务
 * 1.处理分片失败逻辑，避免重复上传
 */
internal class MultipartUploadRequest(
    filePath: String,
    tag: Any,
    tags: Map<String, Any>?,
    bucket: String,
    appId: String,
    toId: String?,
    priority: Priority
) :
    OssUploadRequest<UploadObjectInfo?>(filePath, tag, tags, bucket, appId, toId, priority = priority) {
    /**
     * Parts the server reports as already uploaded. nextPart skips their numbers.
     */
    private var parts: ArrayList<PartsBean> = arrayListOf()
    private var uploadId: String? = null
    private var partSize: Long = UploadDefaults.defaultPartSize()
    private var partNumber: Int = 1
    private var offset: Long = 0L
    private var remainder: Long = 0
    var completedBytes: Long = 0L
        private set

    private fun hasRemainder(): Boolean {
        return remainder > 0
    }

    /**
     * Skips part numbers already in parts, moving offset and completedBytes past them. With
     * totalSize 10, partSize 4 and part "1" present, part 1 is skipped (offset 4, completedBytes
     * 4) and part 2 is returned at offset 4.
     */
    private fun nextPart(completeRequest: CompleteMultipartRequest): PartUploadRequest {
        uploadId?.let {
            val chunkSize = min(partSize, remainder).toInt()
            while (true) {
                var part = parts.find { value -> value.partid == partNumber.toString() }
                if (part == null) {
                    val partRequest = PartUploadRequest(
                        this, partNumber, chunkSize, it, offset, completeRequest, totalSize
                    )
                    completeRequest.recordPart(partRequest)
                    remainder -= chunkSize
                    offset += chunkSize
                    partNumber++
                    return partRequest
                }
                // part already uploaded, skip it
                remainder -= chunkSize
                offset += chunkSize
                partNumber++
                completedBytes += chunkSize
            }
        }
        throw IllegalStateException("UploadId can not be null")
    }

    override fun execute(info: UploadObjectInfo?) {
        notifyProgress(2)
        // Without an uploadId no multipart upload exists yet. An InitMultipartRequest is queued to
        // create one, and this request ends here.
        if (info?.uploadId == null) {
            taskQueue?.add(
                InitMultipartRequest(
                    filePath,
                    tag,
                    tags,
                    bucket,
                    appId,
                    toId,
                    partSize,
                    priority
                )
            )
            return
        }
        uploadId = info.uploadId
        partSize = info.partSize
        info.parts?.let { parts.addAll(it) }
        // offset only grows while splitting, so a second run would queue every part again.
        if (offset > 0) error("OssUploadRequest can be split only once")
        remainder = totalSize
        val completeRequest = CompleteMultipartRequest(
            filePath, tag, tags, bucket, appId, toId, uploadId!!, priority
        )
        // Previously uploaded parts are registered with the completion request alongside the new
        // ones.
        parts.forEach { completeRequest.addPart(it) }
        // Queues one PartUploadRequest for each part not yet uploaded.
        while (hasRemainder()) {
            nextPart(completeRequest).apply {
                taskQueue?.add(this)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is MultipartUploadRequest) {
            fileKey == other.fileKey
        } else false
    }

    override fun hashCode(): Int {
        return fileKey.hashCode()
    }

    override fun toString(): String {
        // A [X] prefix marks a canceled request.
        val key = if (isCancelled) "[X] ".plus(fileKey) else "[ ] ".plus(fileKey)
        return "$key $filePath $priority $order"
    }

}
