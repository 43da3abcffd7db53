package com.branoro.luckymoney.model

import com.google.gson.Gson
import com.drarezo.sticker.emojicon.EmojiconHandler
import com.drarezo.sticker.emojicon.emoji.Emojicon
import com.drarezo.sticker.model.Sticker

/** The emoji a user replies to red packets with (an Emojicon, a QQ face or a sticker), kept as JSON. */
class EmojiInfo(val kind: String, val data: String) {
    companion object {
        private val kinds = listOf(Emojicon::class.java, EmojiconHandler.QQFace::class.java, Sticker::class.java)

        @JvmStatic
        fun getEmojiInfoStr(emoji: Any): String =
            Gson().toJson(EmojiInfo(kinds.first { it.isInstance(emoji) }.name, Gson().toJson(emoji)))

        @JvmStatic
        fun getEmoji(emojiInfoStr: String?): Any? = runCatching {
            val info = Gson().fromJson(emojiInfoStr, EmojiInfo::class.java)
            Gson().fromJson(info.data, kinds.first { it.name == info.kind })
        }.getOrNull()
    }
}
