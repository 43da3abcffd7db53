package com.drarezo.im.api.model

import androidx.annotation.Keep

/**
 * The body of a red-packet tip: who opened whose red packet.
 */
@Keep
class ElementSplitLucyMoney : Element() {
    var sendToId: String? = null
    var sendToName: String? = null
    /** Name of the one who opened the red packet. */
    var splitName: String? = null
}
