/*
 * Gives every TransferListener callback an empty body; being open, subclasses override only the
 * callbacks they need.
 */
package im.transfer

import com.branoro.transfer.TransferListener
import com.branoro.transfer.TransferStateInfo

open class NoOpTransferListener : TransferListener {
    override fun onCancel(request: TransferRequest) {}

    override fun onFail(request: TransferRequest, e: Throwable?) {}

    override fun onProcess(request: TransferRequest, info: TransferStateInfo?) {}

    override fun onStart(request: TransferRequest, info: TransferStateInfo?) {}

    override fun onSuccess(request: TransferRequest, info: TransferStateInfo?) {}
}
