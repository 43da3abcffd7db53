package com.branoro.luckymoney.event

/** A red packet was paid: the chat sends it as a message. */
class LmChatEvent {
    var bubbleUrl: String? = null
    var coverUrl: String? = null
    var lmType: Int = 0
    var rid: Int = 0
    var message: String? = null
    var receiveId: String? = null
    var receiveUid: String? = null
    var reveiveIds: String? = null
    var sendId: String? = null
    var sendRecordId: Int = 0
}
