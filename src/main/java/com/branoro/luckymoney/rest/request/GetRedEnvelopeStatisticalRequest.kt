package com.branoro.luckymoney.rest.request

/** Form of a red-packet request (fields are the form's names). */
class GetRedEnvelopeStatisticalRequest {
    var jid: String? = null
    var year: String? = null
}
