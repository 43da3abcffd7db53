/*
 * Gives Room access to sticker packages and their configs. A package counts as active while
 * deprecated is 0. markAllDeprecated hides every package from the active queries until rows are
 * written back, by insert or update, with deprecated set to 0.
 */
package app.sticker.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.drarezo.sticker.model.PackageConfig
import com.drarezo.sticker.model.StickerPackage

@Dao
interface StickerPackageDao {

    /**
     * 在数据库中将所有的表情包数据信息的 **deprecated** 字段设为 1
     */
    @Query("UPDATE StickerPackage SET deprecated = 1")
    fun markAllDeprecated(): Int

    /**
     * 根据ID获取表情包配置信息
     */
    @Query("SELECT * FROM PACKAGE_CONFIG WHERE id = :id ")
    fun getPackageConfig(id: String): PackageConfig?

    /**
     * 插入或替换表情包配置信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(packageConfig: PackageConfig)

    /**
     * 查询所有活跃的表情包信息
     */
    @Query("SELECT * FROM StickerPackage WHERE deprecated = 0 ")
    fun observeActivePackages(): LiveData<List<StickerPackage>>

    /**
     * 查询所有活跃的表情包信息
     */
    @Query("SELECT * FROM StickerPackage WHERE deprecated = 0")
    fun queryForAll(): List<StickerPackage>

    /**
     * 查询 用户添加了 的活跃的表情包信息
     */
    @Query("SELECT * FROM StickerPackage WHERE userAdd = 1 AND deprecated = 0 ORDER BY seq DESC")
    fun observeUserPackages(): LiveData<List<StickerPackage>>

    /**
     * 根据表情包ID,获取表情包的详细信息
     * Null when the table has no row for the id.
     */
    @Query("SELECT * FROM StickerPackage WHERE id = :id ")
    fun getPackageById(id: String): StickerPackage?

    /**
     * 插入或替换 List<StickerPackage>  数据
     *
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stickerPackages: List<StickerPackage>)

    /**
     * 更新表情包信息
     */
    @Update
    fun updateAll(stickerPackages: List<StickerPackage>): Int

    /**
     * 插入或替换表情包信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(stickerPackage: StickerPackage)

    /**
     * The CASE gives user-added packages a key of 0 and recommended-only ones a key of 1. So a
     * recommended package A sorts before an added package B, and each group is then ordered by seq
     * and update time, newest first.
     */
    @Query("SELECT * FROM StickerPackage WHERE (userAdd = 1 OR recommend = 1) AND deprecated = 0 ORDER BY CASE WHEN userAdd = 1 THEN 0 ELSE recommend END DESC, seq DESC, lastUpdateTime DESC ")
    fun observeSortedPackages(): LiveData<List<StickerPackage>>

    /**
     * Both adding and removing set seq to the table-wide max plus one (max 7 gives 8) and clear
     * recommend. A removed package therefore leaves observeSortedPackages. Returns the number of
     * rows changed, 0 for an unknown id.
     */
    @Query("UPDATE StickerPackage SET userAdd = :add, seq = (SELECT max(seq) + 1 FROM StickerPackage), recommend = 0 WHERE id = :id")
    fun setUserAdd(id: String, add: Boolean): Int
}
