package com.drarezo.biz.model

/**
 * Whether the user agreed to the privacy agreement: "true" or "false".
 */
class AgreeResult {
    var agree: String? = null
}
