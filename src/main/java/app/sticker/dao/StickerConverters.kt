/*
 * Lets Room keep a StickerLocaleMap in a JSON text column, using a fresh Gson instance for each
 * conversion.
 */
package app.sticker.dao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.drarezo.sticker.model.StickerLocaleMap

class StickerConverters {

    @TypeConverter
    fun toJson(json: StickerLocaleMap?): String? {
        return Gson().toJson(json)
    }

    @TypeConverter
    fun fromJson(json: String?): StickerLocaleMap? {
        // Gson returns null for a null string, so a null column maps back to null.
        return Gson().fromJson(json, StickerLocaleMap::class.java)
    }

}
