package com.drarezo.plugin

/** The feature code older cloud-file services know a file kind by. */
object FeatureCode {
    fun legacyCodeOf(type: FileContentType) = "file_" + type.name.lowercase()
}
