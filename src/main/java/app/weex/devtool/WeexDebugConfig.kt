package app.weex.devtool

/** The weex devtool a debuggable build connects to, set from a scanned "_wx_devtool" link. */
object WeexDebugConfig {
    var devtoolUrl: String? = null
    var devtoolEnabled: Boolean = false
}
