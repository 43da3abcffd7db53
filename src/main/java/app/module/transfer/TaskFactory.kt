package app.module.transfer

import com.branoro.transfer.TransferTask
import com.drarezo.im.api.model.IMMessage
import im.transfer.TransferRequest

/**
 * Makes the requests and tasks of Transfer; null where it does not know the protocol.
 */
interface TaskFactory {
    fun createTask(request: TransferRequest): TransferTask?

    fun requestForFile(filePath: String, tag: Any): TransferRequest.StartParams?

    fun requestForMessage(msg: IMMessage, savePath: String?): TransferRequest.StartParams?
}
