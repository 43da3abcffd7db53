package com.drarezo.im.api.model

/**
 * How groups of a type are marked in the session list (IMM REST).
 */
class GroupTypeDetail {
    var type: Int = 0
    var sign: String? = null
    var signColor: String? = null

    class RequestEntity(val type: Int, val groupType: String?)

    class Request(val list: List<RequestEntity>)
}
