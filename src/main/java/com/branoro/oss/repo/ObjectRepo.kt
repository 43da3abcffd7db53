package com.branoro.oss.repo

import com.branoro.oss.model.UploadObjectInfo

/**
 * Where the upload id and part size of an unfinished multipart upload are kept for resuming.
 */
interface ObjectRepo {
    fun fetchUploadObjectInfo(id: String, bucket: String, appId: String): UploadObjectInfo?

    fun removeUploadObjectInfo(id: String, bucket: String, appId: String)

    fun saveUploadObjectInfo(uploadObjectInfo: UploadObjectInfo)
}
