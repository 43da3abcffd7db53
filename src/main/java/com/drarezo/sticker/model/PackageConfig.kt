package com.drarezo.sticker.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** When a sticker package's stickers were last fetched. */
@Entity(tableName = "package_config")
class PackageConfig {
    @PrimaryKey
    var id: String = ""
    var lastQueryTimestamp: Long = 0
}
