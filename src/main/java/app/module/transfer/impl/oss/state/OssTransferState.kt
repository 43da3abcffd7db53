package app.module.transfer.impl.oss.state

import com.branoro.transfer.TransferTask
import com.drarezo.im.api.model.IMMessage
import im.transfer.ImMessageFilePaths
import java.util.concurrent.ConcurrentHashMap

/**
 * The object-store (OSS) transfers of messages that are under way, by the message's task id.
 */
object OssTransferState {
    val tasks = ConcurrentHashMap<String, TransferTask>()

    @JvmStatic
    fun cancel(msg: IMMessage) {
        ImMessageFilePaths.getTaskId(msg)?.let { tasks[it]?.cancel() }
    }
}
