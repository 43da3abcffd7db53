package com.drarezo.im.api.model

/**
 * The user's file-server bucket settings (IMM REST).
 */
class UserCfgNetwork {
    var bucket: String? = null
    var role: String? = null
    var salt: String? = null
}
