/*
 * Open rich-text element for one part of a message, such as text, image or remind, with file,
 * size, quote, recall and mention fields. Gson reads width and height through IntegerTypeAdapter.
 * The id and showText properties are computed from the stored fields.
 */
package com.drarezo.im.api.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.drarezo.im.api.utils.ImTextUtils
import app.im.core.gson.IntegerTypeAdapter

@Keep
open class ElementRichText : Element() {

    var type: String? = null

    var mid: String? = null

    var text: String? = null
    var fileKey: String? = null
    var fId: String? = null
    var appkey: String? = null
    @field:JsonAdapter(IntegerTypeAdapter::class)
    var width: Int? = null
    @field:JsonAdapter(IntegerTypeAdapter::class)
    var height: Int? = null

    var fSize: Long? = null

    /**
     * Reads either fName or fname from JSON, but always writes fName.
     */
    @SerializedName(value = "fName", alternate = ["fname"])
    var fName: String? = null
    var body: JsonElement? = null
    var bucketId: String? = null

    @Transient
    var index = -1
    var protocol: String? = null
    var timestamp: Long? = null
    var atAppkey: String? = null
    var atId: String? = null
    var isRecall: Boolean? = null
    var isAtAll: Boolean? = null
    var srcFileKey: String? = null
    var srcSubType: Int? = null
    var srcType: Int? = null
    var taskId: String? = null
    var quoteText: String? = null
    var quote: String? = null// 引用消息

    /**
     * Uses fileKey if it is non-empty, otherwise taskId if that is non-empty, otherwise null. For
     * example, an empty fileKey and a taskId of "t1" give "t1".
     */
    val id: String?
        get() = if (!ImTextUtils.isEmpty(fileKey)) fileKey else if (!ImTextUtils.isEmpty(taskId)) taskId else null


    fun isV5(): Boolean {
        return !ImTextUtils.isEmpty(fileKey)
    }

    val showText: String?
        /**
         * 如果该RichText的quoteText为null，返回text
         * 否则，返回该RichText的quoteText
         */
        get() = if (quoteText == null) text else quoteText

    companion object {

        const val TYPE_IMAGE = "image"
        const val TYPE_TEXT = "text"
        const val TYPE_REMIND = "remind"
    }
}
