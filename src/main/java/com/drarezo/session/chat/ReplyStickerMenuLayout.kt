/*
 * Builds the quick-reply sticker row attached to a message's popup menu and sends the chosen
 * sticker as a reply. attach() moves the popup's existing menu out of its container and inserts it
 * at index 0 of a new vertical ReplyStickerMenuLayout, above the inflated sticker row, with a
 * divider between them. The message given to setMessage() is the state that onClick reads. Each
 * click logs an analytics event, saves the reply through StickerCore when the device is online,
 * and then runs the after-click callback, which attach() sets to dismiss the popup. canReply()
 * decides which messages qualify.
 */
package com.drarezo.session.chat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.ChatSessionManager
import com.exmidea.R
import com.drarezo.base.BaseActivity
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.widget.hasQuoteText
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs

class ReplyStickerMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * This is the message the stickers reply to. While it is null, onClick only runs the
     * after-click callback.
     */
    private var mMsg: IMMessage? = null
    private var mOnAfterClickListener: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun attach(popupWindow: PopupWindow, view: View, message: IMMessage): View {
            // The popup content must be a ViewGroup whose first child is the menu, or these casts
            // and lookups fail.
            val container = view as ViewGroup
            val menuGroup = container.getChildAt(0)
            val replyStickerMenuLayout = ReplyStickerMenuLayout(container.context)
            replyStickerMenuLayout.setMessage(message)
            // The menu's own padding is cleared because this layout applies its own padding around
            // both children.
            menuGroup.setPadding(0, 0, 0, 0)
            container.removeView(menuGroup)
            replyStickerMenuLayout.addView(menuGroup, 0, ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            //点击后dismiss reply menu popupWindow
            replyStickerMenuLayout.setOnAfterClickListener { popupWindow.dismiss() }
            container.addView(replyStickerMenuLayout)
            return container
        }

        @JvmStatic
        fun canReply(message: IMMessage): Boolean {

            // A message qualifies in three cases: a common chat message outside a file-transfer
            // session, a rich-text message without quoted text, or any message whose item view
            // type is 122 in absolute value, so either sign matches.
            return (!ChatSessionManager.getInstance().isFileTransfer(message.sId) && message.messageSubType == MessageType.SubType.MESSAGE_CHAT_COMMON) ||
                    (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT && !hasQuoteText(message.getBodyElement())) ||
                    abs(ChatViewType.getItemViewType(message)) == 122
        }
    }

    init {
        orientation = VERTICAL
        // Inflating with this as root makes the sticker layout the first child. Its own first
        // child must be the ViewGroup that holds the sticker items.
        val container = inflate(context, com.branoro.mmp2.R.layout.p_session_layout_reply_sticker, this) as ViewGroup
        val flowLayout = container.getChildAt(0) as ViewGroup
        Emojix.wrapView(flowLayout)
        // Every sticker item sends its clicks to onClick and shows its content description as a
        // tooltip.
        for (i in 0 until flowLayout.childCount) {
            val child = flowLayout.getChildAt(i)
            child?.setOnClickListener(this)
            TooltipCompat.setTooltipText(child, child.contentDescription)
        }

        val padding = context.resources.getDimensionPixelSize(R.dimen.mc_px_5)
        setPadding(padding, padding, padding, padding)
        dividerDrawable = ContextCompat.getDrawable(context, com.branoro.mmp2.R.drawable.p_session_chat_content_divider)
        // SHOW_DIVIDER_MIDDLE draws dividers only between children, so a single divider separates
        // the menu from the sticker row.
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerPadding = context.resources.getDimensionPixelSize(R.dimen.mc_px_16)
    }

    @SuppressLint("MissingPermission")
    override fun onClick(v: View) {
        mMsg?.apply {
            val isGroup = ChatSessionManager.getInstance().isGroupChat(sId)
            //analytics
            try {
                // The analytics label drops square brackets, so "[Smile]" becomes "Smile". Any
                // exception in this block is only logged, and the reply still goes ahead.
                val stickerText = (v as TextView).text.toString().replace("[", "").replace("]", "")
                val bundle = Bundle()
                bundle.putString("module_name1", "消息")
                bundle.putString("module_name2", "消息操作菜单")
                bundle.putString("page_name", "消息")
                bundle.putString("page_eng_name", "page_message")
                bundle.putString("element_id", "click_button_sticker_quickreply")
                bundle.putString("element_content", "表情快捷回复")
                bundle.putString("object_type", "sticker")
                bundle.putString("object_name", stickerText)
                bundle.putString("ext_info", if (isGroup) "群聊" else "单聊")
                bundle.putString("unique_id", "10000182")
                AnalyticsTracker.track("user_behavior_event", bundle)
            } catch (e: Exception) {
                MLog.d(e)
            }
            // When offline, only a toast is shown and nothing is sent, but the popup is still
            // dismissed below.
            if (!NetworkUtils.isConnected(v.context)) {
                ToastUtils.showShort(context, R.string.http_disconnected)
            } else {
                // The clicked view's context must be a BaseActivity, which supplies the loading UI
                // and the lifecycle binding.
                val activity = v.context as BaseActivity<*>
                val toId: String
                val toApp: String
                // In a group, the target is the session id with the original sender's app key.
                // Otherwise the target is the peer: the recipient if the current user sent the
                // message, else its sender.
                if (isGroup) {
                    toId = sId
                    toApp = getfApp()
                } else {
                    toId = if (isSender) this.toId else fId
                    toApp = if (isSender) app_key else getfApp()
                }
                val options = HashMap<String, String>()
                options["sid"] = sId
                options["senderName"] = ConnectApplication.getInstance().lastName
                options["mid"] = mid
                // Unlike the analytics label, stickerId keeps the item's raw text, brackets
                // included.
                options["stickerId"] = (v as TextView).text.toString()
                options["appKey"] = MucSdk.appKey()
                options["toId"] = toId
                options["toAppKey"] = toApp
                // The srcSender fields always name the original message's sender, whichever
                // direction the message went.
                options["srcSenderId"] = fId
                options["srcSenderApp"] = getfApp()
                if (isGroup) {
                    options["groupId"] = sId
                }
                // The request runs on the io scheduler and delivers its result on the main thread.
                // bindToLifecycle ties the subscription to the activity, and the loading shown on
                // subscribe is closed by hideTipsDialog in onFinal.
                StickerCore.getInstance().saveReplySticker(options).subscribeOn(Schedulers.io())
                        .doOnSubscribe { activity.showLoading() }
                        .compose(activity.bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : McObserver<Result<*>>(activity) {
                            override fun onSuccess(result: Result<*>) {
                            }

                            override fun onFailed(e: Throwable) {
                                MLog.e(e)
                            }

                            override fun onFinal() {
                                activity.hideTipsDialog()
                            }

                            override fun showToast(e: Throwable): Boolean {
                                return true
                            }
                        })
            }

        }
        // This runs after every click, whether online or offline and even with no message set.
        mOnAfterClickListener?.invoke()
    }

    fun setMessage(msg: IMMessage) {
        mMsg = msg
    }

    fun setOnAfterClickListener(afterClickListener: (() -> Unit)?) {
        mOnAfterClickListener = afterClickListener
    }
}
