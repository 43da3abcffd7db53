/*
 * Skips cancelled requests. Otherwise it routes the result to execute or the error to fail, then
 * removes the request from its queue and runs the optional callback.
 */
package app.upload.task

import com.branoro.oss.internal.OssUploadRequest

/**
 * A Runnable used for delivering network responses to a request.
 */
internal class ResponseDeliveryRunnable(
    private val request: OssUploadRequest<Any?>,
    private val response: UploadResponse<*>,
    private val callback: Runnable?
) : Runnable {
    override fun run() {
        if (request.isCancelled) {
            request.removeFromQueue()
            return
        }
        if (response.isSuccess) {
            // The result may be null and is passed through unchecked.
            request.execute(response.result)
        } else {
            // isSuccess is false only when error is non-null, so the !! holds here.
            request.fail(response.error!!)
        }

        // 请求处理完毕，将其释放
        request.removeFromQueue()
        callback?.run()
    }
}
