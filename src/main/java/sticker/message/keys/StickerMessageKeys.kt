package sticker.message.keys

/**
 * 表情消息中使用的字段 key
 */
object StickerMessageKeys {
    /**
     * 回复的表情
     */
    const val replyStickerKey = "reply_sticker"

    /**
     * 消息 mid
     */
    const val messageId = "mid"

    /**
     * 表情id
     */
    const val stickerId = "sticker_id"

    /**
     * 发送者名称
     */
    const val senderName = "sender_name"

    /**
     * 发送用户id
     */
    const val senderId = "sender_id"

    /**
     * 发送用户的 appkey
     */
    const val senderAppKey = "sender_appkey"

    /**
     * 消息发送时间
     */
    const val timestamp = "timestamp"

    /**
     * emoticon id
     */
    const val emoticonId = "emoticon_id"
}
