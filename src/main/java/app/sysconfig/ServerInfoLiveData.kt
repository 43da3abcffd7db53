/*
 * Caches JSON objects per code as LiveData. updateServerInfos rebuilds the whole map from a result
 * list and posts it. getValue reads one string field from the current map and returns null when
 * the map, code or key is missing.
 */
package app.sysconfig

import androidx.lifecycle.LiveData

import com.google.gson.JsonObject
import com.drarezo.sysconfig.ServerInfoResult

import java.util.HashMap

class ServerInfoLiveData(value: Map<String, JsonObject>) :
    LiveData<Map<String, JsonObject>>(value) {

    fun getValue(code: String, key: String): String? {
        val value = value
        return if (value != null) {
            val info = value[code]
            if (info != null) {
                val jsonElement = info.get(key)
                jsonElement?.asString
            } else null
        } else null
    }

    fun updateServerInfos(data: List<ServerInfoResult>) {
        val map = HashMap<String, JsonObject>()
        for (item in data) {
            // With duplicate codes, the last item in the list wins.
            map[item.code] = item.value
        }
        // postValue delivers on the main thread later, so getValue called right after may still
        // see the old map.
        postValue(map)
    }

}
