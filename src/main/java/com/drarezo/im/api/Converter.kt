package com.drarezo.im.api

import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.model.IMElementFile
import com.google.gson.JsonParser

/**
 * Turns a message body into its typed element (IMMessage.getBodyElement). The app's factory is
 * set with MIMClient.Builder.converterFactory.
 */
interface Converter {
    abstract class Factory {
        /**
         * The base factory reads the bodies of file-like chat messages as IMElementFile and any
         * other JSON body as a JsonElement (notices are read that way); other text stays text.
         */
        open fun msgBodyConverter(type: Int, subType: Int, body: String?): Any? {
            val fileType = MessageType.fileTypes.any { it.getMainType() == type && it.getValue() == subType }
            return if (fileType) IMMessage.getGson().fromJson(body, IMElementFile::class.java) else body?.let { runCatching<Any> { JsonParser().parse(it) }.getOrDefault(it) }
        }
    }
}
