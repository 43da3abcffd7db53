package com.drarezo.im.api.model

/**
 * A kind of group the user may create (IMM REST).
 */
class GroupTypeInfo {
    var id: String? = null
    var name: String? = null
    var type: Int = 0
    var icon: String? = null
    var description: String? = null
}
