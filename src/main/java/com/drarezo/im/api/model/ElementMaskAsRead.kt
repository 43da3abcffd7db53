/*
 * Element carrying a set of message ids with a timestamp, sId and scene.
 */
package com.drarezo.im.api.model

import androidx.annotation.Keep

@Keep
class ElementMaskAsRead : Element() {
    var timestamp: Long = 0
    var sId: String? = null
    var mids: Set<String>? = null
    var scene: String? = null
}
