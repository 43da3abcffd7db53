/*
 * Uploads one file to object storage in parts, and resumes when saved upload info is passed in.
 * upload takes its upload id from initUpload or from that info, marks the task started, then
 * startUpload reads chunk descriptors and sends each part not yet in PartCache on the IO
 * dispatcher. Each sent part's number, size and ETag go into PartCache under the request id. Once
 * all part jobs finish, the cached total is checked against the file size before completeUpload
 * merges the cached parts and marks success. Any failure is reported to UploadManager.
 */
package com.branoro.oss.impl

import app.upload.cache.FileChunkReader
import app.upload.cache.PartCache
import app.upload.cache.UploadManager
import app.oss.logger.OssLogger
import app.upload.request.UploadRequest
import app.oss.util.FileSizeFormatter
import com.branoro.oss.model.PartsBean
import com.branoro.oss.model.UploadObjectInfo
import com.branoro.oss.rest.BaseResult
import com.branoro.oss.rest.RestApi.IsExistRequest
import com.branoro.oss.rest.RestApi.IsExistResult
import com.branoro.oss.rest.RestApi.UploadCompleteRequest
import com.branoro.oss.rest.RestApi.UploadInitRequest
import com.branoro.oss.rest.RestApi.UploadPartListRequest
import com.branoro.oss.rest.RestApi.UploadPartListResult
import com.branoro.oss.rest.RestClient
import com.branoro.oss.rest.executeWithBaseResult
import java.io.File
import java.io.FileInputStream
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * oss幂等分片上传实现类
 */
class OssFileSender {
    /**
     * 获取uploadid
     */
    private fun initUpload(request: UploadRequest): String {
        // Only the file's name, URL-encoded, goes into the metadata; the request id is sent both
        // as the md5 metadata and as the object key.
        val fileName = File(request.filePath).name
        val uploadInit = RestClient.instance.restApi
                .uploadInit(mutableMapOf(
                    "x-amz-meta-file-size" to "${request.totalSize}",
                    "x-amz-meta-file-md5" to request.id,
                    "x-amz-meta-file-name" to URLEncoder.encode(fileName, "UTF-8"),
                    "x-amz-meta-platform" to "a",
                    "x-amz-meta-from-user" to URLEncoder.encode(request.fromUser ?: "", "UTF-8")
                ),
                    UploadInitRequest(
                    `object` = request.id
                ))
            .executeWithBaseResult().body()
        // A missing body, data or uploadid throws NullPointerException here, which upload catches
        // and reports as a failure.
        return uploadInit?.data?.uploadid!!
    }
    /**
     * 合并文件
     */
    private fun completeUpload(
        uploadid: String,
        request: UploadRequest
    ) {
        // The parts sent are whatever PartCache holds for this id, so their numbers and ETags come
        // from startUpload or an earlier run; a null body throws, and succeed is not reached.
        RestClient.instance.restApi
                .uploadComplete(
                    UploadCompleteRequest(
                        `object` = request.id,
                        uploadid = uploadid,
                        parts = PartCache.getParts(request.id)))
            .executeWithBaseResult().body() ?: throw IllegalStateException("Multipart completion returned no result")
        // Success is reported only after the complete call returns a result without throwing.
        UploadManager.succeed(request.id)
    }

    private fun startUpload(chunkReader: FileChunkReader) {
        // runBlocking returns only after every launched part job finishes; a job that throws
        // cancels the rest, and the exception reaches upload's catch.
        runBlocking {

            // The request id serves as both the object key and the PartCache key.
            val fileMd5 = chunkReader.ossUploadRequest.id
            // 当请求被取消时 run退出循环
            while (UploadManager.isInProgress(fileMd5) && chunkReader.hasRemaining()) {
                // 1. 读取需要上传的分片信息
                val req = chunkReader.nextChunk()

                // The loop only reads chunk descriptors, and each part is read and sent
                // concurrently on the IO dispatcher.
                launch(Dispatchers.IO) {
                    // 检查分片 是否已上传
                    if (!PartCache.hasPart(fileMd5, req.partNumber)) {
                        // 只分配当前分片大小的内存
                        val partData = ByteArray(req.partSize)
                        
                        // 直接读取当前分片需要的数据
                        val fileInputStream = FileInputStream(chunkReader.ossUploadRequest.filePath)
                        // Each job opens its own stream and skips to its part's offset, so jobs
                        // share no file position.
                        fileInputStream.skip(req.offset) // 跳过到分片起始位置
                        fileInputStream.read(partData) // 读取当前分片数据
                        fileInputStream.close()

                        //分片上传
                        val response = RestClient.instance.tranApi.uploadPart(
                            `object` = fileMd5,
                            uploadId = req.uploadId,
                            partNumber = req.partNumber.toString(),
                            byteArray = RequestBody.create(MediaType.parse("application/octet-stream"), partData)
                        ).execute()
                        // A non-2xx reply throws before the part is cached, so hasPart stays false
                        // for that part number.
                        if (!response.isSuccessful) {
                            throw RuntimeException("uploadPart ${req.partNumber} failed: ${response.code()}")
                        }
                        // The ETag is stored with the part number and size, and completeUpload
                        // sends it back when merging.
                        val etag = response.headers().get("ETag")
                        //未出现异常 保存分片信息 
                        PartCache.addPart(
                            fileMd5,
                            PartsBean(
                                partid = req.partNumber.toString(),
                                size = req.partSize,
                                etag = etag
                            )
                        )
                        // Used for logging only: the file name with its formatted total size, and
                        // heap in use in MB, computed as (totalMemory - freeMemory) / 1048576.
                        val tag = File(chunkReader.ossUploadRequest.filePath).name + "(" + FileSizeFormatter.format(chunkReader.ossUploadRequest.totalSize) + ")"
                        val logMsg = "分片上传 [" + Thread.currentThread().name + "] " +
                                tag + " [" + req.partNumber + "]" +
                                FileSizeFormatter.format(req.partSize.toLong()) +
                                " 已使用内存:" + (
                                        Runtime.getRuntime().totalMemory() -
                                                Runtime.getRuntime().freeMemory()
                                        ) / 1048576 + "M"
                        OssLogger.info(logMsg)
                    }
                    // Progress is reported for every chunk, including chunks skipped because
                    // PartCache already had them.
                    UploadManager.process(chunkReader.ossUploadRequest.id)
                }
            }
        }
    }

    /**
     * 获取已上传的分片列表
     */
    fun listParts(uploadObjectInfo: UploadObjectInfo): BaseResult<UploadPartListResult>? {
        // Returns the body cast to the part-list result type, or null when the response has no
        // body.
        return RestClient.instance.restApi
            .uploadPartList(
                UploadPartListRequest(
                    uploadid = uploadObjectInfo.uploadId,
                    appid = uploadObjectInfo.appId,
                    bucket = uploadObjectInfo.bucket,
                    `object` = uploadObjectInfo.id))
            .execute()
            .body() as BaseResult<UploadPartListResult>?
    }

    /**
     * 检查文件是否存在
     */
   fun checkExist(id: String, islong: Boolean = false): BaseResult<IsExistResult>? {
        // islong sends isupdate "1", otherwise "0"; the result is null when the response has no
        // body.
        return RestClient.instance.restApi
            .isExist(
                IsExistRequest(
                    `object` = id,
                    isupdate = if (islong) "1" else "0"
                ))
            .execute()
            .body()
    }
    /**
     * 执行分片上传流程
     */
   fun upload(ossUploadRequest: UploadRequest, info: UploadObjectInfo? = null) {
        // 唯一id
        val id = ossUploadRequest.id

        try {
            // 是否为恢复上传
            var uploadId: String? = info?.uploadId
            // When resuming, the saved part size replaces the request's, so chunk offsets and part
            // numbers match the parts already recorded.
            info?.apply {
                ossUploadRequest.partSize = partSize
            }
            if (info == null) {
                // 1. 获取uploadid
                uploadId = initUpload(ossUploadRequest)
                // Only a fresh upload saves its new id with the request.
                UploadManager.saveUploadInfo(uploadId = uploadId, ossUploadRequest)
            }

            // 2. 通知任务开始
            UploadManager.start(id)

            // 3. 分片 文件
            val chunkReader = FileChunkReader(uploadId!!, ossUploadRequest)

            // 4. 开始上传
            startUpload(chunkReader)

            val transize = PartCache.getTotalSize(id)
            // Compares the size PartCache reports with the file's size. For example, a 10 MB file
            // whose loop stopped after two 4 MB parts gives 8 MB, so the task fails and
            // completeUpload is never called.
            if (transize != chunkReader.ossUploadRequest.totalSize) {
                val msg = "upload tranSize($transize) != totalSize(${chunkReader.ossUploadRequest.totalSize}) !!"
                UploadManager.fail(id, RuntimeException(msg))
                return
            }

            val tag = File(ossUploadRequest.filePath).name + "(" + FileSizeFormatter.format(ossUploadRequest.totalSize) + ")"
            val logMsg = "上传完成 [" + Thread.currentThread().name + "]  " +
                    tag + " " +
                    FileSizeFormatter.format(transize) +
                    " 已使用内存:" + (
                            Runtime.getRuntime().totalMemory() -
                                    Runtime.getRuntime().freeMemory()
                            ) / 1048576 + "M"
            OssLogger.info(logMsg)
            // 6. 合并分片 完成上传数据
            completeUpload(chunkReader.uploadId, chunkReader.ossUploadRequest)
        } catch (e: Exception) {
            // Any exception from init, part upload or completion ends here and is passed to
            // UploadManager.fail.
            e.printStackTrace()
            UploadManager.fail(id, e)
        }
    }
}
