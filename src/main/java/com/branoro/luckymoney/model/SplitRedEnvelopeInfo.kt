package com.branoro.luckymoney.model

import java.math.BigDecimal

/** What the reader got when opening a red packet (legacy pay). */
class SplitRedEnvelopeInfo {
    var jid: String? = null
    var splitAmount: BigDecimal = BigDecimal.ZERO
}
