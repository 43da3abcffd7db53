package com.branoro.luckymoney.rest.request

/** Form of a red-packet request (fields are the form's names). */
class GetRedEnvelopeByJidRequest {
    var jid: String? = null
    var year: String? = null
    var pageIndex: String? = null
    var pageSize: String? = null
}
