/*
 * Gson payload for a cache-field change with key, optional subkey and value arrays and an op code
 * (OP_ADD or OP_REMOVE). Every instance also serialises from as "Android".
 */
package com.drarezo.im.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CacheFieldOperation(
        @SerializedName("key")
        val key: Array<String>,
        @SerializedName("subkey")
        val subKey: Array<String>?,
        @SerializedName("value")
        val value: Array<Any?>?,
        @SerializedName("op")
        val op: Int) {
    @SerializedName("from")
    private val from: String = "Android"

    companion object {
        const val OP_ADD = 1
        const val OP_REMOVE = 2
    }
}
