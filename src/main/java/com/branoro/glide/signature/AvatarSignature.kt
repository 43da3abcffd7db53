/*
 * Builds a Glide cache key for one avatar from an id and a timestamp string kept in the shared
 * preferences. The constructor reads the stored timestamp for the id, or stores the current time
 * if there is none. `equals`, `hashCode` and `updateDiskCacheKey` all combine the id with that
 * timestamp, so a cached image stays valid until the stored value for the id changes.
 * `updateTimestamp` re-reads the entry after it has been replaced elsewhere.
 */
package com.branoro.glide.signature

import android.content.Context
import com.bumptech.glide.load.Key
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.McPreferences
import java.security.MessageDigest

open class AvatarSignature(context: Context, id: String) : Key {

    lateinit var context: Context
    private val signatureId: String
    lateinit var timestamp: String

    init {
        signatureId = id
        this.context = context.applicationContext
        timestamp = getOrCreateTimestamp(signatureId)
    }

    /**
     * Returns the stored value for the id, or saves the current millis the first time, so later
     * instances with the same id share one timestamp.
     */
    fun getOrCreateTimestamp(id: String): String {
        var timeStamp: String? = AVATAR_PREFERENCES.getString(id, null)
        if (timeStamp == null) {
            timeStamp = System.currentTimeMillis().toString()
            AVATAR_PREFERENCES.putString(id, timeStamp)
        }
        return timeStamp
    }

    override fun equals(other: Any?): Boolean {
        if (other is AvatarSignature) {
            return signatureId == other.signatureId && timestamp == other.timestamp
        }
        return false
    }

    override fun hashCode(): Int {
        var result = signatureId.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    /**
     * Leaves out the timestamp, so two unequal signatures can print the same text.
     */
    override fun toString(): String {
        return "AvatarSignature{" +
                "id=" + signatureId +
                "}"
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(signatureId.toByteArray(Key.CHARSET))
        messageDigest.update(timestamp.toByteArray(Key.CHARSET))
    }

    /**
     * Picks up a new value only if the preference entry was changed or removed elsewhere;
     * otherwise the key stays the same.
     */
    open fun updateTimestamp() {
        timestamp = getOrCreateTimestamp(signatureId)
    }

    companion object {

        val AVATAR_PREFERENCES: McPreferences = McPreferences.newInstance("mc_profile", 2)

        @JvmStatic
        fun generateCacheKey(id: String, appkey: String? = MucSdk.appKey()): String {
            return "$id@$appkey"
        }
    }
}
