package com.branoro.luckymoney.model

/** A page of the red packets a user received (read as CommonListInfo<RedEnvelopeInfo>). */
class RedEnvelopeByReceivedIdInfo {
    var total: Int = 0
    var pageIndex: Int = 0
    var pageSize: Int = 0
    var list: MutableList<RedEnvelopeInfo> = ArrayList()
    val isHasNextPage: Boolean
        get() = pageIndex * pageSize < total
}
