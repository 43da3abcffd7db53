/*
 * Stores download task records by passing each call to the OssRepository instance fetched from the
 * context every time. saveTask packs id, path, md5, progress, state and error text into a FileInfo
 * stamped with the current time, then inserts it; fetchPath reads only the path from the same
 * lookup.
 */
package com.branoro.transfer.impl.oss

import android.content.Context

import com.branoro.oss.db.OssRepository

import app.oss.core.model.FileInfo

class DbOssDownloadTaskRepo(@JvmField val context: Context) : OssDownloadTaskRepo {

    override fun fetch(id: String): FileInfo? {
        return OssRepository.getInstance(context).query(id)
    }

    override fun fetchPath(id: String): String? {
        // Gives null when no record matches the id.
        return OssRepository.getInstance(context).query(id)?.path
    }

    override fun saveTask(
        id: String,
        md5: String,
        path: String,
        soFar: Long,
        total: Long,
        state: String,
        e: Throwable?
    ) {
        OssRepository.getInstance(context).insert(FileInfo(id, path).apply {
            modifiedTime = System.currentTimeMillis()
            this.md5 = md5
            sofarBytes = soFar
            totalBytes = total
            this.state = state
            // Null when no throwable is passed or its message is null.
            errMsg = e?.message
        })
    }

    override fun remove(id: String) {
        OssRepository.getInstance(context).delete(id)
    }
}
