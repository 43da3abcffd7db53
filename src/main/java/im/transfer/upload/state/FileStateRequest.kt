package im.transfer.upload.state

import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferProtocol
import im.transfer.TransferRequest

/**
 * An upload to the object store (MideaOSS); its file key is known once it is done.
 */
class FileStateRequest(id: String, key: String, tag: Any?, private val ossBucketId: String) :
    TransferRequest(id, TransferProtocol.MideaOSS, TransferMethod.UPLOAD, key, key, null, tag) {

    fun bucketId(): String = ossBucketId
}
