package com.branoro.luckymoney.rest.request

/** Form of a red-packet request (fields are the form's names). */
class SaveMessageRequest {
    var rid: String? = null
    var jid: String? = null
    var msg: String? = null
}
