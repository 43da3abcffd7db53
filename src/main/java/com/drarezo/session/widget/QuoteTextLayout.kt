/*
 * Shows a preview of the item being quoted above a chat input, and turns that quote plus the typed
 * text into an outgoing message. The quoted item (an IMMessage from setQuoteMsg or an
 * ElementRichText list from setQuoteElements) is stored as a tag on the attached EditText, keyed
 * by this layout's id. That tag is the only quote state: setVisible, setVisibility, getQuoteMsg
 * and generateMsgBody all read it, and clearMsg nulls it. setAuthorView must run first; until then
 * the quote setters only update the preview and generateMsgBody returns an empty builder. When the
 * quote is someone else's group-chat message, an @-mention span for its author is also put at the
 * start of the editor.
 */
package com.drarezo.session.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.im.managers.ChatSessionManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.StringUtils
import com.branoro.bean.MessageBuilder
import com.branoro.connect.R
import com.branoro.utils.OrgUtils
import com.branoro.utils.RemindHandler
import org.json.JSONArray

class QuoteTextLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The input whose tag carries the current quote; null until setAuthorView.
     */
    private var mAuthorView: EditText? = null

    init {
        inflate(context, com.branoro.mmp2.R.layout.p_session_layout_quote_text, this)
        // The close button drops only the quote tag; any author mention already in the editor
        // stays.
        findViewById<ImageView>(R.id.quote_text_close_btn).setOnClickListener { clearMsg() }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    private fun addQuoteSpan(uid: String, appkey: String, nickName: String) {
        mAuthorView?.text?.also { editable ->
            val span = RemindHandler.RemindDynamicDrawableSpan(context, uid, appkey, "@$nickName")
            // Inserts the span's string form plus one trailing space at the very start of the
            // editor.
            editable.insert(0, "$span ")
            // The span covers only its own string, not the space; SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // text typed at either edge out of it.
            editable.setSpan(
                span,
                0,
                span.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Builds one quote element from a message: sender, mid and timestamp are copied, quoteText is
     * the message's common text, and text is that plus a dashed separator line.
     */
    private fun createElement(msg: IMMessage): ElementRichText {
        val element = ElementRichText()
        element.fId = msg.fId
        element.fName = msg.fName
        element.appkey = msg.getfApp()
        element.mid = msg.mid
        element.timestamp = msg.millisTimestamp
        element.type = "text"
        element.quote = "text"
        element.quoteText = ChatMessageHelper.getCommonText(context, msg)
        element.text = element.quoteText + "\n-------------------------\n"
        element.srcType = msg.type
        element.srcSubType = msg.subType
        // Common text needs no body; any other subtype keeps its source body as a JSON tree.
        if (msg.messageSubType != MessageType.SubType.MESSAGE_CHAT_COMMON) {
            element.body = try {
                if (msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                    val bodyList = msg.getBodyElement<Any?>() as List<ElementRichText>?
                    if (hasQuoteText(bodyList)) {
                        // When the rich-text body already holds quotes, only the last group
                        // returned by groupByQuote is serialized.
                        val groups = bodyList!!.groupByQuote()
                        Gson().toJsonTree(groups[groups.size - 1])
                    } else {
                        JsonParser().parse(msg.body)
                    }
                } else {
                    JsonParser().parse(msg.body)
                }
            } catch (e: Throwable) {
                null
            }
        }
        return element
    }


    /**
     * Returns two index-aligned JSON arrays, ids at index 0 and appkeys at index 1. If at least
     * one RemindAllDynamicDrawableSpan is present, only the first one's userInfoJson is read and
     * RemindDynamicDrawableSpans are ignored.
     */
    private fun getAtInfo(input: SpannableString): List<String> {
        val ids = mutableListOf<String>()
        val appKeys = mutableListOf<String>()
        val allSpan: Array<RemindHandler.RemindAllDynamicDrawableSpan> =
            input.getSpans(0, input.length, RemindHandler.RemindAllDynamicDrawableSpan::class.java)
        if (allSpan.isNotEmpty()) {
            // A malformed userInfoJson makes the JSONArray constructor throw out of
            // generateMsgBody.
            val jsonArray = JSONArray(allSpan[0].userInfoJson)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val id = jsonObject.optString("account")
                val appKey = jsonObject.optString("appKey")
                // A pair is skipped only when the id's first occurrence has the same appkey:
                // ("u1","a"),("u1","a") keeps one entry, ("u1","a"),("u1","b") keeps two.
                if (!ids.contains(id) || !TextUtils.equals(appKeys[ids.indexOf(id)], appKey)) {
                    ids.add(id)
                    appKeys.add(appKey)
                }
            }
        } else {
            val remindSpans: Array<RemindHandler.RemindDynamicDrawableSpan> = input.getSpans(
                0,
                input.length,
                RemindHandler.RemindDynamicDrawableSpan::class.java
            )
            for (remindSpan in remindSpans) {
                val id = remindSpan.uid
                val appKey = remindSpan.appkey
                if (!ids.contains(id) || !TextUtils.equals(appKeys[ids.indexOf(id)], appKey)) {
                    ids.add(id)
                    appKeys.add(appKey)
                }

            }
        }
        // With no spans both arrays serialize as "[]".
        return listOf(IMMessage.getGson().toJson(ids), IMMessage.getGson().toJson(appKeys))
    }


    /**
     * Flattens a rich-text message into newElementList: all quote groups except the last are
     * copied unchanged, and the last group becomes one quote element. If the body parses to null,
     * nothing is added.
     */
    private fun handleRichText(msg: IMMessage, newElementList: MutableList<ElementRichText>) {
        val list: List<ElementRichText>? = IMMessage.getGson().fromJson(msg.body, object :
            TypeToken<List<ElementRichText?>?>() {}.type)
        list?.also { bodyList ->
            val group = bodyList.groupByQuote(Int.MAX_VALUE)
            // A single group means the body holds no quote to preserve, so the whole message is
            // quoted as one element.
            if (group.size == 1) {
                newElementList.add(createElement(msg))
            } else {
                for (i in 0 until group.size - 1) {
                    newElementList.addAll(group[i])
                }
                val lastGroup = group.last()
                var result: ElementRichText = lastGroup[0]
                // A lone text element is reused as is. Anything else is converted to text, and the
                // original group is kept as its body.
                if (lastGroup.size > 1 || result.type != "text") {
                    result = toTextElement(context, lastGroup)
                    //复合消息作为body
                    result.body = Gson().toJsonTree(lastGroup)
                    result.srcType = MessageType.SubType.MESSAGE_CHAT_RICHTEXT.mainType
                    result.srcSubType = MessageType.SubType.MESSAGE_CHAT_RICHTEXT.value
                }
                //被引用的字段为text
                result.type = "text"
                result.mid = msg.mid
                result.quote = "text"
                result.quoteText = result.text
                // The prefix is the element's own fName, not the message's: fName "Li" and text
                // "hi" give "Li hi \n-----...\n".
                result.text = result.fName + " " + result.text + " \n-------------------------\n"
                result.timestamp = msg.millisTimestamp
                newElementList.add(result)
            }


        }

    }

    private fun removeQuoteSpan(uid: String, appkey: String, nickName: String) {
        mAuthorView?.text?.also { editable ->
            val span =
                editable.getSpans(
                    0,
                    nickName.length,
                    RemindHandler.RemindDynamicDrawableSpan::class.java
                ).getOrNull(0)
            if (span != null && (span.uid == uid && span.appkey == appkey) && (span.nickname == "@$nickName")) {
                editable.removeSpan(span)
                editable.delete(0, span.toString().length)
                val first = editable.getOrNull(0)
                if (first != null && first == ' ') {
                    editable.delete(0, 1)
                }
            }
        }
    }

    /**
     * Visible exactly when the editor carries a quote tag under this layout's id.
     */
    private fun setVisible(et: View) {
        visibility = if (et.getTag(id) == null) GONE else VISIBLE
    }

    /**
     * Nulling the tag and re-running setVisible hides the layout; the input text is not touched.
     */
    fun clearMsg() {
        mAuthorView?.setTag(id, null)
        mAuthorView?.also(::setVisible)
    }

    /**
     * With a quote, the body is a JSON list of rich-text elements: the quoted elements first, then
     * one text element holding the input and the current user's name, uid and appkey. Without a
     * quote, the plain input is sent as common text. Mentions are read from spans in the input in
     * both cases.
     */
    fun generateMsgBody(input: CharSequence): MessageBuilder {
        val builder = MessageBuilder.builder()
        mAuthorView?.also { authorView ->
            val msgObj = authorView.getTag(id)
            //有引用内容
            if (msgObj != null) {
                //将引用对象，自己的文本譬如图片组成富文本
                val newElementList: MutableList<ElementRichText> = if (msgObj is IMMessage) {
                    mutableListOf<ElementRichText>().apply {
                        // Rich-text quotes are flattened by handleRichText; every other subtype
                        // becomes one element via createElement.
                        if (msgObj.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                            handleRichText(msgObj, this)
                        } else {
                            add(createElement(msgObj))
                        }
                    }
                } else {
                    (msgObj as List<ElementRichText>).toMutableList()
                }
                newElementList.add(ElementRichText().apply {
                    val userInfo = MucSdk.curUserInfo()
                    type = "text"
                    text = input.toString()
                    fName = OrgUtils.getShowName(userInfo.name, userInfo.nameEn)
                    fId = userInfo.uid
                    appkey = MucSdk.appKey()
                })
                builder.body(Gson().toJson(newElementList))
                // A plain String input has no spans, so both at lists come out as "[]".
                val remindAtInfo = getAtInfo(SpannableString(input))
                builder.atIds(remindAtInfo[0])
                builder.atAppkeys(remindAtInfo[1])
                builder.subType(MessageType.SubType.MESSAGE_CHAT_RICHTEXT)
            } else {
                builder.body(input.toString())
                val remindAtInfo = getAtInfo(SpannableString(input))
                builder.atIds(remindAtInfo[0])
                builder.atAppkeys(remindAtInfo[1])
                builder.subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
            }

        }

        return builder
    }

    /**
     * Null when the quote came from setQuoteElements, because that tag is a list.
     */
    fun getQuoteMsg(): IMMessage? {
        return mAuthorView?.getTag(id) as? IMMessage
    }

    fun setAuthorView(view: EditText) {
        mAuthorView = view
        // Visibility is re-evaluated whenever the editor gains or loses focus.
        view.onFocusChangeListener = OnFocusChangeListener { v, _ -> setVisible(v) }
    }

    /**
     * Stores the list as the quote, with no mention span, and previews the last group from
     * groupByQuoteWithText, ellipsized at the end.
     */
    fun setQuoteElements(quoteElementList: List<ElementRichText>) {
        mAuthorView?.setTag(id, quoteElementList)
        val group = groupByQuoteWithText(context, quoteElementList, 1, true)
        val processElement = group.last()
        val quoteTextView = findViewById<TextView>(R.id.quote_text_tv)
        quoteTextView?.also {
            it.text = getShortText(context, processElement, true)
        }
        StringUtils.setTextViewSpannableEllipsizeEnd(quoteTextView)
        mAuthorView?.also(::setVisible)
    }

    fun setQuoteMsg(msg: IMMessage) {
        mAuthorView?.setTag(id, msg)
        // Only someone else's message in a group chat gets an author mention; removing first keeps
        // re-quoting the same author from stacking mentions.
        if (ChatSessionManager.getInstance().isGroupChat(msg.sId) && !msg.isSender) {
            removeQuoteSpan(msg.fId, msg.getfApp(), msg.fName)
            addQuoteSpan(msg.fId, msg.getfApp(), msg.fName)
        }
        if (msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            // serial() runs before the body elements are read for the preview.
            msg.serial()
            (msg.getBodyElement<Any?>() as List<ElementRichText>?)?.also { bodyList ->
                val group = groupByQuoteWithText(context, bodyList, 1, true)
                val processElement = group.last()
                findViewById<TextView?>(R.id.quote_text_tv)?.also {
                    it.text = getShortText(context, processElement)
                }
            }
        } else {
            findViewById<TextView?>(R.id.quote_text_tv)?.also {
                it.text = ChatMessageHelper.getCommonText(context, msg)
            }
        }
        StringUtils.setTextViewSpannableEllipsizeEnd(findViewById<TextView?>(R.id.quote_text_tv))
        mAuthorView?.also(::setVisible)
    }

    /**
     * A request for VISIBLE becomes GONE while no quote is set, so the bar never shows empty; GONE
     * and INVISIBLE pass through.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == VISIBLE) {
            super.setVisibility(if (mAuthorView?.getTag(id) == null) GONE else VISIBLE)
        } else {
            super.setVisibility(visibility)
        }
    }
}
