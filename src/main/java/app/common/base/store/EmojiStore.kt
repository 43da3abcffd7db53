/*
 * Keeps each user's last emoji and last cover as JSON strings in one private preferences file,
 * with one lazily created instance per process.
 */
package app.common.base.store

import android.content.Context
import android.content.SharedPreferences

/** Per-user red packet choices kept on the device: the last emoji (JSON) and the last used cover (JSON). */
class EmojiStore private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("lm_emoji_store", Context.MODE_PRIVATE)

    /**
     * Keys are the prefix followed by the uid. A null uid turns into the literal key emoji_null.
     */
    fun loadEmojiInfo(uid: String?): String? = preferences.getString("emoji_$uid", null)

    /**
     * apply writes to disk in the background, while the new value can be read back at once.
     */
    fun saveEmojiInfo(uid: String?, json: String?) = preferences.edit().putString("emoji_$uid", json).apply()

    fun getLastUsedCover(uid: String?): String? = preferences.getString("cover_$uid", null)

    fun saveLastCover(uid: String?, json: String?) = preferences.edit().putString("cover_$uid", json).apply()

    companion object {
        @Volatile
        private var instance: EmojiStore? = null

        // Uses double-checked locking on the volatile field. The instance holds the application
        // context, so it keeps no activity alive.
        @JvmStatic
        fun getInstance(context: Context): EmojiStore =
            instance ?: synchronized(this) { instance ?: EmojiStore(context).also { instance = it } }
    }
}
