/*
 * Turns files and messages into TransferRequest.StartParams, and requests into runnable tasks.
 * Uploads get a fresh random UUID as their id, downloads reuse the key stored in the message's
 * file element; createTask then picks the task class by the request's protocol.
 */
package app.module.transfer.impl

import app.module.oss.config.AppConfig
import app.module.transfer.TaskFactory
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferProtocol
import com.branoro.transfer.TransferTask
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.FileSDK
import com.drarezo.imfile.api.request.From
import im.transfer.TransferRequest
import im.transfer.transferProtocol
import im.transfer.upload.bucket.BucketRequest
import im.transfer.upload.state.FileStateRequest
import java.util.UUID

/**
 * Uploads go out over the protocol Transfer.sendProtocolSelector picks for the message; downloads
 * come over the protocol the message names. Both file-server protocols run in ImFileTask, the
 * object store (MideaOSS) in OssTask.
 */
class DefaultTaskFactory : TaskFactory {

    /**
     * Any protocol other than the three listed gets null, so callers must handle the case of no
     * task.
     */
    override fun createTask(request: TransferRequest): TransferTask? = when (request.protocol) {
        TransferProtocol.IMFileV4, TransferProtocol.IMFileV5 -> ImFileTask(request)
        TransferProtocol.MideaOSS -> OssTask(request)
        else -> null
    }

    override fun requestForFile(filePath: String, tag: Any): TransferRequest.StartParams? {
        val id = UUID.randomUUID().toString()
        // A tag that is not an IMMessage hands a null subtype to the selector.
        val request = when (val protocol = Transfer.sendProtocolSelector((tag as? IMMessage)?.messageSubType)) {
            // The IM bucket falls back to FileSDK.DEFAULT_IM_BUCKET when none is set for From.IM;
            // the OSS branch uses AppConfig's bucket, which is an empty string until setOssConfig
            // runs.
            TransferProtocol.IMFileV5 -> BucketRequest(id, filePath, tag, FileSDK.getBucket(From.IM) ?: FileSDK.DEFAULT_IM_BUCKET)
            TransferProtocol.MideaOSS -> FileStateRequest(id, filePath, tag, AppConfig.ossConfig.bucket)
            // This return leaves the function, so UNKNOWN yields null instead of StartParams.
            TransferProtocol.UNKNOWN -> return null
            else -> TransferRequest(id, protocol, TransferMethod.UPLOAD, filePath, filePath, null, tag)
        }
        return TransferRequest.StartParams(request)
    }

    override fun requestForMessage(msg: IMMessage, savePath: String?): TransferRequest.StartParams? {
        val protocol = msg.transferProtocol
        val file = ImMessageFileHelper.elementFile(msg)
        // An IMFileV4 message is keyed by taskId, any other by fileKey; a null key returns null,
        // so for example a v5 message without a fileKey gets no download request.
        val key = (if (protocol == TransferProtocol.IMFileV4) file.taskId else file.fileKey) ?: return null
        return TransferRequest.StartParams(
            TransferRequest(key, protocol, TransferMethod.DOWNLOAD, key, null, savePath, msg))
    }
}
