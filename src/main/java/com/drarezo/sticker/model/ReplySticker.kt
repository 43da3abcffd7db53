package com.drarezo.sticker.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A sticker someone put on a chat message (mid) as a reply. emoticonId names the reply on the
 * sticker service, so its sender can recall it.
 */
@Entity(
    tableName = "reply_sticker",
    indices = [Index(value = ["mid", "sender_id", "sender_appkey", "timestamp"], unique = true, name = "index_unique")]
)
class ReplySticker {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var mid: String = ""
    @ColumnInfo(name = "sticker_id")
    var stickerId: String = ""
    @ColumnInfo(name = "sender_name")
    var senderName: String = ""
    @ColumnInfo(name = "sender_id")
    var senderId: String = ""
    @ColumnInfo(name = "sender_appkey")
    var senderAppKey: String = ""
    var timestamp: Long = 0
    @ColumnInfo(name = "emoticon_id")
    var emoticonId: Long? = null
}
