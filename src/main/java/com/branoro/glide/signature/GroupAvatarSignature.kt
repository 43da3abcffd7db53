/*
 * Extends the avatar signature of a team with the avatar timestamp of one member uid. The member's
 * timestamp is stored under the key `generateCacheKey(uid)`. It counts only while the uid occurs
 * inside `topAccountArrStr`. When it counts, equality, hash and disk key all include it, so
 * changing that member's stored timestamp invalidates the cached group image too.
 */
package com.branoro.glide.signature

import android.content.Context
import android.text.TextUtils
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class GroupAvatarSignature(context: Context, teamId: String, private var topAccountArrStr: String?, uid: String? = null) : AvatarSignature(context, teamId) {
    val uid: String? = uid
    /**
     * Runs after the parent constructor. It holds the uid's own avatar timestamp, or "" when there
     * is no uid.
     */
    private var uidCacheKey: String = if (uid == null) "" else getOrCreateTimestamp(AvatarSignature.Companion.generateCacheKey(uid))

    private fun containsUid(): Boolean {
        // A plain substring test on the account string; false when either string is null or empty.
        return !TextUtils.isEmpty(topAccountArrStr) && !TextUtils.isEmpty(uid) && topAccountArrStr!!.contains(uid!!)
    }

    override fun equals(other: Any?): Boolean {
        return if (other !is GroupAvatarSignature) {
            false
        } else if (containsUid()) {
            // The uid part is compared only when this instance's uid is present in its account
            // string.
            super.equals(other) && uidCacheKey == other.uidCacheKey
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return if (containsUid()) {
            super.hashCode() * 31 + uidCacheKey.hashCode()
        } else super.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        super.updateDiskCacheKey(messageDigest)
        if (containsUid()) {
            messageDigest.update(uidCacheKey.toByteArray(Key.CHARSET))
        }
    }

    override fun updateTimestamp() {
        super.updateTimestamp()
        // Refreshes the team timestamp first and then the member's, so both parts of the key
        // follow their preference entries.
        uidCacheKey = if (uid == null) "" else getOrCreateTimestamp(AvatarSignature.Companion.generateCacheKey(uid!!))
    }
}
