package com.branoro.oss.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.oss.core.model.FileInfo
import com.branoro.oss.model.UploadObjectInfo

/**
 * The object store client's database (OssRoomDatabase_Impl is its Room implementation).
 */
@Database(entities = [FileInfo::class, UploadObjectInfo::class], version = 2)
abstract class OssRoomDatabase : RoomDatabase() {
    abstract fun getFileInfoDao(): OssFileInfoDao

    abstract fun getUploadObjectInfoDao(): UploadObjectInfoDao
}
