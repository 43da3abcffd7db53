/*
 * Splits a local file into upload parts that all read from one shared FileInputStream. The
 * constructor sets three counters from the file length: part number, bytes remaining and bytes
 * consumed. Each nextChunk call advances them. Callers loop on hasRemaining, call nextChunk each
 * time, and close the reader afterwards. Every returned part wraps the same underlying stream, at
 * the offset that was current when the part was built.
 */
package app.upload.cache

import app.oss.util.LimitedInputStream
import app.upload.request.UploadDefaults
import app.upload.request.UploadRequest
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class FileChunkReader(
    val uploadId: String,
    val ossUploadRequest: UploadRequest
) : Closeable {
    private val chunkIndex = AtomicInteger(1)
    /**
     * File.length() returns 0 for a missing file, but the FileInputStream below throws
     * FileNotFoundException first in that case.
     */
    private val remainingBytes = AtomicLong(File(ossUploadRequest.filePath).length())
    private val uploadedBytes = AtomicLong(0L)
    private var inputStream: InputStream = FileInputStream(ossUploadRequest.filePath)

    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (rethrown: RuntimeException) {
            throw rethrown
        } catch (ignored: Exception) {
            // ignore
        }
    }

    override fun close() {
        closeQuietly(inputStream)
    }

    @Synchronized
    fun hasRemaining(): Boolean {
        return remainingBytes.get() > 0
    }

    @Synchronized
    fun nextChunk(): FilePartRequest {
        // Example: a 10 MB file with a 4 MB partSize yields chunks of 4, 4 and 2 MB. For the last
        // chunk, 2 - 2 <= 0, so isLastPart is true.
        val chunkSize = Math.min(remainingBytes.get(), ossUploadRequest.partSize)
        val isLastPart = remainingBytes.get() - chunkSize <= 0
        val uploadTask = FilePartRequest(
            chunkIndex.get(),
            chunkSize.toInt(),
            uploadId,
            uploadedBytes.get(),
            LimitedInputStream(inputStream, uploadedBytes.get(), chunkSize, isLastPart),
            appId = ossUploadRequest.appId ?: UploadDefaults.appId(),
            bucket = ossUploadRequest.bucket ?: UploadDefaults.bucket(),
            isLastPart = isLastPart
        )
        // The counters advance only after the part is built, so the part carries the index and
        // offset from before this call.
        remainingBytes.addAndGet(-chunkSize)
        uploadedBytes.addAndGet(chunkSize)
        chunkIndex.incrementAndGet()
        return uploadTask
    }

}
