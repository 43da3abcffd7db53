/*
 * Element for a location; the coordinates are stored as strings, not numbers.
 */
package com.drarezo.im.api.model

import androidx.annotation.Keep

@Keep
class ElementLocation : Element() {

    var latitude: String? = null
    var longitude: String? = null
    var desc: String? = null
}
