/*
 * Tries each upload three ways in order: an instant upload when the server already has the file, a
 * resume from saved multipart info, and otherwise a fresh upload by the file sender. Requests are
 * grouped by id in the registry, and each lifecycle event is passed to every registered request's
 * listeners along with its state from the state store. Success, failure and cancel end with
 * cleanup, which drops the id from the registry, state store and PartCache, so listeners must be
 * notified before it.
 */
package app.upload.cache

import app.oss.logger.OssLogger
import app.oss.util.FileSizeFormatter
import app.module.oss.config.AppConfig
import app.upload.request.UploadRequest
import app.upload.request.UploadState
import app.upload.task.InitMultipartRequest
import com.branoro.oss.api.OssUploadListener
import com.branoro.oss.impl.OssFileSender
import com.branoro.oss.model.UploadObjectInfo
import com.branoro.oss.repo.ObjectRepo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException

object UploadManager {
    /** 请求相关的信息 */
    val registry = RequestRegistry()

    /** 存储上传过程中的状态 */
    private val stateStore = UploadCache()

    /** oss */
    val fileSender = OssFileSender()

    var objectRepo: ObjectRepo = InMemoryObjectRepo()

    fun upload(request: UploadRequest?) {
        request ?: return /*处理request未初始化的情况*/
        // Runs on the io scheduler; any exception thrown out of startUpload goes to fail, which
        // notifies onFail and cleans up.
        Observable.fromCallable {
            startUpload(request)
        }.subscribeOn(Schedulers.io()).subscribe({ }, {
            onError(request, it)
        })
    }

    /**
     * 向此[registry]及此[stateStore]中注册一个上传信息
     *
     * @param [request] 上传信息
     */
    fun enqueue(request: UploadRequest) {
        // A missing file is reported straight to the request's listeners with a null state and is
        // never registered.
        if (!checkFileExists(request)) {
            return
        }

        registry.register(request)
        stateStore.enqueue(request)
    }

    private fun startUpload(request: UploadRequest) {
        when {
            // Each branch returns true only when it has taken the upload over, so later paths run
            // only when earlier ones decline.
            instantUpload(request) -> return
            resumeUpload(request) -> return
            else -> fileSender.upload(request)
        }
    }

    private fun onError(request: UploadRequest, ex: Throwable) {
        fail(request.id, ex)
    }

    private fun checkFileExists(request: UploadRequest): Boolean {
        val filePath = request.filePath
        val exists = File(filePath).exists()

        if (exists) {
            return true
        }

        // Listener exceptions are swallowed so one failing listener does not stop the rest.
        request.listeners?.forEach {
            try {
                it.onFail(request, null, FileNotFoundException(filePath))
            } catch (e: Exception) {
                // 忽略回调中的异常
            }
        }
        return false
    }

    private fun notifyEach(
        uploadId: String,
        performer: (OssUploadListener, UploadRequest, UploadState?) -> Unit
    ) {
        // Loops over a copy of the registered set; an id with no requests notifies nobody, and a
        // throwing listener is logged while the others still run.
        registry.getRequests(uploadId)?.forEach { request ->
            request.listeners?.forEach {
                try {
                    performer.invoke(it, request, stateStore[request.id])
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * 秒传
     *
     * @param [request] 上传信息
     * @return true: 秒传成功  false: 秒传失败
     */
    private fun instantUpload(request: UploadRequest): Boolean = try {
        fileSender.checkExist(request.id, islong = true)?.let {
            // On a hit the listeners get onStart then onSuccess, and succeed cleans the id up.
            if (it.isSuccess()) {
                start(request.id)
                succeed(request.id)
                OssLogger.info("秒传完成:${File(request.filePath).name}(${FileSizeFormatter.format(request.totalSize)})")
                return true
            }

            return false
        }
        // A null check result, or any exception, gives false so startUpload falls through to
        // resuming.
        false
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /**
     * 断点续传
     *
     * @param [request] 上传信息
     * @return true: 续传成功 false: 续传失败
     */
    private fun resumeUpload(request: UploadRequest) = try {
        objectRepo.fetchUploadObjectInfo(
            request.id, request.bucket, request.appId
        )?.let {
            when (val result = fileSender.listParts(uploadObjectInfo = it)) {
                // Missing saved info, a null or failed listing, or one with no parts all give
                // false, which leads to a fresh upload.
                null -> false

                else -> if (result.isSuccess() && result.data.parts?.isNotEmpty() == true) {
                    // Parts the server already holds are loaded into PartCache before uploading
                    // continues, so progress totals include them.
                    PartCache.addParts(request.id, result.data.parts!!)
                    fileSender.upload(request, it)

                    val fileName = File(request.filePath).name
                    val fileSize = FileSizeFormatter.format(request.totalSize)
                    OssLogger.info("开始续传:${fileName}(${fileSize})")
                    true
                } else {
                    false
                }
            }
        } ?: false
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /** 暂停上传 */
    private fun markPaused(id: String) {
        stateStore[id]?.paused = true
    }

    /** 检查指定[id]上传相关的信息是否存在 */
    fun isInProgress(id: String): Boolean {
        return stateStore.contains(id)
    }

    /** 取消上传 */
    fun cancel(id: String) {
        notifyEach(id) { listener, req, state ->
            listener.onCancel(req)
        }
        // Cleanup comes after notifying because it removes the registry entry notifyEach reads.
        cleanup(id)
    }

    fun fail(id: String, e: Throwable) {
        notifyEach(id) { listener, req, state ->
            listener.onFail(req, state, e)
        }
        cleanup(id)
    }

    /** 开始上传 */
    fun start(id: String) {
        notifyEach(id) { listener, req, state ->
            listener.onStart(req, state)
        }
    }

    fun succeed(id: String) {
        markPaused(id)
        // The saved resume info is removed with bucket and appId from the state store, which has
        // to happen before cleanup deletes that state.
        stateStore[id]?.let {
            objectRepo.removeUploadObjectInfo(id, it.bucket, it.appId)
        }

        notifyEach(id) { listener, req, state ->
            listener.onSuccess(req, state)
        }
        cleanup(id)
    }

    fun process(id: String) {
        // Offset is refreshed first so listeners see it: parts of 5242880 and 1000 bytes give
        // offset 5243880.
        updateUploaded(id)
        notifyEach(id) { listener, req, state ->
            listener.onProcess(req, state)
        }
    }

    fun buildDownloadUrl(id: String, appId: String, bucket: String): String {
        // For appId "a", bucket "b" and id "f" this yields restUrl +
        // "/v1/oss/object/download/a/b/f".
        return AppConfig.ossConfig.restUrl + "/v1/oss/object/${
            "download/${appId}/${
                bucket
            }/${id}"
        }"
    }

    internal fun saveResumeUploadInfo(uploadId: String, ossUploadRequest: InitMultipartRequest) {
        // The file key fills both id and md5; resumeUpload later looks this record up by request
        // id, bucket and appId.
        val model = UploadObjectInfo(
            id = ossUploadRequest.fileKey,
            bucket = ossUploadRequest.bucket,
            md5 = ossUploadRequest.fileKey,
            partSize = ossUploadRequest.partSize,
            uploadId = uploadId,
            appId = ossUploadRequest.appId,
            filePath = ossUploadRequest.filePath,
        )
        objectRepo.saveUploadObjectInfo(model)
    }

    fun saveUploadInfo(uploadId: String, ossUploadRequest: UploadRequest) {
        // Same record built from an UploadRequest, with its id as both id and md5.
        val model = UploadObjectInfo(
            id = ossUploadRequest.id,
            bucket = ossUploadRequest.bucket,
            md5 = ossUploadRequest.id,
            partSize = ossUploadRequest.partSize,
            uploadId = uploadId,
            appId = ossUploadRequest.appId,
            filePath = ossUploadRequest.filePath,
        )
        objectRepo.saveUploadObjectInfo(model)
    }

    /**
     * 更新总共多少字节已经被上传
     *
     * @param [id] 上传ID
     */
    private fun updateUploaded(id: String) {
        // 设置已经上传的总字节数
        stateStore[id]?.offset = PartCache.getTotalSize(id)
    }

    /**
     * After this, notifications for the id reach nobody.
     */
    private fun cleanup(id: String) {
        registry.removeRequests(id)
        stateStore.remove(id)
        PartCache.removeParts(id)
    }
}
