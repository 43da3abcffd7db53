/*
 * Element for a lucky-money message; the Int ids and state default to 0, and the text and URL
 * fields default to null.
 */
package com.drarezo.im.api.model

import androidx.annotation.Keep

@Keep
class ElementLuckyMoney : Element() {
    var rid: Int = 0
    var lmType: Int = 0
    var sendId: String? = null
    var receiveId: String? = null
    var message: String? = null
    var state: Int = 0
    var sendRecordId: Int = 0
    var bubbleUrl: String? = null
    var coverUrl: String? = null
    var reveiveIds: String? = null
}
