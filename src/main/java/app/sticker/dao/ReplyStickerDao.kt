/*
 * Gives Room access to reply_sticker rows keyed by a message id (mid). Inserts skip clashing rows,
 * reads are live per message, and deletes go by emoticon id.
 */
package app.sticker.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.drarezo.sticker.model.ReplySticker

@Dao
interface ReplyStickerDao {
    /**
     * IGNORE relies on the unique index on mid, sender_id, sender_appkey and timestamp, so a
     * repeated row is dropped silently.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertStickerPackages(replyStickers: List<ReplySticker>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(replySticker: ReplySticker)

    /**
     * Newest first; the LiveData re-emits whenever the table changes.
     */
    @Query("SELECT * FROM `reply_sticker` WHERE mid = :mid ORDER BY timestamp DESC")
    fun getReplyStickerList(mid: String): LiveData<List<ReplySticker>>

    @Query("DELETE FROM `reply_sticker` WHERE `emoticon_id` IN (:id)")
    fun deleteByEmoticonId(vararg id: Long): Int

}
