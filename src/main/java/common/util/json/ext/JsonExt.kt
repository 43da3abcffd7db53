package common.util.json.ext

import com.google.gson.JsonObject

/** The member's text when it is a JSON primitive, else null (also for a null object). */
fun JsonObject?.optString(name: String): String? {
    val element = this?.get(name) ?: return null
    return if (element.isJsonPrimitive) element.asString else null
}
