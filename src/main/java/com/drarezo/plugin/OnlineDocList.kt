package com.drarezo.plugin

/** A query of online documents shared with the user or groups (one page), and one document of it. */
class OnlineDocList(val pageNo: Int, val pageSize: Int, val user: Array<String>?, val team: Array<String>?) {
    class OnlineDocListItem {
        var onlineFileId: String? = null
        var orgFileName: String? = null
        var editUrl: String? = null
        var createUserId: String? = null
        var createUserName: String? = null
        var createTime: Long = 0
    }
}
