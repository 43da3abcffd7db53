package com.branoro.luckymoney.model

/** Reply to re-sending a red packet. */
class SendAgainInfo {
    var rid: Int = 0
    var sendRecordId: Int = 0
}
