/*
 * Builds the display string for a service push's answer data: the answer's "text", followed, only
 * when "type" is "TL", by one "- title" line per object in "list" and then per object in
 * "buttons". A push with no answer data yields an empty string.
 */
package com.branoro.serviceno.adapter.helper

import com.branoro.serviceno.info.ServicePushInfo
import service.chat.multi.HtmlTextViewHolder
import serviceno.util.forEachJsonObject
import org.json.JSONObject

class MiKaTextHolder : HtmlTextViewHolder() {

    override fun getContent(message: ServicePushInfo): String? {
        val answerData = message.serviceMikaInfo?.answerData
        if (answerData != null) {
            var html = answerData.optString("text")
            when (answerData.optString("type")) {
                "TL" -> {
                    // Append each list item and button title as a bullet line
                    val list = answerData.optJSONArray("list")
                    if (list != null) {
                        list.forEachJsonObject<JSONObject>(JSONObject::class.java) {
                            html = html + "\n- " + it.optString("title")
                        }
                    }

                    // Buttons are appended after the list items. For example, text "Pick", list
                    // [{title:"A"}] and buttons [{title:"OK"}] give "Pick\n- A\n- OK".
                    val buttons = answerData.optJSONArray("buttons")
                    if (buttons != null) {
                        buttons.forEachJsonObject<JSONObject>(JSONObject::class.java) {
                            html = html + "\n- " + it.optString("title")
                        }
                    }
                }
            }
            return html
        }
        // Missing answer data gives an empty string, not null, even though the return type allows
        // null.
        return ""
    }
}
