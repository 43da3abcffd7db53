/*
 * Every getter goes through member, which folds a null object, an absent key and a JSON null into
 * one null, then converts or type-checks the element.
 */
package app.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reads members of Gson JSON objects; a missing or JSON null member gives null, 0 or false. */
public final class JsonUtils {

    private JsonUtils() {
    }

    private static JsonElement member(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public static String getString(JsonObject object, String key) {
        return asString(member(object, key));
    }

    /**
     * A present member that is not a number, such as a non-numeric string, makes Gson throw
     * instead of returning 0.
     */
    public static int getInt(JsonObject object, String key) {
        JsonElement element = member(object, key);
        return element == null ? 0 : element.getAsInt();
    }

    public static long getLong(JsonObject object, String key) {
        JsonElement element = member(object, key);
        return element == null ? 0 : element.getAsLong();
    }

    public static boolean getBoolean(JsonObject object, String key) {
        JsonElement element = member(object, key);
        // Gson reads non-boolean primitives by parsing their text, so the string TRUE gives true
        // while the number 1 gives false.
        return element != null && element.getAsBoolean();
    }

    public static JsonObject getJsonObject(JsonObject object, String key) {
        JsonElement element = member(object, key);
        // A member of another type, such as a string, gives null rather than an exception.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public static JsonArray getJsonArray(JsonObject object, String key) {
        JsonElement element = member(object, key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    /** A primitive's text, or the JSON of an object or array. */
    public static String asString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Objects and arrays come back as JSON text, so getString on {"a":{"b":1}} with key a
        // gives {"b":1}.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
