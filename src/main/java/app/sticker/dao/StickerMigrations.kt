/*
 * Holds the Room migrations for the sticker database, each raising the schema by one version.
 * Together they let a database at versions 1 through 4 reach version 5. A new schema change needs
 * a new version constant and another migration in the same step-by-step chain.
 */
package app.sticker.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object StickerMigrations {
    const val VERSION_1 = 1
    const val VERSION_2 = 2
    const val VERSION_3 = 3
    const val VERSION_4 = 4
    const val VERSION_5 = 5

    val MIGRATION_1_2: Migration = object : Migration(VERSION_1, VERSION_2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The new column is nullable text, so existing packages get NULL.
            database.execSQL("ALTER TABLE `StickerPackage` " + "ADD COLUMN `summarys` TEXT")
        }
    }

    val MIGRATION_2_3: Migration = object : Migration(VERSION_2, VERSION_3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Column names, types and nullability must match the ReplySticker entity. Otherwise
            // Room's schema check fails when the database opens after migrating.
            database.execSQL("CREATE TABLE IF NOT EXISTS `reply_sticker` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`mid` TEXT NOT NULL, " +
                    "`sticker_id` TEXT NOT NULL, " +
                    "`sender_name` TEXT NOT NULL, " +
                    "`sender_id` TEXT NOT NULL, " +
                    "`sender_appkey` TEXT NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL)")
            // This unique index is what makes the DAO's IGNORE inserts drop duplicate replies. Its
            // name and columns must also match the entity definition.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_unique` ON `reply_sticker` (" +
                    "`mid`, `sender_id`, `sender_appkey`, `timestamp`)")

        }
    }

    val MIGRATION_3_4: Migration = object : Migration(VERSION_3, VERSION_4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The column is nullable with no default, so rows stored before version 4 have no
            // emoticon id and are never matched by deleteByEmoticonId.
            database.execSQL("ALTER TABLE `reply_sticker` ADD `emoticon_id` INTEGER;")
        }
    }

    val MIGRATION_4_5: Migration = object : Migration(VERSION_4, VERSION_5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite requires a default when adding a NOT NULL column to a table that may have
            // rows. Existing packages start as not recommended.
            database.execSQL("ALTER TABLE `StickerPackage` ADD `recommend` INTEGER NOT NULL DEFAULT 0 ;")
        }
    }
}
