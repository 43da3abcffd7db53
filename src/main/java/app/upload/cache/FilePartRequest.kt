/*
 * Carries one part of a multipart upload: its number, size, byte offset, data stream and target.
 */
package app.upload.cache

import java.io.InputStream

data class FilePartRequest(
    var partNumber: Int,
    var partSize: Int,
    var uploadId: String,
    var offset: Long,
    var inputStream: InputStream,
    var appId: String,
    var bucket: String,
    var mainUploadId: String? = null,
    var isLastPart: Boolean = false

)
