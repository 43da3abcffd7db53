/*
 * Builds a one-month chat history query: type is fixed to MessageType.MESSAGE_CHAT and sort to
 * "desc". beginId, endTimestamp, max, sApp and subType are optional, and a null one adds no key.
 */
package com.drarezo.im.model

import com.drarezo.im.api.type.MessageType

class MonthMsgQuery  : MsgQuery {
    @JvmOverloads
    constructor(
        sId: String,
        month: String,
        max: Int? = null,
        sApp: String? = null,
        subType: String? = null,
        beginId: String? = null,
        endTimestamp: Long? = null
    ) : super(
        sId,
        beginId,
        null,
        null,
        endTimestamp,
        MessageType.MESSAGE_CHAT.typeValue, "desc",
        subType,
        max,
        sApp, month
    )
}
