/*
 * Wraps every response or error in a ResponseDeliveryRunnable and runs it on the executor, so
 * request callbacks leave the dispatcher thread. The Handler constructor turns handler.post into
 * an Executor, so delivery lands on that Handler's looper thread. Errors become a failed
 * UploadResponse, so one runnable handles both outcomes.
 */
package app.upload.task

import android.os.Handler
import com.branoro.oss.internal.OssTaskDelivery
import com.branoro.oss.internal.OssUploadRequest
import java.util.concurrent.Executor

/**
 * Delivers responses and errors to their requests through the given executor.
 */
internal class ExecutorDelivery(private val executor: Executor) : OssTaskDelivery {

    @Suppress("unchecked_cast")
    override fun postResponse(request: OssUploadRequest<*>, response: UploadResponse<*>) {
        postResponse(request, response, null)
    }
    constructor(handler: Handler) : this(Executor { command -> handler.post(command) })
    @Suppress("unchecked_cast")
    override fun postResponse(
        request: OssUploadRequest<*>, response: UploadResponse<*>, callback: Runnable?
    ) {
        // The unchecked cast lets the runnable pass an untyped result into execute.
        executor.execute(
            ResponseDeliveryRunnable(
                request as OssUploadRequest<Any?>, response, callback
            )
        )
    }

    @Suppress("unchecked_cast")
    override fun postError(request: OssUploadRequest<*>, error: Throwable) {
        executor.execute(
            ResponseDeliveryRunnable(
                request as OssUploadRequest<Any?>,
                UploadResponse.fromError(error), null
            )
        )
    }

}
