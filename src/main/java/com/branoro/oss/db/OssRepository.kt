/*
 * Puts query, insert and delete by id in front of OssFileInfoDao, with one repository shared
 * through getInstance.
 */
package com.branoro.oss.db

import android.content.Context
import androidx.room.Room
import app.oss.core.model.FileInfo

/**
 * The object-store (OSS) client's local store, kept on the application context: the FileInfo
 * table of OssRoomDatabase.
 */
class OssRepository(context: Context) {
    val context: Context = context.applicationContext ?: context

    /**
     * Lazy, so the Room database "oss.db" is built on the first query, insert or delete, not in
     * the constructor.
     */
    private val fileInfoDao by lazy {
        Room.databaseBuilder(this.context, OssRoomDatabase::class.java, "oss.db").build().getFileInfoDao()
    }

    fun query(id: String): FileInfo? = fileInfoDao.query(id)

    fun insert(file: FileInfo): Long = fileInfoDao.insert(file)

    fun delete(id: String): Int = fileInfoDao.delete(id)

    companion object {
        @Volatile
        private var instance: OssRepository? = null

        @JvmStatic
        fun getInstance(context: Context): OssRepository =
            instance ?: synchronized(this) { instance ?: OssRepository(context).also { instance = it } }
    }
}
