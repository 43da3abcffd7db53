/*
 * Callbacks for one upload's lifecycle. Each receives the UploadRequest; the four other than
 * onCancel also get a nullable UploadState, and onFail adds a nullable Throwable.
 */
package com.branoro.oss.api

import app.upload.request.UploadRequest
import app.upload.request.UploadState

/**
 * Told what happens to an upload that UploadManager runs.
 */
interface OssUploadListener {
    fun onStart(request: UploadRequest, state: UploadState?)

    fun onProcess(request: UploadRequest, state: UploadState?)

    fun onSuccess(request: UploadRequest, state: UploadState?)

    fun onFail(request: UploadRequest, state: UploadState?, throwable: Throwable?)

    fun onCancel(request: UploadRequest)
}
