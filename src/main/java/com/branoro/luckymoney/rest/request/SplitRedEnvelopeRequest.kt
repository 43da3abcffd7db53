package com.branoro.luckymoney.rest.request

/** Form of a red-packet request (fields are the form's names). */
class SplitRedEnvelopeRequest {
    var jid: String? = null
    var rid: String? = null
}
