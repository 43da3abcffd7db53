package com.branoro.luckymoney.rest.request

/** Form of a red-packet request (fields are the form's names). */
class GetRedEnvelopeRequest {
    var rid: String? = null
    var dtlPageIndex: String? = null
    var dtlPageSize: String? = null
    var jid: String? = null
}
