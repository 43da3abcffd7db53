package com.branoro.map.sdk.model

import java.io.Serializable

/**
 * A tag page of the user's workplace.
 */
class UserTagInfo : Serializable {
    var id: String? = null
    var name: String? = null
    var tagIdentifier: String? = null
    var tagType: Int = 0
    var showType: Int = 0
    var showUrl: String? = null
    var foreignUrl: String? = null
    var platform: Int = 0
    var isEdit: Int = 0
}
