/*
 * Turns a raw message body string into the object the app works with, chosen by the message's main
 * type and subtype. msgBodyConverter picks one of four private helpers by main type. Each helper
 * tests the subtype against known values in order, parses with the shared Gson from IMMessage, and
 * hands anything unrecognised to the base Converter.Factory. Any exception is logged and becomes
 * null.
 */
package app.im.group

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.Converter
import com.drarezo.im.api.model.ElementGroupBulletin
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementLuckyMoney
import com.drarezo.im.api.model.ElementMaskAsRead
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.ElementMideaCall
import com.drarezo.im.api.model.ElementMissionCard
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.ElementSplitLucyMoney
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.SessionServicePushInfo
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.biz.model.ElementMsgCard
import com.drarezo.im.biz.model.ElementOnlineDoc
import com.drarezo.im.biz.model.ElementStickerNotice
import com.drarezo.log.MLog

internal open class MessageBodyConverterFactory : Converter.Factory() {
    /**
     * Subclassing TypeToken keeps the full generic type List<ElementRichText> at runtime, so Gson
     * builds ElementRichText items rather than plain maps; CardListTypeToken does the same for
     * card lists.
     */
    private class RichTextTypeToken : TypeToken<List<ElementRichText>>()

    private class CardListTypeToken : TypeToken<List<ElementMsgCard>>()

    /**
     * The first matching subtype wins. Common chat and bulletin bodies come back as the unchanged
     * string, rich text and card bodies as lists, and the rest as single model objects.
     */
    private fun convertChatBody(type: Int, subType: Int, body: String?): Any? {
        return if (subType == MessageType.SubType.MESSAGE_CHAT_COMMON.getValue()) {
            body
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_LOCATION.getValue()) {
            IMMessage.getGson().fromJson(body, ElementLocation::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_MISSION_CARD.getValue()) {
            IMMessage.getGson().fromJson(body, ElementMissionCard::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT.getValue()) {
            val list = IMMessage.getGson().fromJson<List<ElementRichText>>(body, RichTextTypeToken().type)
            // Gson yields null for a null or empty body, so the numbering is skipped and null is
            // returned.
            if (list != null) {
                // Number the image parts in order of appearance
                var index = 0
                // Only parts typed "image" get an index, counting from 0. For parts text, image,
                // text, image, the two images get 0 and 1, and the text parts keep whatever index
                // Gson gave them.
                for (richText in list) {
                    if (richText.type == "image") {
                        richText.index = index
                        index++
                    }
                }
            }
            list
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_SHARE.getValue()) {
            IMMessage.getGson().fromJson(body, ElementShareInfo::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_TELEPHONE.getValue()) {
            IMMessage.getGson().fromJson(body, ElementMideaCall::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_RED_PACKET.getValue()) {
            IMMessage.getGson().fromJson(body, ElementLuckyMoney::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_RED_PACKET_TIP.getValue()) {
            IMMessage.getGson().fromJson(body, ElementSplitLucyMoney::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_MERGE.getValue()) {
            IMMessage.getGson().fromJson(body, ElementMergeMsg::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_BULLETIN.getValue()) {
            body
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_GROUP_CARD.getValue() || subType == MessageType.SubType.MESSAGE_CHAT_CARD.getValue()) {
            IMMessage.getGson().fromJson<List<ElementMsgCard>>(body, CardListTypeToken().type)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.getValue()) {
            IMMessage.getGson().fromJson(body, ElementOnlineDoc::class.java)
        } else {
            super.msgBodyConverter(type, subType, body)
        }
    }

    /**
     * Only the bulletin-added notice is handled. Its body is a JSON object whose "team_bulletin"
     * member holds the bulletin, and the outer object is dropped. A body that is not a JSON object
     * makes asJsonObject throw, which msgBodyConverter turns into null.
     */
    private fun convertGroupBody(type: Int, subType: Int, body: String?): Any? {
        return if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED.getValue()) {
            val jsonObj = JsonParser().parse(body).asJsonObject
            val jsonObject = jsonObj.getAsJsonObject("team_bulletin")
            IMMessage.getGson().fromJson(jsonObject, ElementGroupBulletin::class.java)
        } else {
            super.msgBodyConverter(type, subType, body)
        }
    }

    private fun convertNotificationBody(type: Int, subType: Int, body: String?): Any? {
        return if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP.getValue()) {
            IMMessage.getGson().fromJson(body, ElementSplitLucyMoney::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP.getValue()) {
            // A file tip body joins names with "|,|", and only the first is kept, as "fName". For
            // "report.pdf|,|other" the result is the JsonObject {"fName":"report.pdf"}, not a
            // model class. Without the separator the body goes to the base converter.
            if (body != null && body.contains("|,|")) {
                val names = body.split("|,|")
                val jsonObject = JsonObject()
                jsonObject.addProperty("fName", names.getOrNull(0))
                jsonObject
            } else {
                super.msgBodyConverter(type, subType, body)
            }
        } else if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ.getValue()) {
            IMMessage.getGson().fromJson(body, ElementMaskAsRead::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_STICKER_CHANGE.getValue()) {
            IMMessage.getGson().fromJson(body, ElementStickerNotice::class.java)
        } else {
            super.msgBodyConverter(type, subType, body)
        }
    }

    /**
     * type and subType are ignored: every body of the other main type is read as
     * SessionServicePushInfo.
     */
    private fun convertOtherBody(type: Int, subType: Int, body: String?): Any? {
        return IMMessage.getGson().fromJson(body, SessionServicePushInfo::class.java)
    }

    /**
     * Dispatches on main type only. The catch covers every Throwable from the helpers and the base
     * class, so a malformed body never escapes; callers get null, the same value a null body can
     * produce.
     */
    override fun msgBodyConverter(type: Int, subType: Int, body: String?): Any? {
        return try {
            if (type == MessageType.MESSAGE_CHAT.getTypeValue()) {
                return convertChatBody(type, subType, body)
            } else if (type == MessageType.MESSAGE_OTHER.getTypeValue()) {
                return convertOtherBody(type, subType, body)
            } else if (type == MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue()) {
                return convertNotificationBody(type, subType, body)
            } else if (type == MessageType.MESSAGE_NOTIFICATION_GROUP.getTypeValue()) {
                return convertGroupBody(type, subType, body)
            } else {
                super.msgBodyConverter(type, subType, body)
            }
        } catch (t: Throwable) {
            MLog.e("MsgConverterFactory msgBodyConverter error:" + t.message + " type:" + type + " subType:" + subType + " body:" + body)
            null
        }
    }
}
