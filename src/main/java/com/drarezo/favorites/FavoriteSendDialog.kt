/*
 * Shows a confirmation dialog that previews one favorited IM message and, when confirmed, forwards
 * it to the chat whose session name, sid and uid arrive in the fragment arguments. show attaches
 * the arguments, and onCreate reads them into the fields before onCreateDialog builds a preview
 * layout chosen by message sub-type. The send button routes to onClick, which logs an analytics
 * event, checks image access, then forwards on a background thread and reports the result through
 * tips shown on the hosting activity. Audio messages get only an acknowledge button when voice
 * forwarding is disabled.
 */
package com.drarezo.favorites

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.request.RequestOptions
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SidType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.FileUtils
import com.drarezo.util.SizeUtils
import com.drarezo.widget.dialog.McTipsDialog
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.ConnectApplication
import com.branoro.bean.ChatBean
import com.branoro.bean.UserAppAccess
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.glide.McUri
import com.branoro.glide.listener.ImImageRequestListener
import com.branoro.glide.model.IMUriLoader
import com.branoro.mmp2.R
import com.branoro.utils.FileUtil

import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.ChatSessionManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FavoriteSendDialog : DialogFragment(), DialogInterface.OnClickListener {

    /**
     * The fields are filled once in onCreate from the arguments bundle; mSid is both the key for
     * the session-type lookup and the forward target for group chats, while mUid is the target
     * otherwise.
     */
    private var mSessionName: String? = null
    private var mSid: String? = null
    private var mUid: String? = null
    private lateinit var mMsg: IMMessage

    /**
     * Any non-audio message is sendable; an audio message is sendable only while voice forwarding
     * is not disabled in the build configuration.
     */
    private fun isSupportSend(message: IMMessage): Boolean {
        return message.messageSubType != MessageType.SubType.MESSAGE_CHAT_AUDIO
                || !BuildConfigHelper.fDisableForwardVoice()
    }

    /**
     * Derives the analytics object name from the message, starting from the plain-text label. For
     * file messages the extension picks a document label, then a video or image sub-type overrides
     * it, so a file named "plan.xlsx" reports the excel label and an unlisted extension keeps the
     * default.
     */
    private fun report(isGroupChat: Boolean) {
        var objectName = "文本"
        if (mMsg.isFileType) {
            when (FileUtils.getFileExtension(ImMessageFileHelper.elementFile(mMsg).fName)) {
                "doc", "docx" ->
                    objectName = "word"
                "ppt", "pptx" ->
                    objectName = "ppt"
                "xlsx" ->
                    objectName = "excel"
                "pdf" ->
                    objectName = "pdf"
            }

            when (mMsg.subType) {
                MessageType.SubType.MESSAGE_CHAT_VIDEO.value ->
                    objectName = "视频"
                MessageType.SubType.MESSAGE_CHAT_IMAGE.value ->
                    objectName = "图片"
            }
        } else {
            when (mMsg.subType) {
                MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_TEXT_URL_INFO.value ->
                    objectName = "链接"
            }
        }

        // Every key except object_name and ext_info is a fixed value, so events from this dialog
        // differ only in message kind and chat type.
        val bundle = Bundle()
        bundle.putString("module_name1", "消息")
        bundle.putString("module_name2", "发送菜单")
        bundle.putString("module_name3", "选择收藏")
        bundle.putString("page_name", "选择收藏")
        bundle.putString("page_eng_name", "page_choosecollect")
        bundle.putString("element_id", "click_button_send")
        bundle.putString("element_content", "收藏_发送")
        bundle.putString("object_type", "message_type")
        bundle.putString("object_name", objectName)
        bundle.putString("ext_info", if (isGroupChat) "群聊" else "单聊")
        bundle.putString("unique_id", "10000145")
        AnalyticsTracker.track("user_behavior_event", bundle)
    }

    /**
     * Only the positive send button is wired to this listener, so which is not inspected.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        var groupChat = false
        // An unknown session type leaves groupChat false, which sends the message as a single chat
        // addressed by mUid.
        ChatSessionManager.getInstance().getType(mSid)?.let {
            groupChat = (it == SidType.GROUPCHAT)
        }
        // The event is logged before the access check, so a send blocked for lack of image access
        // is still reported.
        report(groupChat)

        // Tips go through the activity, not this dialog, because AlertDialog dismisses itself when
        // a button is clicked; with no activity attached, every later feedback call is skipped.
        val delegate = activity?.let { McTipsDialogDelegate(it) }

        if (mMsg.messageSubType == MessageType.SubType.MESSAGE_CHAT_IMAGE && !UserAppAccess.hasImageAccess()) {
            delegate?.showTips(McTipsDialog.ICON_FAIL,
                    getString(R.string.p_favorites_send_failed_for_no_access))
            return
        }

        // Read here: the dialog is dismissed (and the fragment detached) while the callable waits.
        val ctx: Context = requireContext()
        // The callable runs on the io scheduler, since the subscribeOn closest to the source is
        // the one that takes effect.
        Observable.fromCallable {
            val id = if (groupChat) mSid else mUid
            // The converted copy is what gets forwarded and described, while the push information
            // is set on the original mMsg.
            val message = ChatMessageHelper.transferMergeMsg(mMsg)
            val msgDesc = ChatMessageHelper.getCommonText(ctx, message)
            ConnectApplication.getInstance().lastName.apply {
                mMsg.setPush(mSessionName, msgDesc, this, groupChat)
            }
            // The Boolean returned here drives the success or failure tips in subscribe.
            return@fromCallable ChatBean.getInstance().forwardMsg(
                    message, groupChat, id, MucSdk.appKey())
        }.subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { delegate?.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // Errors are logged and shown here, so the error consumer passed to subscribe
                    // is left empty.
                    MLog.e(it)
                    delegate?.let {
                        val string = delegate.context()?.getString(R.string.p_favorites_send_failed)
                        delegate.showTips(McTipsDialog.ICON_FAIL, string)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    if (it) {
                        val string = delegate?.context()?.getString(R.string.p_favorites_send_success)
                        delegate?.showTips(McTipsDialog.ICON_SUCCESS, string)
                        // The one-second delay lets the success tips stay visible before the
                        // hosting activity is finished.
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            delegate?.context()?.finish()
                        }, 1000)
                    } else {
                        val string = delegate?.context()?.getString(R.string.p_favorites_send_failed)
                        delegate?.showTips(McTipsDialog.ICON_FAIL, string)
                    }
                }, { })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expected argument keys are "name", "sid", "uid" and "msg"; a missing "msg" makes the
        // cast to the non-null IMMessage throw, so callers must always supply it.
        mSessionName = arguments?.getString("name")
        mSid = arguments?.getString("sid")
        mUid = arguments?.getString("uid")
        mMsg = arguments?.getSerializable("msg") as IMMessage
    }

    /**
     * Builds a ConstraintLayout, inflates one preview layout into it according to the message
     * sub-type, and falls back to a plain text preview for any sub-type not listed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val container = ConstraintLayout(requireContext())
        val padding = SizeUtils.dp2px(context!!, 25f)
        container.setPadding(padding, padding, padding, padding)

        // Cleared only by the else branch, which triggers the text fallback after the when.
        var isMessageUI = true
        when (mMsg.messageSubType) {
            MessageType.SubType.MESSAGE_CHAT_SHARE -> {
                LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_link, container, true)
                // A missing share element leaves the placeholder icon and a link label built from
                // a null title.
                val shareInfo = mMsg.getBodyElement<Any?>() as ElementShareInfo?
                GlideApp.with(container.findViewById<ImageView>(com.branoro.connect.R.id.icon))
                        .load(shareInfo?.imageUrl)
                        .placeholder(R.drawable.mc_ic_link)
                        .transform(GlideUtil.createProfileTransform(container.context))
                        .into(container.findViewById<ImageView>(com.branoro.connect.R.id.icon))
                val description = container.findViewById<TextView>(com.branoro.connect.R.id.description)
                description.text = context!!.getString(R.string.p_favorites_link, shareInfo?.title)
            }
            MessageType.SubType.MESSAGE_CHAT_FILE -> {
                LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_file, container, true)
                val file = ImMessageFileHelper.elementFile(mMsg)
                val fileName = file.fName
                container.findViewById<ImageView>(com.branoro.connect.R.id.icon).setImageResource(FileUtil.getFileIcon(FileUtils.getFileExtension(fileName)))
                val name = container.findViewById<TextView>(com.branoro.connect.R.id.name)
                name.text = fileName
                val size = container.findViewById<TextView>(com.branoro.connect.R.id.size)
                size.text = FileUtils.byte2FitMemorySize(file.fSize)
            }
            MessageType.SubType.MESSAGE_CHAT_AUDIO -> {
                LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_txt, container, true)
                // When voice forwarding is disabled, the audio preview is replaced by a centered
                // unsupported-type notice, matching the acknowledge-only buttons chosen by
                // isSupportSend.
                container.findViewById<TextView>(com.branoro.connect.R.id.description).text = if (BuildConfigHelper.fDisableForwardVoice()) {
                    container.findViewById<TextView>(com.branoro.connect.R.id.description).gravity = (Gravity.CENTER)
                    getString(R.string.p_favorites_unsupported_type_send_tips)
                } else {
                    ChatMessageHelper.getCommonText(context!!, mMsg)
                }
            }
            MessageType.SubType.MESSAGE_CHAT_IMAGE -> {
                LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_image, container, true)
                val icon = container.findViewById<ImageView>(com.branoro.connect.R.id.icon)
                val iconView = container.findViewById<ImageView>(com.branoro.connect.R.id.icon)
                // The icon is switched to wrap_content and its right edge is pinned to the parent,
                // so the image thumbnail keeps its own size instead of the size set in the
                // inflated layout.
                val iconParams = iconView.layoutParams
                iconParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                iconParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                icon.layoutParams = iconParams
                ConstraintSet().run {
                    clone(container)
                    // right side of the icon to the right side of the parent
                    connect(com.branoro.connect.R.id.icon, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    applyTo(container)
                }
                // The message is handed to the IM URI loader as a request option and the thumbnail
                // variant is requested through a query parameter; the listener receives the expiry
                // and bucket-error strings for failed loads.
                GlideApp.with(container)
                        .load(McUri.toImUri(mMsg).appendQueryParameter("thum", "1").build())
                        .placeholder(GlideUtil.getImagePlaceholderDrawable(context!!))
                        .error(GlideUtil.getImageErrorDrawable(context!!))
                        .centerCrop()
                        .apply(RequestOptions().set(IMUriLoader.MSG, mMsg))
                        .listener(ImImageRequestListener(container.findViewById<ImageView>(com.branoro.connect.R.id.icon)
                                , R.string.p_session_file_expire_tips
                                , R.string.p_session_file_bucket_error_tips))
                        .into(container.findViewById<ImageView>(com.branoro.connect.R.id.icon))
            }
            MessageType.SubType.MESSAGE_CHAT_LOCATION -> {
                LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_location, container, true)
                val name = container.findViewById<TextView>(com.branoro.connect.R.id.name)
                val location = mMsg.getBodyElement<Any?>() as ElementLocation?
                name.text = location?.desc
            }
            MessageType.SubType.MESSAGE_CHAT_MERGE -> {
                LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_merge, container, true)
                val data = mMsg.getBodyElement<Any?>() as ElementMergeMsg?

                if (data != null) {
                    // Child 0 of the container is skipped and every later child is assumed to be a
                    // TextView; row i shows element i-1. With three rows and two elements, rows 1
                    // and 2 show sender name and text and row 3 is hidden; elements beyond the
                    // last row are not shown.
                    for (i in 1 until container.childCount) {
                        val child = container.getChildAt(i) as TextView
                        if (i - 1 < data.size) {
                            child.visibility = View.VISIBLE
                            val commonText = ChatMessageHelper.getCommonText(container.context, data[i - 1])
                            child.text = data[i - 1].fName.toString() + ":" + commonText
                        } else {
                            child.visibility = View.GONE
                        }
                    }
                }
            }
            MessageType.SubType.MESSAGE_CHAT_RICHTEXT -> {
                LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_merge, container, true)
                // Uses the same row layout and row mapping as the merged case, but each row shows
                // only the element's common text without a sender prefix.
                val data = mMsg.getBodyElement<Any?>() as List<ElementRichText>?

                if (data != null) {
                    for (i in 1 until container.childCount) {
                        val child = container.getChildAt(i) as TextView
                        if (i - 1 < data.size) {
                            child.visibility = View.VISIBLE
                            val commonText = ChatMessageHelper.getCommonText(container.context, data[i - 1])
                            child.text = commonText
                        } else {
                            child.visibility = View.GONE
                        }
                    }
                }
            }
            else -> {
                isMessageUI = false
            }
        }
        // Every sub-type not handled above, including plain text, is previewed as its common text.
        if (!isMessageUI) {
            LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_txt, container, true)
            val description = container.findViewById<TextView>(com.branoro.connect.R.id.description)
            val ctx: Context = context!!
            description.text = ChatMessageHelper.getCommonText(ctx, mMsg)
        }

        val builder = AlertDialog.Builder(context!!)
        builder.setView(container)
        // A sendable message gets send and cancel buttons with this fragment as the send listener;
        // otherwise a single button with no listener just closes the dialog.
        if (isSupportSend(mMsg)) {
            builder.setPositiveButton(R.string.p_favorites_send, this)
                    .setNegativeButton(android.R.string.cancel, null)
        } else {
            builder.setPositiveButton(R.string.p_favorites_known, null)
        }
        return builder.create()
    }

    companion object {
        /**
         * The fragment is added under its simple class name as the tag; the bundle must carry the
         * keys read in onCreate.
         */
        fun show(fragmentManager: FragmentManager, bundle: Bundle) {
            val dialog = FavoriteSendDialog()
            dialog.arguments = bundle
            dialog.show(fragmentManager, FavoriteSendDialog::class.java.simpleName)
        }
    }
}
