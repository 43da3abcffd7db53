/*
 * Room database for stickers, packages, package configs and reply stickers at schema version 5,
 * stored in a per-user file and encrypted through WCDB. getDatabase lazily builds one shared
 * instance, and building requires StickerCore's userId to be set. The userId names both the file
 * and the passphrase. close clears the cached instance, so the next getDatabase opens the database
 * afresh. Migrations cover versions 1 through 5, and any other version path is rebuilt
 * destructively.
 */
package com.drarezo.sticker.database

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.sticker.dao.ReplyStickerDao
import app.sticker.dao.StickerConverters
import app.sticker.dao.StickerDao
import app.sticker.dao.StickerMigrations
import app.sticker.dao.StickerPackageDao
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.PackageConfig
import com.drarezo.sticker.model.ReplySticker
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerPackage
import com.tencent.wcdb.database.SQLiteCipherSpec
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.Room

@Database(
    entities = [Sticker::class, StickerPackage::class, PackageConfig::class, ReplySticker::class],
    version = 5,
    exportSchema = false
)
@TypeConverters(StickerConverters::class)
abstract class StickerDatabase : RoomDatabase() {
    abstract fun getPackageDao(): StickerPackageDao
    abstract fun getStickerDao(): StickerDao
    abstract fun getReplyStickerDao(): ReplyStickerDao

    override fun close() {
        super.close()
        // Clearing the cache after closing stops getDatabase from returning a closed instance.
        instance = null
    }

    companion object {
        @Volatile
        private var instance: StickerDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): StickerDatabase =
            instance ?: synchronized(this) {
                // Only the application context is passed on, so the cached database holds no
                // activity.
                instance ?: buildDatabase(context.applicationContext)
                    .also { instance = it }
            }

        @JvmStatic
        fun closeDatabase() {
            // Goes through the close override, which also nulls the cache; does nothing when no
            // database is open.
            instance?.close()
        }

        private fun buildDatabase(context: Context): StickerDatabase {
            // A null or empty userId would leave the file name and passphrase without a user, so
            // building is refused.
            if (StickerCore.getInstance().userId.isNullOrEmpty()) {
                throw IllegalStateException("Must set userId")
            }
            // Page size and KDF iteration count must match the values used when the file was
            // created, or the encrypted file cannot be opened.
            val cipherSpec = SQLiteCipherSpec()
                .setPageSize(4096) // 设置数据库分页大小
                .setKDFIteration(64000) // 设置PBKDF2哈希衍生的迭代次数

            val factory = WCDBOpenHelperFactory()
                .passphrase(("example_${StickerCore.getInstance().userId}").toByteArray())
                .cipherSpec(cipherSpec)
                .writeAheadLoggingEnabled(true)
                .asyncCheckpointEnabled(true)

            // Each user gets a separate file: userId "42" gives the database name "mc_sticker_42".
            return Room
                .databaseBuilder(context, StickerDatabase::class.java, "mc_sticker_" + StickerCore.getInstance().userId)
                .openHelperFactory(factory)

                .fallbackToDestructiveMigration()
                .addCallback(DeleteFileCallback(context))
                .addMigrations(StickerMigrations.MIGRATION_1_2)
                .addMigrations(StickerMigrations.MIGRATION_2_3)
                .addMigrations(StickerMigrations.MIGRATION_3_4)
                .addMigrations(StickerMigrations.MIGRATION_4_5)
                .build()
        }

        /**
         * onCreate runs only when Room creates the schema in a new file, and it then deletes the
         * file named "mc_sticker.db" from the app's database directory.
         */
        private class DeleteFileCallback(private val context: Context) : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                context.getDatabasePath("mc_sticker.db").delete()
            }
        }
    }
}
