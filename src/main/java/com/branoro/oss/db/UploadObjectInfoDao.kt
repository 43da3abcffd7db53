/*
 * Room access to stored UploadObjectInfo rows: list all, fetch or remove one by id, or save one.
 * fetchUploadObjectInfo returns a nullable value for an absent id.
 */
package com.branoro.oss.db

import androidx.room.Dao
import com.branoro.oss.model.UploadObjectInfo

/**
 * The uploadObjectInfo table (UploadObjectInfoDaoImpl holds the statements).
 */
@Dao
interface UploadObjectInfoDao {
    fun all(): List<UploadObjectInfo>

    fun fetchUploadObjectInfo(id: String): UploadObjectInfo?

    fun removeById(id: String): Int

    fun save(uploadObjectInfo: UploadObjectInfo)
}
