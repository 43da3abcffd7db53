/*
 * Extension helpers and key constants that bridge IM and app types to the transfer library: they
 * resolve a message's protocol, start requests and wrap error and state objects as
 * TransferException and TransferStateInfo.
 */
package im.transfer

import app.download.TransferProgressEvent
import app.upload.request.UploadState
import app.transfer.adapter.FileStateInfoAdapter
import app.transfer.state.SizedStateInfo
import app.transfer.state.UploadTaskStateInfo
import com.drarezo.im.api.events.FileErrorEvent
import com.drarezo.im.api.model.FileStateInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferException
import com.branoro.transfer.TransferProtocol
import com.branoro.transfer.TransferStateInfo
import com.branoro.transfer.TransferTask

const val PROTOCOL_KEY = "file_send_protocol"

const val IMAGE_PROTOCOL_KEY = "file_send_image_protocol"

const val OSS_CONFIG_KEY = "oss_config"

/**
 * Serializes the message first, then resolves from the element's protocol name, taskId and
 * fileKey.
 */
val IMMessage.transferProtocol
    get() : TransferProtocol {
        ImMessageFileHelper.serial(this)
        val file = ImMessageFileHelper.elementFile(this)
        return Transfer.resolveProtocol(file.protocol, file.taskId, file.fileKey)
    }

/**
 * Delegates to the wrapped request, so both start paths end in Transfer.startTransfer.
 */
fun TransferRequest.StartParams.start(): TransferTask = request.start()

fun TransferRequest.start(): TransferTask = Transfer.startTransfer(this)

/**
 * Only the event's code is carried into the exception.
 */
fun FileErrorEvent.toException() =
    TransferException(
        code
    )


fun TransferProgressEvent.toTransferStateInfo(current: Long, total: Long): TransferStateInfo =
    SizedStateInfo(
        this,
        current,
        total
    )

fun FileStateInfo.toTransferStateInfo(): TransferStateInfo = FileStateInfoAdapter(
    this
)

fun UploadState.toTransferStateInfo(): TransferStateInfo = UploadTaskStateInfo(
    this
)
