/*
 * A single-shot upload whose Boolean response is stored in done. Each assignment to done reports
 * stage 2. A false value adds a MultipartUploadRequest for the same file, so a false result falls
 * back to a multipart upload. Equality and hash use fileKey.
 */
package app.upload.task

import com.branoro.oss.internal.OssUploadRequest

/**
 * 简单的上传任务
 */
internal class SimpleUploadRequest(
    filePath: String,
    tag: Any,
    tags: Map<String, Any>?,
    bucket: String,
    appId: String,
    toId: String?,
    val retainable: Boolean = true,
    priority: Priority = Priority.NORMAL
) :
    OssUploadRequest<Boolean>(filePath, tag, tags, bucket, appId, toId, priority = priority) {

    var done: Boolean = false
        set(value) {
            field = value
            notifyProgress(2)
            // The fallback is queued on every false assignment, including ones made outside
            // execute.
            if (!value) {
                taskQueue?.add(
                    MultipartUploadRequest(
                        filePath,
                        tag,
                        tags,
                        bucket,
                        appId,
                        toId,
                        priority
                    )
                )
            }
        }

    override fun execute(data: Boolean) {
        done = data
    }

    override fun equals(other: Any?): Boolean {
        return if (other is SimpleUploadRequest) {
            fileKey == other.fileKey
        } else false
    }

    override fun hashCode(): Int {
        return fileKey.hashCode()
    }
}
