/*
 * Forwards each callback to a listener held only through a WeakReference, so registering this
 * wrapper does not keep the target alive.
 */
package im.transfer

import com.branoro.transfer.TransferListener
import com.branoro.transfer.TransferStateInfo
import java.lang.ref.WeakReference

class WeakTransferListener(listener: TransferListener) : TransferListener {

    /**
     * Once the target is collected, every callback becomes a silent no-op, while the wrapper
     * itself stays wherever it was registered.
     */
    private val listenerRef = WeakReference<TransferListener>(listener)

    override fun onCancel(request: TransferRequest) {
        listenerRef.get()?.onCancel(request)
    }

    override fun onFail(request: TransferRequest, e: Throwable?) {
        listenerRef.get()?.onFail(request, e)
    }

    override fun onProcess(request: TransferRequest, info: TransferStateInfo?) {
        listenerRef.get()?.onProcess(request, info)
    }

    override fun onStart(request: TransferRequest, info: TransferStateInfo?) {
        listenerRef.get()?.onStart(request, info)
    }

    override fun onSuccess(request: TransferRequest, info: TransferStateInfo?) {
        listenerRef.get()?.onSuccess(request, info)
    }
}
