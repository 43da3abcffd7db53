/*
 * Runs one object-store transfer and relays its progress to the TransferRequest's listeners.
 * Uploads are handed to UploadManager and finish through the OssUploadListener callbacks;
 * downloads run to the end inside start, copying the object's download url into a file and
 * recording the result in DbOssDownloadTaskRepo. While running, the task is kept in
 * OssTransferState.tasks under its message's task id, which is how OssTransferState.cancel reaches
 * it.
 */
package app.module.transfer.impl

import app.module.transfer.impl.oss.state.OssTransferState
import app.upload.cache.UploadManager
import app.upload.request.UploadDefaults
import app.upload.request.UploadRequest
import app.upload.request.UploadState
import com.branoro.oss.api.OssUploadListener
import com.branoro.transfer.DownloadTask
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferMethod
import com.branoro.transfer.impl.oss.DbOssDownloadTaskRepo
import com.branoro.commonui.CommonApplication
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import im.transfer.ImMessageFilePaths
import im.transfer.TransferRequest
import im.transfer.toTransferStateInfo
import im.transfer.upload.state.FileStateRequest
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.URL

/**
 * A transfer through the object store (MideaOSS): an upload runs in UploadManager and its file key
 * is the object's name; a download fetches the object's download url and is kept in the OSS
 * download repo. Running tasks are held in OssTransferState by their message's task id.
 */
class OssTask(private val request: TransferRequest) : DownloadTask, OssUploadListener {
    @Volatile
    private var canceled = false
    private var error: Throwable? = null
    private var upload: UploadRequest? = null
    /**
     * Null when the tag is not an IMMessage or has no task id; then the task is never put into
     * OssTransferState.
     */
    private val taskId = (request.tag as? IMMessage)?.let { ImMessageFilePaths.getTaskId(it) }

    override fun start() {
        // Registered before any work, so a cancel through OssTransferState can stop even a
        // download's copy loop.
        taskId?.let { OssTransferState.tasks[it] = this }
        if (request.method == TransferMethod.UPLOAD) {
            // The bucket comes from a FileStateRequest, else from UploadDefaults.
            upload = UploadRequest(request.key, (request as? FileStateRequest)?.bucketId() ?: UploadDefaults.bucket())
                .apply { listeners.add(this@OssTask) }
            UploadManager.enqueue(upload!!)
            // For uploads start returns at once; the map entry is removed later by onSuccess,
            // onFail or onCancel.
            return
        }
        val file = (request.tag as? IMMessage)?.let { ImMessageFileHelper.elementFile(it) }
        // Without a targetPath the object key is used as a file name under Transfer.storageDir.
        val target = request.targetPath ?: File(Transfer.storageDir, request.key).path
        val repo = DbOssDownloadTaskRepo(CommonApplication.getAppContext())
        try {
            request.listeners.forEach { it.onStart(request, null) }
            // The file element's appId and bucketId win; UploadDefaults fill in when the element
            // or a value is missing.
            val url = UploadManager.buildDownloadUrl(request.key, file?.appId ?: UploadDefaults.appId(), file?.bucketId ?: UploadDefaults.bucket())
            // Only a target built from the key is checked: its canonical path must lie inside
            // storageDir, so a key like "../x" is refused before any byte is written, and the
            // added separator stops a sibling folder such as "storageDir2" from matching by
            // prefix.
            if (request.targetPath == null &&
                !File(target).canonicalPath.startsWith(File(Transfer.storageDir, ".").canonicalPath + File.separator)
            ) throw IllegalArgumentException("invalid file key")
            // Creates missing folders when the key or target path contains subfolders.
            File(target).parentFile?.mkdirs()
            URL(url).openStream().use { input ->
                File(target).outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var count = input.read(buffer)
                    // Ends at end of stream, where read returns -1, or as soon as cancel sets the
                    // flag; a read of 0 bytes just loops.
                    while (count >= 0 && !canceled) {
                        output.write(buffer, 0, count)
                        count = input.read(buffer)
                    }
                }
            }
            // A cancel mid-copy leaves a partial file behind and is sent to the error path here.
            if (canceled) throw IllegalStateException("canceled")
            val size = File(target).length()
            // The finished file's length is recorded twice, as both size values.
            repo.saveTask(request.key, request.key, target, size, size, "completed")
            request.path = target
            request.listeners.forEach { it.onSuccess(request, null) }
        } catch (e: Exception) {
            error = e
            // Records the partial file length, 0 for the second size value, and the exception.
            repo.saveTask(request.key, request.key, target, File(target).length(), 0, "error", e)
            // The flag decides whether listeners see onCancel or onFail for the same exception.
            request.listeners.forEach { if (canceled) it.onCancel(request) else it.onFail(request, e) }
        } finally {
            // Runs for every outcome of a download, so its map entry never outlives start.
            taskId?.let { OssTransferState.tasks.remove(it) }
        }
    }

    override fun cancel() {
        canceled = true
        // Only uploads reach UploadManager; a download stops through the flag its copy loop
        // checks.
        upload?.let { UploadManager.cancel(it.id) }
    }

    override fun inputStream(): InputStream {
        start()
        // A download has run to its end inside start, so error and request.path are already set
        // here.
        error?.let { throw it }
        return FileInputStream(request.path)
    }

    override fun onStart(request: UploadRequest, state: UploadState?) {
        this.request.listeners.forEach { it.onStart(this.request, state?.toTransferStateInfo()) }
    }

    override fun onProcess(request: UploadRequest, state: UploadState?) {
        this.request.listeners.forEach { it.onProcess(this.request, state?.toTransferStateInfo()) }
    }

    override fun onSuccess(request: UploadRequest, state: UploadState?) {
        taskId?.let { OssTransferState.tasks.remove(it) }
        // The upload request's id becomes the path, which callers read as the stored file key.
        this.request.path = request.id
        this.request.listeners.forEach { it.onSuccess(this.request, state?.toTransferStateInfo()) }
    }

    override fun onFail(request: UploadRequest, state: UploadState?, throwable: Throwable?) {
        taskId?.let { OssTransferState.tasks.remove(it) }
        this.request.listeners.forEach { it.onFail(this.request, throwable) }
    }

    override fun onCancel(request: UploadRequest) {
        taskId?.let { OssTransferState.tasks.remove(it) }
        this.request.listeners.forEach { it.onCancel(this.request) }
    }
}
