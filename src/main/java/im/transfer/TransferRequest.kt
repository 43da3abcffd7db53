package im.transfer

import com.branoro.transfer.TransferListener
import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferProtocol
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One transfer asked of Transfer. key is what the file was known by when the request was made
 * (the local path of an upload); path is where it ended up (the server's key of an upload, the
 * local file of a download), set once it is done.
 */
open class TransferRequest(
    val id: String,
    val protocol: TransferProtocol,
    val method: TransferMethod,
    val key: String,
    val sourcePath: String?,
    val targetPath: String?,
    val tag: Any?
) {
    var path: String? = null
    var thumbLevel = 0
    val listeners: MutableList<TransferListener> = CopyOnWriteArrayList()

    fun fileKey(): String? = path

    /**
     * A request being filled in before it starts.
     */
    class StartParams(val request: TransferRequest) {
        fun setThumbLevel(thumbLevel: Int) = apply { request.thumbLevel = thumbLevel }

        fun listener(listener: TransferListener) = apply { request.listeners.add(listener) }

        fun setTransferListener(listener: TransferListener) = listener(listener)

        fun build() = request
    }
}
