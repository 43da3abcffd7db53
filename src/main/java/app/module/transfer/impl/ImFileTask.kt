/*
 * Runs one IM file-server transfer and relays its callbacks to the TransferRequest's listeners.
 * start builds a v4 or v5 upload or download request, registers this task as its listener and
 * queues it with FileTransferManager. onSuccess, onError and onCancel record the outcome and
 * release the latch that inputStream waits on, so inputStream turns the asynchronous transfer into
 * a blocking read of the finished file.
 */
package app.module.transfer.impl

import app.im.file.FileTransferManager
import com.branoro.transfer.DownloadTask
import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferProtocol
import com.branoro.transfer.TransferStateInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.api.listenter.IDownloadListener
import com.drarezo.imfile.api.listenter.IUploadListener
import com.drarezo.imfile.api.model.IMFileTask
import com.drarezo.imfile.api.request.DownloadRequest
import com.drarezo.imfile.api.request.DownloadRequestV5
import com.drarezo.imfile.api.request.IMFileRequest
import com.drarezo.imfile.api.request.UploadRequest
import com.drarezo.imfile.api.request.UploadRequestV5
import com.drarezo.imfile.FileSDK
import com.drarezo.imfile.api.request.From
import im.transfer.TransferRequest
import im.transfer.upload.bucket.BucketRequest
import java.io.FileInputStream
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.CountDownLatch

/**
 * A transfer over the IM file servers (v4 and v5), run by FileTransferManager; its events go to
 * the request's listeners. An upload's request.path is the key the server keeps the file under,
 * a download's the file written.
 */
class ImFileTask(private val request: TransferRequest) : DownloadTask, IUploadListener, IDownloadListener {
    /**
     * Written by cancel and read through isCancel, possibly from different threads, hence
     * volatile.
     */
    @Volatile
    private var canceled = false
    /**
     * Set by start; before that it is null, so a cancel that comes earlier only sets the flag and
     * stops nothing in FileTransferManager.
     */
    private var fileRequest: IMFileRequest? = null
    /**
     * Counted down by whichever of onSuccess, onError or onCancel comes first; any further
     * countDown on a latch already at zero does nothing.
     */
    private val done = CountDownLatch(1)
    /**
     * Set before the latch is counted down, so inputStream sees it once await returns.
     */
    private var error: Throwable? = null

    override fun start() {
        val v5 = request.protocol == TransferProtocol.IMFileV5
        // A BucketRequest's own bucket wins; otherwise the bucket configured for From.IM, then the
        // SDK default.
        val bucket = (request as? BucketRequest)?.bucket() ?: FileSDK.getBucket(From.IM) ?: FileSDK.DEFAULT_IM_BUCKET
        val manager = FileTransferManager.getInstance()
        if (request.method == TransferMethod.UPLOAD) {
            // v5 uploads get a new random server name under "/im/"; v4 uploads take toId from the
            // message tag, which is null when the tag is not an IMMessage.
            val upload = if (v5) UploadRequestV5(request.key, "/im/" + UUID.randomUUID(), bucket, request.tag, this)
            else UploadRequest(request.key, (request.tag as? IMMessage)?.toId, request.tag, this)
            fileRequest = upload
            manager.addUploadRequest(upload)
        } else {
            // Without a save path the file goes to the download folder (a thumbnail to its thumb folder).
            val target = request.targetPath ?: (request.tag as? IMMessage)?.let {
                // The second argument is 1 when any thumbnail level above 0 is asked for, else 0;
                // a tag that is not an IMMessage leaves target null.
                FileSDK.getOption().getDownloadPath(ImMessageFileHelper.elementFile(it).fName, if (request.thumbLevel > 0) 1 else 0)
            }
            val download = if (v5) DownloadRequestV5(request.key, bucket, target, request.tag, this)
            else DownloadRequest(request.key, target, request.thumbLevel > 0, request.tag, listOf<IDownloadListener>(this))
            fileRequest = download
            manager.addDownloadRequest(download)
        }
    }

    override fun cancel() {
        canceled = true
        // Reaches the manager only after start has set fileRequest.
        fileRequest?.let { FileTransferManager.cancelTask(it.id) }
    }

    override fun inputStream(): InputStream {
        // inputStream starts the transfer itself, so it must not follow an earlier start call,
        // which would queue the same transfer twice.
        start()
        done.await()
        // A failure or cancellation rethrows what onError or onCancel stored.
        error?.let { throw it }
        return FileInputStream(request.path)
    }

    override fun isCancel() = canceled

    override fun onStart(id: String, fileRequest: IMFileRequest, task: IMFileTask?) {
        // When the manager passes no task, listeners get a null state.
        request.listeners.forEach { it.onStart(request, task?.let { StateInfo(it) }) }
    }

    override fun onProcess(id: String, fileRequest: IMFileRequest, task: IMFileTask?) {
        request.listeners.forEach { it.onProcess(request, task?.let { StateInfo(it) }) }
    }

    override fun onSuccess(id: String, fileRequest: IMFileRequest, task: IMFileTask?) {
        // An upload's path becomes the server's realFileKey, or the request id when the task gives
        // none; a download's becomes the written file. It is set before the listeners run so they
        // can read it.
        request.path = if (request.method == TransferMethod.UPLOAD) task?.realFileKey ?: fileRequest.id
        else task?.filePath ?: fileRequest.filePath
        request.listeners.forEach { it.onSuccess(request, task?.let { StateInfo(it) }) }
        // Released after the listeners, so inputStream returns only once every listener has been
        // called.
        done.countDown()
    }

    override fun onError(id: String, fileRequest: IMFileRequest, throwable: Throwable?) {
        error = throwable
        request.listeners.forEach { it.onFail(request, throwable) }
        done.countDown()
    }

    override fun onCancel(id: String, fileRequest: IMFileRequest) {
        // Stored as the error so inputStream throws instead of opening a file that was never
        // finished.
        error = IllegalStateException("canceled")
        request.listeners.forEach { it.onCancel(request) }
        done.countDown()
    }

    /**
     * Exposes an IMFileTask as a TransferStateInfo, turning a null filePath into an empty string.
     */
    private class StateInfo(private val task: IMFileTask) : TransferStateInfo {
        override fun getProcess() = task.process
        override fun getFilePath(): String = task.filePath ?: ""
        override fun getTotalSize() = task.fileSize
        override fun getOffset() = task.offset
        override fun getOrgStateInfo(): Any = task
    }
}
