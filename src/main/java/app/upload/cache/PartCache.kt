/*
 * Tracks, per upload id, the parts already uploaded, so progress can be summed from their sizes.
 * Every method is synchronized on this object, which makes the create-if-missing step and list
 * changes atomic, and getParts hands out a copy.
 */
package app.upload.cache

import com.branoro.oss.model.PartsBean
import java.util.concurrent.ConcurrentHashMap

object PartCache {

    private val cache = ConcurrentHashMap<String, ArrayList<PartsBean>>()

    @Synchronized
    fun hasPart(id: String, partNumber: Int): Boolean {
        // Side effect: even a query creates an empty list for an unknown id.
        cache[id] ?: ArrayList<PartsBean>().let { cache[id] = it }

        // 检查此[id]对应的切片信息是否存在
        return cache[id]?.findLast {
            // Part numbers are kept as strings, so 3 matches partid "3".
            it.partid == partNumber.toString()
        } != null
    }

    @Synchronized
    fun removeParts(id: String) {
        cache.remove(id)
    }

    @Synchronized
    fun getParts(id: String): List<PartsBean>? = cache[id]?.let { ArrayList(it) }

    /**
     * 获取[id]对应的所有切片的大小总和
     *
     * @param [id] id
     * @return 指定切片大小总和
     */
    @Synchronized
    fun getTotalSize(id: String) = cache[id]?.sumOf { it.size.toLong() } ?: 0L

    @Synchronized
    fun addPart(id: String, part: PartsBean) {
        cache[id] ?: ArrayList<PartsBean>().let { cache[id] = it }
        // Nothing is deduplicated, so a part added twice is counted twice by getTotalSize.
        cache[id]?.add(part)
    }

    @Synchronized
    fun addParts(id: String, parts: List<PartsBean>) {
        cache[id] ?: ArrayList<PartsBean>().let { cache[id] = it }
        cache[id]?.addAll(parts)
    }
}
