package com.branoro.luckymoney.rest.request

/** Form of a red-packet request (fields are the form's names). */
class SendRedEnvelopeRequest {
    var rid: String? = null
    var received_id: String? = null
    var received_ids: String? = null
}
