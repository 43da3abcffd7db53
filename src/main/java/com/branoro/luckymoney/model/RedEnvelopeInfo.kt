/*
 * One red packet as the server reports it, including the reader's own share in mySplitAmount and a
 * nested page of all members' shares. Money fields are BigDecimal and default to zero, so
 * arithmetic on absent amounts needs no null checks.
 */
package com.branoro.luckymoney.model

import java.math.BigDecimal

/** A red packet as the server keeps it, with what the reader got of it. */
class RedEnvelopeInfo {
    var rid: Int = 0
    var sendRecordId: Int = 0
    var jid: String = ""
    var name: String? = null
    var type: Int = 0
    var message: String? = null
    var quantity: Int = 0
    var receivedCount: Int = 0
    var totalAmount: BigDecimal = BigDecimal.ZERO
    var unitAmount: BigDecimal = BigDecimal.ZERO
    var splitAmount: BigDecimal = BigDecimal.ZERO
    var mySplitAmount: BigDecimal = BigDecimal.ZERO
    var isSplitOver: Boolean = false
    var duration: Long = 0
    var expired: Int = 0
    var createTime: String = ""
    var sendee: String = ""
    var redCoverUrl: String? = null
    /**
     * Nullable. It holds a page of opened shares that uses CommonListInfo's paging.
     */
    var redEnvelopeDtls: CommonListInfo<RedEnvelopeDtlsList>? = null
}
