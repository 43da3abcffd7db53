package im.transfer.upload.bucket

import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferProtocol
import com.drarezo.imfile.api.model.Bucket
import im.transfer.TransferRequest

/**
 * An upload into a file-server bucket (IMFileV5); its file key is known once it is done.
 */
class BucketRequest(id: String, key: String, tag: Any?, private val fileBucket: Bucket) :
    TransferRequest(id, TransferProtocol.IMFileV5, TransferMethod.UPLOAD, key, key, null, tag) {

    fun bucket(): Bucket = fileBucket
}
