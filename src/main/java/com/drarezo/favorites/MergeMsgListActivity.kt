/*
 * Shows the messages packed inside one chat message as a scrollable list and opens whichever entry
 * the user taps. onCreate reads the IMMessage from the intent and builds the list off the main
 * thread. Merge-type messages yield their inner messages. Rich-text messages are split into quote
 * lines plus one remaining rich-text message. Rows are handed to MergeMsgListAdapter on the main
 * thread, and the name extra is passed on to file previews and to nested lists opened through
 * start().
 */
package com.drarezo.favorites

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMMessage.DeliveryState
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.MessageType.SubType
import com.drarezo.im.biz.model.ElementOnlineDoc
import app.im.managers.MessageDao
import com.drarezo.session.activity.MapActivity
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.session.utils.ChatHelper
import com.drarezo.session.widget.McAudioView
import com.drarezo.session.widget.groupByQuoteWithText
import com.branoro.activity.McBaseActivity
import com.branoro.commonui.util.WebHelper
import com.branoro.utils.NetDiskUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.JvmStatic

class MergeMsgListActivity : McBaseActivity() {

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun isSupportFontScale(): Boolean {
        return true
    }

    override fun getActionBarTitle(): Int {
        return com.branoro.mmp2.R.string.p_favorites_merge_msg_list_title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires EXTRA_MSG to hold an IMMessage, as start() guarantees; the cast fails if the
        // extra is missing.
        val msg = intent.getSerializableExtra(EXTRA_MSG) as IMMessage
        setContentView(com.branoro.mmp2.R.layout.p_favorites_activity_merge_list)
        findViewById<RecyclerView>(com.branoro.connect.R.id.list).setBackgroundResource(com.exmidea.R.color.mc_common_bg1)
        val adapter = MergeMsgListAdapter()
        adapter.setOnItemClickListener(object : MergeMsgListAdapter.OnItemClickListener {
            override fun onItemClick(holder: MergeMsgHolder, message: IMMessage) {
                // Recalled rows ignore taps; inner messages of a merge get their recalled state in
                // the loader below.
                if (message.isRecalled) {
                    return
                }
                // Subtypes not listed here fall through to the empty else branch, so tapping them
                // does nothing.
                when (message.messageSubType) {
                    SubType.MESSAGE_CHAT_IMAGE -> FavoritePhotoPreviewActivity.start(activity, holder.itemView.findViewById<ImageView>(com.branoro.connect.R.id.icon), Favorite.fromMessage(message), false)
                    SubType.MESSAGE_CHAT_AUDIO -> holder.itemView.findViewById<McAudioView>(com.branoro.connect.R.id.audio_view).play(message)
                    SubType.MESSAGE_CHAT_VIDEO, SubType.MESSAGE_CHAT_CARD, SubType.MESSAGE_CHAT_GROUP_CARD, SubType.MESSAGE_CHAT_MISSION_CARD, SubType.MESSAGE_CHAT_COMMON, SubType.MESSAGE_CHAT_RICHTEXT -> FavoritesDetailActivity.start(context, Favorite.fromMessage(message))
                    // The file preview gets a fresh Bundle carrying only the name taken from this
                    // activity's intent.
                    SubType.MESSAGE_CHAT_FILE -> ChatHelper.previewFile(message, this@MergeMsgListActivity, Bundle().also { it.putString(EXTRA_NAME, this@MergeMsgListActivity.intent.getStringExtra(EXTRA_NAME)) })
                    SubType.MESSAGE_CHAT_SHARE -> ChatMessageHelper.dealWithShare(context, message.getBodyElement<ElementShareInfo>())
                    SubType.MESSAGE_CHAT_LOCATION -> {
                        val location = message.getBodyElement<ElementLocation>()
                        // A missing location element or a coordinate string that does not parse as
                        // a double becomes Double.NaN rather than aborting the tap.
                        MapActivity.navigate(context,location?.latitude?.toDoubleOrNull() ?: Double.NaN,location?.longitude?.toDoubleOrNull() ?: Double.NaN)
                    }
                    SubType.MESSAGE_CHAT_MERGE -> {
                        // A nested merge message opens another instance of this activity and
                        // forwards the same name extra, so nesting can go any number of levels
                        // deep.
                        start(context, intent.getStringExtra(EXTRA_NAME), message)
                    }
                    SubType.MESSAGE_CHAT_CLOUD_DISK -> {
                        val content = message.getBodyElement<JsonElement>()?.asJsonObject
                        // The share link is read from the "sharelink" field of the raw JSON body;
                        // a body that is not a JSON object never reaches this call.
                        if (content != null) NetDiskUtil.toNetDiskShareList(this@MergeMsgListActivity, content.getAsJsonPrimitive("sharelink").asString)
                    }
                    SubType.MESSAGE_CHAT_ONLINE_DOCUMENT -> {
                        val elementOnlineDoc = message.getBodyElement<ElementOnlineDoc>()
                        // The document opens by its editUrl, with its fName as the page title.
                        if (elementOnlineDoc != null) WebHelper.intent(context).url(elementOnlineDoc.editUrl).from(1).title(elementOnlineDoc.fName).shareRange(1).start()
                    }
                    else -> {}
                }
            }
        })
        findViewById<RecyclerView>(com.branoro.connect.R.id.list).adapter = adapter
        findViewById<RecyclerView>(com.branoro.connect.R.id.list).layoutManager = LinearLayoutManager(context)
        val divider = ColorDrawable(resources.getColor(com.exmidea.R.color.mc_common_divider1))
        // 每个条目下方绘制 1px 分割线
        findViewById<RecyclerView>(com.branoro.connect.R.id.list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Reserves 1 pixel above every item; onDraw paints into that gap.
                outRect.top = 1
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val paddingLeft =parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val lp = child.layoutParams as RecyclerView.LayoutParams
                    // Adding translationY keeps the divider attached to a row while the row is
                    // being animated.
                    val top = child.bottom + lp.bottomMargin + Math.round(child.translationY)
                    divider.setBounds(paddingLeft, top, right, top + 1)
                    divider.draw(c)
                }
            }
        })
        // 结果包装成函数返回，避免向 Observable 发射 null
        Observable.fromCallable<() -> ArrayList<IMMessage>?> {
            msg.serial()
            when (msg.messageSubType) {
                SubType.MESSAGE_CHAT_MERGE -> {
                    val inner = msg.getBodyElement<ElementMergeMsg>()
                    inner?.forEach {
                        it.serial()
                        // mid must be non-null here; a null mid throws, and the error handler
                        // below only prints it, so the list is not filled.
                        it.msgDeliveryState = if (MessageDao.getInstance().isMsgRecall(it.mid!!)) DeliveryState.MSG_RECALL.state else DeliveryState.MSG_SEND_SUCCESS.state
                    }
                    // inner is null when the body has no parsable merge element; the subscriber
                    // then skips setData.
                    return@fromCallable { inner }
                }
                MessageType.SubType.MESSAGE_CHAT_RICHTEXT -> {
                    val list = msg.getBodyElement<MutableList<ElementRichText>>()
                    val inner = ArrayList<IMMessage>()
                    if (list != null) {
                        // 将富文本内容拆分展示：开头的引用部分逐条转为普通文本消息，剩余部分合成一条富文本消息
                        val groupRich = groupByQuoteWithText(context, list, Int.MAX_VALUE,false)

                        val iterator = groupRich.iterator()
                        var index = 0
                        while (iterator.hasNext()) {
                            val richText = iterator.next()
                            // Only the leading run of quoted groups becomes separate entries; the
                            // first group without a quote stops the loop and everything from there
                            // on is kept together.
                            if (richText.quote?.isNotEmpty() != true) {
                                break
                            }
                            msg.deepClone().let { deep ->
                                deep.subType = SubType.MESSAGE_CHAT_COMMON.value
                                // For example, quote groups from senders A, B and C give the
                                // bodies "quoteA", "B quoteB" and "C quoteC".
                                deep.body = if(index==0)richText.quoteText else "${richText.fName} ${richText.quoteText}"//第一条不拼接名字
                                // A group without a timestamp is dated 0.
                                deep.timestamp = richText.timestamp ?: 0L
                                deep.fId = richText.fId
                                deep.fName = richText.fName
                                deep.fApp = richText.appkey
                                inner.add(deep)
                            }
                            // Removing each consumed group leaves groupRich holding only the
                            // unquoted remainder used below.
                            iterator.remove()
                            index++
                        }

                        if(groupRich.isNotEmpty()){
                            msg.deepClone().let {deep->
                                groupRich.add(0,ElementRichText().apply {
                                    text = "${groupRich[0].fName} "
                                    type = "text"
                                    fName = groupRich[0].fName
                                    fId = groupRich[0].fId
                                    appkey = groupRich[0].appkey
                                    timestamp = deep.millisTimestamp
                                })

                                // The body is set both as the Gson JSON string and as the element
                                // list, so either form holds the same content.
                                deep.body =IMMessage.getGson().toJson(groupRich)
                                // After the insert, groupRich[0] is the new element, whose sender
                                // fields were copied from the old first group, so the values are
                                // the same.
                                deep.fId =groupRich[0].fId
                                deep.fName=groupRich[0].fName
                                deep.fApp =groupRich[0].appkey
                                deep.setBodyElement(groupRich)
                                inner.add(deep)
                            }

                        }
                    }
                    return@fromCallable { inner }
                }
                else -> return@fromCallable { ArrayList<IMMessage>() }
            }
        }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val list = it.invoke()
                    if (list != null) {
                        adapter.setData(list)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    companion object {

        /**
         * Intent key for the Serializable IMMessage that onCreate casts back.
         */
        const val EXTRA_MSG = "message"
        /**
         * Intent key for a name string that is only passed through to file previews and nested
         * lists.
         */
        const val EXTRA_NAME = "name"

        @JvmStatic
        fun start(context: Context, name: String?, message: IMMessage) {
            val intent = Intent(context, MergeMsgListActivity::class.java)
            intent.putExtra(EXTRA_MSG, message as Serializable)
            intent.putExtra(EXTRA_NAME, name)
            context.startActivity(intent)
        }
    }

}
