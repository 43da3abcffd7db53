package com.branoro.oss.db

import androidx.room.Dao
import app.oss.core.model.FileInfo

/**
 * The FileInfo table (FileInfoDaoImpl holds the statements).
 */
@Dao
interface OssFileInfoDao {
    fun delete(vararg files: FileInfo): Int

    fun insert(file: FileInfo): Long

    fun query(id: String): FileInfo?

    fun delete(id: String): Int
}
