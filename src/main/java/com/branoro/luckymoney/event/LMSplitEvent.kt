package com.branoro.luckymoney.event

/** A red packet was opened: the chat tells its sender. */
class LMSplitEvent {
    var sid: String? = null
    var uid: String? = null
    var rid: String? = null
    var sendToId: String? = null
    var sendToName: String? = null
    var splitId: String? = null
    var splitName: String? = null
}
