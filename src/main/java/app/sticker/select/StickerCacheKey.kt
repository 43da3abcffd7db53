/*
 * Glide cache key for one sticker image. Equality and hashing use the id and the update time
 * passed to the constructor. The disk key uses its own update time: when that time is 0, it is
 * read once from the sticker DAO and kept in this key.
 */
package app.sticker.select

import android.content.Context
import app.sticker.dao.StickerDaoProvider
import com.bumptech.glide.load.Key
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.jvm.JvmOverloads

class StickerCacheKey @JvmOverloads constructor(private val context: Context, private val stickerId: String, private var updateTime: Long = 0L) : Key {
    private var diskUpdateTime = updateTime
    override fun equals(other: Any?): Boolean {
        return (other is StickerCacheKey)
                && stickerId == other.stickerId
                && updateTime == other.updateTime
    }

    override fun hashCode(): Int {
        var result = stickerId.hashCode()
        result = 31 * result + (updateTime xor (updateTime ushr 32)).toInt()
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        if (diskUpdateTime == 0L) {
            // A sticker missing from the DAO gets -1. That is not 0, so the DAO is not queried
            // again for this key.
            diskUpdateTime = (StickerDaoProvider.getStickerDao(context).queryForId(stickerId))?.updateTime ?: -1L
        }
        // The 12-byte buffer holds the long in its first 8 bytes, and the id bytes follow it in
        // the digest.
        messageDigest.update(ByteBuffer.allocate(12).putLong(diskUpdateTime).array())
        messageDigest.update(stickerId.toByteArray(Key.CHARSET))
    }
}
