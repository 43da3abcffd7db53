/*
 * Handles rich-text chat messages whose elements quote earlier messages. It detects quoted
 * elements, groups a message's elements around them, builds short display strings and splits one
 * such message into separate messages for display. groupByQuote is the core: groupByQuoteWithText
 * and toQuoteMsgList both build on it, and toTextElement and toString collapse a group into one
 * text element. checkQuoteRecall hides a view while a background task runs. toQuoteMsgList asks
 * MessageDao about recalls and writes recall flags back into the stored message body.
 */
package com.drarezo.session.widget

import android.content.Context
import android.view.View
import androidx.annotation.IntRange
import androidx.lifecycle.Lifecycle
import app.im.managers.MessageDao
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.util.ThreadUtils
import com.branoro.mmp2.R
import java.sql.SQLException

/**
 * Appended after the recalled-message text in getShortText unless quote text is requested, so a
 * recalled part stays separated from what follows when elements are concatenated.
 */
const val REPLY_TEXT_DIVIDER = "\n-------------------------\n"

const val IS_NEED_TO_SHOW_SVGA_WHEN_SEND = "isNeedToShowSvgaWhenSend"
/**
 * Local extension key; a value of exactly "1" makes checkQuoteRecall show the view at once without
 * starting a task.
 */
const val IGNORE_CHECK_RECALL = "ignoreCheckRecall"

/**
 * Shows target immediately when the message has no quoted element. Otherwise it hides target and
 * starts a Task on a cached thread pool, also registered as an observer of lifecycle. Any Task
 * kept in the view's R.id.task tag from an earlier call is cancelled and unregistered first, so a
 * reused view never keeps a task for an older message.
 */
@JvmOverloads
fun checkQuoteRecall(
    lifecycle: Lifecycle,
    target: View,
    message: IMMessage,
    checkAll: Boolean = false,
    action: Runnable?
) {
    // The body is cast to a list of rich-text elements; a null body counts as having no quote.
    val	list: List<ElementRichText>?= message.getBodyElement<Any?>() as List<ElementRichText>?
    if (!hasQuoteText(list) || "1" == message.getLocalExtValue(IGNORE_CHECK_RECALL)) {
        target.visibility = View.VISIBLE
        return
    } else {
        //避免重复加载view
        (target.getTag(R.id.task) as Task?)?.apply {
            cancel()
            lifecycle.removeObserver(this)
        }
        val task = Task(message, action, checkAll)
        target.setTag(R.id.task, task)
        target.visibility = View.INVISIBLE
        ThreadUtils.executeByCached(task)
        lifecycle.addObserver(task)
    }
}

/**
 * Returns the position of imgElement among the image elements only, found with equals. For [text,
 * image A, text, image B] and B it returns 1, and it returns -1 when imgElement is not an image in
 * the list.
 */
fun getImgElementIndex(imgElement: ElementRichText, elements: List<ElementRichText>): Int {
    val	imgElements = ArrayList<ElementRichText>()
    for (element in elements) {
        if (element.type == "image") imgElements.add(element)
    }
    return imgElements.indexOf(imgElement)
}

@JvmOverloads
fun getShortText(context:Context, elementRichText: ElementRichText?, useQuoteText: Boolean = false): String? {
    if (elementRichText?.isRecall == true) {
        return context.getString(R.string.p_session_msg_recalled) + if (useQuoteText) "" else REPLY_TEXT_DIVIDER
    }
    return when(elementRichText?.type) {
        "image" -> context.getString(R.string.message_session_type_image)
        "text" -> if (useQuoteText) elementRichText.showText else  elementRichText.text
        "remind" -> elementRichText.text + " "
        else -> null
    }
}

/**
 * Splits the elements into groups from the end: every quoted element is a group of its own,
 * consecutive unquoted elements share one group. Stops once [count] groups are collected.
 */
@JvmOverloads
fun List<ElementRichText>.groupByQuote(@IntRange(from = 1) count: Int = Int.MAX_VALUE): List<List<ElementRichText>> {
    val groups = ArrayList<List<ElementRichText>>()
    var textGroup = ArrayList<ElementRichText>()
    // Walking from the end and inserting at index 0 keeps the original order inside and between
    // groups. Example with count 2 on [A quoted, B, C quoted, D]: D goes into textGroup, then C
    // flushes [D] and adds [C], giving size 2 and stopping with [[C],[D]]; A and B are dropped.
    for (i in size - 1 downTo 0) {
        val element = this[i]
        if (!element.quote.isNullOrEmpty()) {
            if (textGroup.isNotEmpty()) {
                groups.add(0, textGroup)
                textGroup = ArrayList()
            }
            groups.add(0, mutableListOf(element))
        } else {
            textGroup.add(0, element)
        }
        if (groups.size >= count) break
    }
    if (textGroup.isNotEmpty()) groups.add(0, textGroup)
    return groups
}

/**
 * Groups the elements by quote and turns each group into a single text element.
 * The last group keeps its elements unless [allToText] is set.
 */
fun groupByQuoteWithText(
    context: Context,
    elements: List<ElementRichText>,
    @IntRange(from = 1) count: Int = 2,
    allToText: Boolean = false
): MutableList<ElementRichText> {
    val groups = elements.groupByQuote(count)
    val result = ArrayList<ElementRichText>()
    // Starting at groups.size - count keeps only the last count groups, dropping the extra group
    // groupByQuote may return.
    for (index in 0.coerceAtLeast(groups.size - count) until groups.size) {
        val group = groups.getOrNull(index) ?: continue
        // The newest group stays as separate elements; each earlier group becomes one text
        // element.
        if (!allToText && index == groups.size - 1) {
            result.addAll(group)
        } else {
            result.add(toTextElement(context, group))
        }
    }
    return result
}

fun hasQuoteText(elements: List<ElementRichText>?): Boolean {
    if (elements == null) return false
    // Returns true on the first element with a non-empty quote; an empty list gives false.
    for (i in elements.size - 1 downTo 0) {
        if (!elements[i].quote.isNullOrEmpty()) return true
    }
    return false
}

@Throws(SQLException::class)
fun IMMessage?.toQuoteMsgList(): List<IMMessage> {
    if (null== this) return emptyList()
    if (messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
        val msg = this
        val elements: List<ElementRichText>? = msg.getBodyElement<Any?>() as List<ElementRichText>?
        if (elements != null && hasQuoteText(elements)) {
            // The default count keeps every group.
            val groupByQuote = elements.groupByQuote()
            // 这里做一下消息体对应关系 一次消息有几个回复分别拆成几条消息,没有回复的文本单独成一条
            val messageList = ArrayList<IMMessage>(elements.size)
            var deleteSelf = false
            groupByQuote.forEach groupByQuote@ { list ->
                val quoteElementRichText = list[0]
                // A one-element group whose source type, subtype and body are all set, and whose
                // source is not a plain common chat message, becomes a message of that source
                // type. A lone image or a multi-element group is re-serialized as rich text. Any
                // other lone element becomes a common chat message carrying showText. The
                // timestamp falls back to the original message's millisTimestamp.
                messageList.add((
                    if (list.size == 1) {
                        // 如果只有一个 需要看第一个text是什么类型
                        if (quoteElementRichText.srcType != null && quoteElementRichText.srcSubType != null && quoteElementRichText.body != null && (quoteElementRichText.srcType != MessageType.SubType.MESSAGE_CHAT_COMMON
                                .mainType || quoteElementRichText.srcSubType != MessageType.SubType.MESSAGE_CHAT_COMMON.value)
                        ) {
                            // 如果只有一个回复，单独不回复部分 或者回复正文的单独区别一下
                            IMMessage().apply {
                                this.sId = msg.sId
                                this.body = "${quoteElementRichText.body}"
                                this.type = quoteElementRichText.srcType!!
                                this.subType = quoteElementRichText.srcSubType!!
                                this.fName = quoteElementRichText.fName
                                this.fId = quoteElementRichText.fId
                                this.timestamp = quoteElementRichText.timestamp ?: msg.millisTimestamp
                            }
                        } else if (quoteElementRichText.type == "image"){
                            IMMessage().apply {
                                this.sId = msg.sId
                                // 还是要转换成富文本的样式才显示
                                this.body = IMMessage.getGson().toJson(list)
                                this.type = MessageType.SubType.MESSAGE_CHAT_RICHTEXT.mainType
                                this.subType = MessageType.SubType.MESSAGE_CHAT_RICHTEXT.value
                                this.fName = quoteElementRichText.fName
                                this.fId = quoteElementRichText.fId
                                this.timestamp = quoteElementRichText.timestamp ?: msg.millisTimestamp
                            }
                        } else {
                            IMMessage().apply {
                                this.sId = msg.sId
                                this.body = quoteElementRichText.showText
                                this.type = MessageType.SubType.MESSAGE_CHAT_COMMON.mainType
                                this.subType = MessageType.SubType.MESSAGE_CHAT_COMMON.value
                                this.fName = quoteElementRichText.fName
                                this.fId = quoteElementRichText.fId
                                this.timestamp = quoteElementRichText.timestamp ?: msg.millisTimestamp
                            }
                        }
                    } else {
                        IMMessage().apply {
                            this.sId = msg.sId
                            // 还是要转换成富文本的样式才显示
                            this.body = IMMessage.getGson().toJson(list)
                            this.type = MessageType.SubType.MESSAGE_CHAT_RICHTEXT.mainType
                            this.subType = MessageType.SubType.MESSAGE_CHAT_RICHTEXT.value
                            this.fName = quoteElementRichText.fName
                            this.fId = quoteElementRichText.fId
                            this.timestamp = quoteElementRichText.timestamp ?: msg.millisTimestamp
                        }
                    }
                ).apply {
                    // Recall state is checked in order: the element's own flag, then a missing mid
                    // (treated as sent), then the database. The element object belongs to
                    // elements, so setting isRecall here changes what is serialized below.
                    when {
                        quoteElementRichText.isRecall == true /*入参已经是被撤回*/ -> {
                            quoteElementRichText.isRecall = true
                            deleteSelf = true
                            this.msgDeliveryState = IMMessage.DeliveryState.MSG_RECALL.state
                        }
                        quoteElementRichText.mid.isNullOrEmpty() /*没有mid*/ -> {
                            this.msgDeliveryState = IMMessage.DeliveryState.MSG_SEND_SUCCESS.state
                        }
                        MessageDao.getInstance().isMsgRecall(quoteElementRichText.mid!!)  /*防止后续撤回在上面弄*/ -> {
                            quoteElementRichText.isRecall = true
                            deleteSelf = true
                            this.msgDeliveryState = IMMessage.DeliveryState.MSG_RECALL.state
                        }
                        else -> {
                            this.msgDeliveryState = IMMessage.DeliveryState.MSG_SEND_SUCCESS.state
                        }
                    }
                })
            }
            // Rewrites the stored body with the updated recall flags, so later calls take the
            // first branch without a database lookup; this also runs when the flag was already set
            // on input.
            if (deleteSelf) {
                // 因为不是存的本体，所以存数据库，如果被撤回了上面一定会再查的防止漏
                msg.body = IMMessage.getGson().toJson(elements)
                MessageDao.getInstance().updateMessage(msg.mid, arrayOf("body"), arrayOf(msg.body))
            }
            return messageList
        }
    }
    return listOf(this)
}

fun toString(context: Context, elements: List<ElementRichText>):String {
    val sb = StringBuilder()
    // Elements with no short text are skipped. Recalled elements bring the divider because
    // useQuoteText is false here.
    for (it in elements) getShortText(context, it)?.let { shortText -> sb.append(shortText) }
    return sb.toString()
}

fun toTextElement(context: Context, elements: List<ElementRichText>):ElementRichText {
    // A single element is returned itself, not a copy, with empty text filled from its short text,
    // so the caller's list sees the change. Several elements become a new text element whose
    // sender and appkey come from the first element.
    return if (elements.size == 1) elements[0].apply { text = if (text.isNullOrEmpty()) getShortText(context, this) else text }
    else ElementRichText().apply {
        type = "text"
        text = toString(context, elements)
        fName = elements[0].fName
        fId = elements[0].fId
        appkey = elements[0].appkey
    }
}
