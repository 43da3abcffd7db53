package com.branoro.luckymoney.model

import java.math.BigDecimal

/** One member's share of a red packet, with the reply the member sent. */
class RedEnvelopeDtlsList {
    var jid: String = ""
    var amount: BigDecimal = BigDecimal.ZERO
    var openTime: String = ""
    var isBestLuck: Boolean = false
    var message: String? = null
}
