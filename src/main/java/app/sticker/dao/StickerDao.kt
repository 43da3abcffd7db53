/*
 * Gives Room access to the STICKER table. LiveData queries drive the UI, blocking queries serve
 * ordering and search, and every insert replaces rows by primary key.
 */
package app.sticker.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.drarezo.sticker.model.Sticker

@Dao
interface StickerDao {

    // 所有已经用户添加所有的表情包的所有表情ID
    @Query("SELECT id FROM STICKER WHERE packageId = '-1' ORDER BY seq DESC")
    fun observeIdsWithoutPackage(): LiveData<List<String>>

    // 根据表情包ID查询表情包的下的所有表情信息
    @Query("SELECT * FROM STICKER WHERE packageId = :packageId ORDER BY seq DESC")
    fun observeByPackageDesc(packageId: String): LiveData<List<Sticker>>

    /**
     * Blocking, ascending counterpart of observeByPackageDesc. It must run off the main thread,
     * since Room rejects main-thread queries by default.
     */
    @Query("SELECT * FROM STICKER WHERE packageId = :packageId ORDER BY seq ASC")
    fun getSortedBySeqAsc(packageId: String): List<Sticker>

    // 查询最大排序位
    @Query("SELECT max(seq) FROM STICKER WHERE packageId = :packageId")
    fun getMaxSeq(packageId: String): Int

    /**
     * With REPLACE, a sticker whose primary key already exists overwrites the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stickers: List<Sticker>)

    // 删除该表情包下的所有的表情信息
    @Query("DELETE FROM STICKER WHERE packageId = :packageId")
    fun deleteByPackage(packageId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sticker: Sticker)

    /**
     * Matches an exact name, or any names text containing the term (e.g. "cat" hits "fat cat").
     * Only stickers whose package is active and user-added qualify, and GROUP BY collapses
     * duplicate rows from the join.
     */
    @Query("SELECT STICKER.* FROM STICKER JOIN StickerPackage ON STICKER.packageId = StickerPackage.id AND StickerPackage.deprecated = 0 AND StickerPackage.userAdd = 1 WHERE STICKER.name = :name OR STICKER.names LIKE '%' || :name || '%' GROUP BY STICKER.id")
    fun searchByName(name: String): List<Sticker>

    /**
     * Null when no sticker has the id.
     */
    @Query("SELECT * FROM STICKER WHERE id = :id")
    fun queryForId(id: String): Sticker?

    @Transaction
    fun replaceAll(packageId: String, stickerList: List<Sticker>) {
        // Deleting first removes stickers missing from the new list. The transaction stops readers
        // from seeing the package empty or half-filled between the two steps.
        deleteByPackage(packageId)
        insertAll(stickerList)
    }

    /**
     * Deletes by primary key and returns how many rows were removed.
     */
    @Delete
    fun deleteStickers(stickers: List<Sticker>):Int
}
