package com.drarezo.im.api.model

import androidx.annotation.Keep

/**
 * The body of a share message: a link or widget with its title and picture.
 */
@Keep
class ElementShareInfo : Element() {
    var title: String? = null
    var subTitle: String? = null
    var imageUrl: String? = null
    var url: String? = null
    var sid: String? = null
    var action: String? = null
    var actionType: String? = null
    var shareRange: String? = null
    var sharePageTitle: String? = null
    var widgetId: String? = null
    var widgetExtra: String? = null
}
