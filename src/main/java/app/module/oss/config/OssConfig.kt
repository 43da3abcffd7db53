package app.module.oss.config

/**
 * The object-store (OSS) server settings Transfer reads from the "oss_config" setting.
 */
class OssConfig {
    var transUrl = ""
    var restUrl = ""
    var appKey = ""
    var appId = ""
    var bucket = ""
}
