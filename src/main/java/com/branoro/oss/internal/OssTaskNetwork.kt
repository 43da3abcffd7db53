/*
 * Declares the call that performs one upload request and returns its response, or throws on server
 * or I/O failure.
 */
package com.branoro.oss.internal

import app.upload.task.UploadResponse
import com.branoro.oss.rest.ServerException
import java.io.IOException

interface OssTaskNetwork {
    @Throws(ServerException::class, IOException::class)
    fun request(request: OssUploadRequest<*>): UploadResponse<*>
}
