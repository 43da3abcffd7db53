package app.upload.request

import app.oss.util.Md5Utils
import com.branoro.oss.api.OssUploadListener
import java.io.File

/**
 * One file to put into the object store; its id is the file's MD5, which is also the object's name.
 */
class UploadRequest(
    val filePath: String,
    val bucket: String = UploadDefaults.bucket(),
    val appId: String = UploadDefaults.appId(),
    val fromUser: String? = null
) {
    val id: String by lazy { Md5Utils.md5OfFilePath(filePath) }
    val totalSize: Long = File(filePath).length()
    var partSize: Long = UploadDefaults.defaultPartSize()
    val listeners: MutableList<OssUploadListener> = ArrayList()
}
