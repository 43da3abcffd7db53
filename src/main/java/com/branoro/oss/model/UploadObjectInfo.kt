/*
 * Room entity and Parcelable record of one upload, keyed by id, storing its upload id, app,
 * bucket, md5, file path and part size.
 */
package com.branoro.oss.model

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity(tableName = "uploadObjectInfo")
data class UploadObjectInfo(
    @ColumnInfo(name = "uploadId")
    var uploadId: String,
    @ColumnInfo(name = "appId")
    var appId: String,
    @ColumnInfo(name = "bucket")
    var bucket: String,
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String,
    @ColumnInfo(name = "md5")
    var md5: String,
    @ColumnInfo(name = "filePath")
    var filePath: String,
    @ColumnInfo(name = "partSize")
    var partSize: Long,
) : Parcelable {
    @Ignore
    var parts: List<PartsBean>? = null
}
