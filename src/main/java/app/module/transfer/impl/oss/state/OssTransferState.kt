package app.module.transfer.impl.oss.state

import com.drarezo.im.api.model.IMMessage

/**
 * The object-store (OSS) transfers of messages. DefaultTaskFactory starts none (it makes tasks
 * for the IM file servers only), so there is never one to stop.
 */
object OssTransferState {
    @JvmStatic
    fun cancel(msg: IMMessage) {
    }
}
