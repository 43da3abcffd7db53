/*
 * Keeps upload object info in a concurrent map so an unfinished multipart upload can be looked up
 * again. Saving builds the key from the info's own id, bucket and appId, so fetch and remove with
 * the same three values reach that entry.
 */
package app.upload.cache

import com.branoro.oss.model.UploadObjectInfo
import com.branoro.oss.repo.ObjectRepo
import java.util.concurrent.ConcurrentHashMap

class InMemoryObjectRepo: ObjectRepo {
    val infoById = ConcurrentHashMap<String, UploadObjectInfo>()

    override fun fetchUploadObjectInfo(id: String, bucket: String, appId: String): UploadObjectInfo? {
        return infoById[buildKey(id, bucket, appId)]
    }

    override fun removeUploadObjectInfo(id: String, bucket: String, appId: String) {
        infoById.remove(buildKey(id, bucket, appId))
    }

    override fun saveUploadObjectInfo(uploadObjectInfo: UploadObjectInfo) {
        val key = uploadObjectInfo.keyOf()

        infoById[key] = uploadObjectInfo
    }

    private fun UploadObjectInfo.keyOf() = buildKey(id, bucket, appId)

    /**
     * For appId "a", bucket "b" and id "c" the key is "a-b-c".
     */
    private fun buildKey(id: String, bucket: String, appId: String) = "$appId-$bucket-$id"
}
