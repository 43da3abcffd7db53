package app.oss.core.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A file the object store client transfers: where it is, its MD5 and how far it has got.
 */
@Entity(tableName = "FileInfo")
class FileInfo(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String,
    @ColumnInfo(name = "path")
    var path: String
) {
    @ColumnInfo(name = "modify")
    var modifiedTime: Long = 0

    @ColumnInfo(name = "md5")
    var md5: String = ""

    @ColumnInfo(name = "sofar")
    var sofarBytes: Long = 0

    @ColumnInfo(name = "total")
    var totalBytes: Long = 0

    @ColumnInfo(name = "error")
    var errMsg: String? = null

    @ColumnInfo(name = "state")
    var state: String? = null
}
