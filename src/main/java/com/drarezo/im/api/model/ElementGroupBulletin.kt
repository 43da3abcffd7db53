/*
 * Element for a group bulletin; its snake_case field names become the JSON keys when toString
 * serialises it.
 */
package com.drarezo.im.api.model

import androidx.annotation.Keep

@Keep
class ElementGroupBulletin : Element() {

    var bulletin_id: String? = null
    var account: String? = null
    var subject: String? = null
    var content: String? = null
    var status: Int? = null
    var created_at: Long? = null
    var updated_at: String? = null

}
