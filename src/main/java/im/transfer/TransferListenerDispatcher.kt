/*
 * Broadcasts each transfer callback to every registered listener in insertion order.
 */
package im.transfer

import com.branoro.transfer.TransferListener
import com.branoro.transfer.TransferStateInfo

/**
 * 组合模式的监听链
 * 因为 add remove onStart onSuccess onCancel 等方法会出现线程安全问题
 * 所以这里做了一个同步处理
 */
object TransferListenerDispatcher : TransferListener {

    /**
     * The list itself is the lock for all reads, writes and broadcasts.
     */
    val listeners = mutableListOf<TransferListener>()

    fun hasListener(listener: TransferListener): Boolean {
        synchronized(listeners){
            return listeners.contains(listener)
        }
    }

    fun addListener(listener: TransferListener){
        synchronized(listeners){
            // Duplicates are allowed; a listener added twice is called twice per event, so callers
            // can check hasListener first.
            listeners.add(listener)
        }
    }

    fun removeListener(listener: TransferListener){
        synchronized(listeners){
            // Removes only the first equal entry.
            listeners.remove(listener)
        }
    }

    override fun onCancel(request: TransferRequest) {
        synchronized(listeners){
            // Callbacks run while the lock is held, so a slow listener blocks registration and
            // other broadcasts from other threads.
            listeners.forEach { it.onCancel(request) }
        }
    }

    override fun onFail(request: TransferRequest, e: Throwable?) {

        synchronized(listeners){
            listeners.forEach { it.onFail(request, e) }
        }

    }

    override fun onProcess(request: TransferRequest, info: TransferStateInfo?) {
        synchronized(listeners){
            listeners.forEach { it.onProcess(request, info) }
        }
    }

    override fun onStart(request: TransferRequest, info: TransferStateInfo?) {
        synchronized(listeners){
            listeners.forEach { it.onStart(request, info) }
        }
    }

    override fun onSuccess(request: TransferRequest, info: TransferStateInfo?) {
        synchronized(listeners){
            listeners.forEach { it.onSuccess(request, info) }
        }
    }
}
