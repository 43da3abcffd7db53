/*
 * Builds a locale-to-text map from a JSON array. For each object element it reads locale.name as
 * the key and value as the text, and it skips elements that are not objects.
 */
package sticker.support

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.drarezo.sticker.model.StickerLocaleMap
import java.lang.reflect.Type

class StickerLocaleMapDeserializer : JsonDeserializer<StickerLocaleMap?> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): StickerLocaleMap? {
        val map = StickerLocaleMap()
        if (json.isJsonArray) {
            for (element: JsonElement in json.asJsonArray) {
                if (element.isJsonObject) {
                    val localeName: String = element.asJsonObject["locale"].asJsonObject["name"].asString
                    val value: String = element.asJsonObject["value"].asString
                    map.put(localeName, value)
                }
            }
        }
        // A non-array input, or an array with no object elements, returns null rather than an
        // empty map.
        return if (map.isEmpty()) null else map
    }
}
