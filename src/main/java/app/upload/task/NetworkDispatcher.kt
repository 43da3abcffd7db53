/*
 * A background thread that takes queued requests one at a time, sends each through the network,
 * and hands the response or any thrown error to the delivery. quit sets a volatile flag and
 * interrupts the thread. run returns only when an interrupt arrives with that flag set; other
 * interrupts just resume the loop. Cancelled requests are removed from their queue without a
 * network call.
 */
package app.upload.task

import android.os.Process
import com.branoro.oss.internal.OssTaskDelivery
import com.branoro.oss.internal.OssTaskNetwork
import com.branoro.oss.internal.OssUploadRequest
import java.util.concurrent.BlockingQueue

internal class NetworkDispatcher(
    var network: OssTaskNetwork,
    var queue: BlockingQueue<OssUploadRequest<*>>,
    var delivery: OssTaskDelivery
) :
    Thread() {

    @Volatile
    private var quit: Boolean = false

    /**
     * Forces this dispatcher to quit immediately. If any requests are still in
     * the queue, they are not guaranteed to be processed.
     */
    fun quit() {
        quit = true
        interrupt()
    }

    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        while (true) {
            try {
                processNext()
            } catch (e: InterruptedException) {
                // The interrupt status is restored before exiting so the thread's caller can still
                // see it.
                if (quit) {
                    Thread.currentThread().interrupt()
                    return
                }
            }
        }
    }

    private fun processNext() {
        val request = queue.take()
        processRequest(request)
    }

    private fun processRequest(request: OssUploadRequest<*>) {
        // Stage 1 marks the start of dispatch; execute later reports stage 2.
        request.notifyProgress(1)
        try {
            if (request.isCancelled) {
                request.removeFromQueue()
                return
            }
            val networkResponse = network.request(request)
            delivery.postResponse(request, networkResponse)
        } catch (error: Throwable) {
            delivery.postError(request, error)
        }
    }
}
