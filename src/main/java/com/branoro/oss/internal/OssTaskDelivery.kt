/*
 * Declares how a finished upload request's response, with an optional runnable, or its error is
 * posted back.
 */
package com.branoro.oss.internal

import app.upload.task.UploadResponse

interface OssTaskDelivery {
    fun postResponse(request: OssUploadRequest<*>, response: UploadResponse<*>)
    fun postResponse(request: OssUploadRequest<*>, response: UploadResponse<*>, runnable: Runnable?)
    fun postError(request: OssUploadRequest<*>, error: Throwable)
}
