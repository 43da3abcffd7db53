/*
 * Declares storage for download task records keyed by id, with saveTask recording progress, md5,
 * path, state and an optional error.
 */
package com.branoro.transfer.impl.oss

import app.oss.core.model.FileInfo

interface OssDownloadTaskRepo {
    fun fetch(id: String): FileInfo?
    fun fetchPath(id: String): String?
    fun remove(id: String)
    fun saveTask(
        id: String,
        md5: String,
        path: String,
        soFar: Long,
        total: Long,
        state: String,
        e: Throwable? = null
    )
}
