package app.upload.request

import app.module.oss.config.AppConfig

/**
 * The app id and bucket of the OSS settings, and the size uploads are cut into.
 */
object UploadDefaults {
    fun appId(): String = AppConfig.ossConfig.appId

    fun bucket(): String = AppConfig.ossConfig.bucket

    fun defaultPartSize(): Long = 4L * 1024 * 1024
}
