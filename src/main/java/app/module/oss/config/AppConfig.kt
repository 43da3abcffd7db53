/*
 * Holds the object-store settings as process-wide state: the setters replace the stored OssConfig
 * and repository, and the read-only properties hand them out.
 */
package app.module.oss.config

import app.oss.logger.OssLogger
import com.branoro.oss.db.OssRepository
import com.branoro.oss.logger.LogPrinter

/**
 * The object-store (OSS) client's settings, as Transfer.init installs them.
 */
object AppConfig {
    /**
     * Starts as an OssConfig whose fields are all empty strings, so a read before setOssConfig
     * sees empty urls, key, id and bucket.
     */
    private var config = OssConfig()

    val ossConfig: OssConfig
        get() = config

    /**
     * Null until setOssRepository runs.
     */
    private var repository: OssRepository? = null

    val ossRepository: OssRepository?
        get() = repository

    var isLogEnabled = true

    @JvmStatic
    fun setOssConfig(ossConfig: OssConfig) {
        config = ossConfig
    }

    @JvmStatic
    fun setOssRepository(ossRepository: OssRepository) {
        repository = ossRepository
    }

    @JvmStatic
    fun setLogPrinter(printer: LogPrinter) {
        // Only forwards the printer to OssLogger; nothing is kept here.
        OssLogger.setPrinter(printer)
    }
}
