/*
 * Element for a media-call record; every field, including ids, times, the group flag and the jid
 * arrays, is a nullable string.
 */
package com.drarezo.im.api.model

import androidx.annotation.Keep

@Keep
class ElementMideaCall : Element() {
    var sendId: String? = null
    var peerJid: String? = null
    var describe: String? = null
    var groupName: String? = null
    var groupJid: String? = null
    var callJidArray: String? = null
    var addJidArray: String? = null
    var groupCall: String? = null
    var conferenceId: String? = null
    var sendTime: String? = null
    var messageType: String? = null
    var toJid: String? = null
}
