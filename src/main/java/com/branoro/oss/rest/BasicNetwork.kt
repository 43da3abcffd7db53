/*
 * Implements the upload task network by turning each upload request type into calls on
 * RestClient's two APIs. A SimpleUploadRequest becomes an existence check. A
 * MultipartUploadRequest loads locally stored progress and refreshes its part list. After that,
 * init returns an upload id, each part is read from the file and sent to the transfer API for its
 * ETag, and complete submits the collected parts. The existence and listing calls report any
 * failure as false or null, while init, part and complete throw.
 */
package com.branoro.oss.rest

import com.branoro.oss.internal.OssTaskNetwork
import com.branoro.oss.internal.OssUploadRequest
import com.branoro.oss.logger.Level
import com.branoro.oss.model.UploadObjectInfo
import app.oss.logger.OssLogger
import app.oss.util.FileSizeFormatter
import app.upload.cache.UploadManager
import app.upload.task.CompleteMultipartRequest
import app.upload.task.InitMultipartRequest
import app.upload.task.MultipartUploadRequest
import app.upload.task.PartUploadRequest
import app.upload.task.SimpleUploadRequest
import app.upload.task.UploadResponse
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.RequestBody

class BasicNetwork(val restClient: RestClient) : OssTaskNetwork {

    /**
     * Read buffers are kept per thread, keyed by thread id, and held weakly so the collector can
     * free an idle one; the next part on that thread then allocates again.
     */
    private val bufferThreadMap = hashMapOf<Long, WeakReference<ByteArray>>()

    override fun request(request: OssUploadRequest<*>): UploadResponse<*> {
        // Any other request type throws IllegalArgumentException.
        return when (request) {
            is SimpleUploadRequest -> this.request(request)
            is MultipartUploadRequest -> this.request(request)
            is InitMultipartRequest -> this.request(request)
            is PartUploadRequest -> this.request(request)
            is CompleteMultipartRequest -> this.request(request)
            else -> throw IllegalArgumentException("Unsupported request")
        }
    }

    internal fun request(request: SimpleUploadRequest): UploadResponse<Boolean> {
        return try {
            // The second field is "1" for a retainable request and "0" otherwise.
            val info = restClient.restApi.isExist(
                RestApi.IsExistRequest(
                    request.fileKey,
                    if (request.retainable) "1" else "0"
                )
            ).execute()
                .body()
            // The result is true only for code 200; a missing body, another code or any thrown
            // error gives false.
            UploadResponse(info?.isSuccess() ?: false)
        } catch (e: Throwable) {
            UploadResponse(false)
        }
    }

    internal fun request(request: MultipartUploadRequest): UploadResponse<UploadObjectInfo?> {
        return try {
            // If nothing is stored for this file key, bucket and app id, the result is null and no
            // network call is made.
            val info =
                UploadManager.objectRepo.fetchUploadObjectInfo(
                    request.fileKey,
                    request.bucket,
                    request.appId
                )
                    ?: return UploadResponse(null)
            val res =
                restClient.restApi.uploadPartList(
                    RestApi.UploadPartListRequest(
                        info.appId,
                        info.bucket,
                        `object` = info.id,
                        uploadid = info.uploadId
                    )
                )
                    .execute().body()
            // If listing fails, the stored info is still returned with the parts it already held.
            if (res?.isSuccess() == true) {
                info.parts = res.data.parts
            }
            UploadResponse(info)
        } catch (e: Throwable) {
            UploadResponse(null)
        }
    }

    internal fun request(request: InitMultipartRequest): UploadResponse<String?> {
        // The file name and toId are URL-encoded because they travel as user metadata headers; a
        // null toId is sent encoded as an empty value.
        val fileName = URLEncoder.encode(File(request.filePath).name, "UTF-8")

        val result = restClient.restApi.uploadInit(
            mutableMapOf(
                "x-amz-meta-file-size" to request.totalSize.toString(),
                "x-amz-meta-file-md5" to request.fileKey,
                "x-amz-meta-file-name" to fileName,
                "x-amz-meta-platform" to "a",
                "x-amz-meta-from-user" to URLEncoder.encode(request.toId ?: "", "UTF-8")
            ),
            RestApi.UploadInitRequest(
                `object` = request.fileKey
            )
        ).executeWithBaseResult()
            .body()
        // executeWithBaseResult has already thrown ServerException for a non-200 code, and the !!
        // throws when the body or upload id is absent.
        return UploadResponse(result?.data?.uploadid!!)
    }

    internal fun request(request: PartUploadRequest): UploadResponse<String?> {
        val threadId = Thread.currentThread().id
        val ref = bufferThreadMap.get(threadId)
        // The thread's cached buffer is reused while it is still reachable; otherwise a fresh one
        // is allocated and stored under this thread's id.
        var buffer = (ref ?: WeakReference(ByteArray(bufferSize()))).get()
        if (buffer == null) {
            buffer = ByteArray(bufferSize())
            bufferThreadMap[threadId] = WeakReference(buffer)
        }
        // The read starts at the part's offset, but only the first chunkSize bytes of the buffer
        // are sent, so chunkSize must not exceed the buffer length.
        FileInputStream(request.filePath).use {
            it.skip(request.offset)
            it.read(buffer)
        }
        val response = restClient.tranApi.uploadPart(
            `object` = request.fileKey,
            partNumber = request.partNumber.toString(),
            uploadId = request.uploadId,
            byteArray = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                buffer,
                0,
                request.chunkSize
            )
        )
            .execute()
        if (!response.isSuccessful) {
            throw RuntimeException("uploadPart ${request.partNumber} failed: ${response.code()}")
        }
        OssLogger.log(
            "分片上传 [${Thread.currentThread().name}] ${File(request.filePath).name} [${request.partNumber}]${FileSizeFormatter.format(request.chunkSize.toLong())} 已使用内存:${(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024)}M",
            Level.VERBOSE
        )
        // The ETag identifies this part for completion and is null if the header is absent.
        return UploadResponse(response.headers()["ETag"])
    }

    /**
     * An unsuccessful completion throws ServerException and a missing body throws
     * IllegalStateException, so any returned result is true.
     */
    internal fun request(request: CompleteMultipartRequest): UploadResponse<Boolean?> {
        restClient.restApi.uploadComplete(
            RestApi.UploadCompleteRequest(
                `object` = request.fileKey,
                uploadid = request.uploadId,
                parts = request.parts.values.toList()
            )
        )
            .executeWithBaseResult()
            .body() ?: throw IllegalStateException("Multipart completion returned no result")
        return UploadResponse(true)
    }

}
