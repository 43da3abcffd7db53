/*
 * Uploads one byte range of a file, given by offset and chunkSize, under an existing uploadId at
 * low priority. Its string response is passed as the ETag to the shared CompleteMultipartRequest.
 * Nothing is reported when taskQueue is null. Equality uses the upload id and part number, so the
 * same part of the same upload counts as one request.
 */
package app.upload.task

import com.branoro.oss.internal.OssUploadRequest

/**
 * OssTasks 文件分片上传请求
 */
internal class PartUploadRequest(
    request: OssUploadRequest<*>,
    val partNumber: Int,
    val chunkSize: Int,
    val uploadId: String,
    val offset: Long,
    val completeRequest: CompleteMultipartRequest,
    totalSize: Long
) :
    OssUploadRequest<String>(
        request.filePath,
        request.tag,
        bucket = request.bucket,
        appId = request.appId,
        toId = request.toId,
        totalSize = totalSize,
        priority = Priority.LOW
    ) {
    override fun execute(data: String) {
        notifyProgress(2)
        taskQueue?.let {
            completeRequest.markPartCompleted(it, partNumber, data)
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is PartUploadRequest) {
            uploadId == other.uploadId && partNumber == other.partNumber
        } else false
    }

    override fun hashCode(): Int {
        // Combines both equality fields, so requests that are equal under equals hash alike.
        return uploadId.hashCode() * 31 + partNumber
    }

    override fun toString(): String {
        val key = if (isCancelled) "[X] ".plus(fileKey) else "[ ] ".plus(fileKey)
        return "$key $filePath $uploadId $partNumber $priority $order"
    }
}
