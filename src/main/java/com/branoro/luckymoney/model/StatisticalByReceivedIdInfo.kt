package com.branoro.luckymoney.model

import java.math.BigDecimal

/** A user's red-packet totals of one year. */
class StatisticalByReceivedIdInfo {
    var totalAmount: BigDecimal = BigDecimal.ZERO
    var quantity: Int = 0
    var bestLuckQuantity: Int = 0
}
