/*
 * Shows a list of chat messages in a RecyclerView, one row per message, with the row layout and
 * its contents chosen by each message's subtype. getItemViewType turns a message into its subtype
 * value, with recalled messages forced to the common text type. onCreateViewHolder maps that value
 * to a layout, and onBindViewHolder fills the views that layout is expected to contain. The caller
 * fills the list through setData and gets row clicks back through the listener interface. Images,
 * audio files and link previews are loaded asynchronously through the app's Glide setup.
 */
package com.drarezo.favorites

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonObject
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.FileState
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.model.ElementOnlineDoc
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.session.widget.McAudioView
import com.drarezo.session.widget.RichTextView
import com.drarezo.util.FileUtils
import com.drarezo.util.SizeUtils
import com.drarezo.util.StringUtils
import com.drarezo.util.TimeUtil
import com.branoro.connect.R.id as ViewIds
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.glide.McUri
import com.branoro.glide.listener.ImImageRequestListener
import com.branoro.glide.listener.ImUriRequestListener
import com.branoro.glide.model.IMUriLoader
import com.branoro.glide.target.FileTarget
import com.branoro.mmp2.R
import com.branoro.model.ImageSizeInfo
import com.branoro.utils.FileUtil

import common.util.json.ext.optString

import java.io.File

class MergeMsgListAdapter : RecyclerView.Adapter<MergeMsgHolder>() {

    /**
     * Backing list for every position. It is public and mutable, so changes made from outside
     * without a notify call leave the RecyclerView out of sync.
     */
    val data = ArrayList<IMMessage>()

    /**
     * Read when a click happens, not when a row is bound, so a listener set after binding still
     * receives clicks; while it is null, clicks do nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The returned int is the raw subtype value and is passed back unchanged to onCreateViewHolder
     * as viewType. A recalled message gets the common value so that it is given the text layout,
     * which has the description view that the recalled notice is written into.
     */
    override fun getItemViewType(position: Int): Int {
        val msg = data[position]
        if (msg.isRecalled) {
            return MessageType.SubType.MESSAGE_CHAT_COMMON.value
        }
        return msg.subType
    }

    /**
     * Appends to the existing list rather than replacing it, so two calls with two messages each
     * give four rows. It then rebinds every row.
     */
    fun setData(msgList: List<IMMessage>) {
        data.addAll(msgList)
        notifyDataSetChanged()
    }


    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(holder: MergeMsgHolder, message: IMMessage)
    }

    /**
     * Every row gets its sender and time first. The branch for the subtype then fills only the
     * views that the layout chosen in onCreateViewHolder provides for that type.
     */
    override fun onBindViewHolder(holder: MergeMsgHolder, position: Int) {
        val msg = data[position]
        val fName = msg.fName
        // Falls back to the sender id when the message has no sender name.
        holder.itemView.findViewById<TextView>(ViewIds.source).text = fName ?: msg.fId
        holder.itemView.findViewById<TextView>(ViewIds.date).text = TimeUtil.formatDateMDHM(msg.millisTimestamp)
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(holder, msg)
        }
        // A recalled message only shows the recalled notice and skips the subtype branch, which
        // would otherwise try to render content it no longer has.
        if (msg.isRecalled) {
            holder.itemView.findViewById<TextView>(ViewIds.description).setText(R.string.p_session_msg_recalled)
            return
        }
        when (msg.messageSubType) {
            MessageType.SubType.MESSAGE_CHAT_COMMON -> {
                holder.itemView.findViewById<TextView>(ViewIds.description).apply {
                    text = msg.body
                    StringUtils.setTextViewSpannableEllipsizeEnd(this)
                }
            }
            MessageType.SubType.MESSAGE_CHAT_IMAGE -> {
                holder.itemView.findViewById<ImageView>(ViewIds.icon).apply {
                    // A width of 0 in a ConstraintLayout means match constraints, so the image
                    // spans its constraints. Its height follows the picture's aspect ratio through
                    // adjustViewBounds, capped at 200dp.
                    layoutParams = layoutParams.apply {
                        width = 0
                        height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    }
                    maxHeight = SizeUtils.dp2px(holder.itemView.context, 200f)
                    adjustViewBounds = true
                }
                // Requests the thumbnail by adding thum=1 to the message's IM uri. The message
                // itself is attached as an option under IMUriLoader.MSG so the loader can resolve
                // it. The listener receives the two string resources it can show for an expired
                // file or a bucket error.
                GlideApp.with(holder.itemView.context)
                        .load(McUri.toImUri(msg).appendQueryParameter("thum", "1").build())
                        .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.context))
                        .error(GlideUtil.getImageErrorDrawable(holder.itemView.context))
                        .apply(RequestOptions().set(IMUriLoader.MSG, msg))
                        .centerCrop()
                        .listener(ImImageRequestListener(holder.itemView.findViewById<ImageView>(ViewIds.icon), R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                        .into(holder.itemView.findViewById<ImageView>(ViewIds.icon))

            }
            MessageType.SubType.MESSAGE_CHAT_AUDIO -> {
                // Duration and transcript text come from the file element before any download. The
                // view is disabled so the row cannot start playback.
                val file = ImMessageFileHelper.elementFile(msg)
                holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).apply {
                    setDuration(file.duration)
                    setAudioText(file.text)
                    isEnabled = false
                }
                // Fetches the audio as a File into the audio view. Each listener callback sets the
                // view's state: ERROR for a file error, ERROR_EXPIRE for an expired file,
                // ERROR_BUCKET for a bucket id error, and DONE once the file is ready.
                GlideApp.with(holder.itemView)
                        .asFile()
                        .load(McUri.toImUri(msg).build())
                        .apply(RequestOptions().set(IMUriLoader.MSG, msg))
                        .listener(object : ImUriRequestListener<File>() {
                            override fun onFileError(errorCode: Int, model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                                holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).apply {
                                    setErrorState(FileState.ERROR)
                                }
                                return true
                            }

                            // The expired and bucket error cases also turn the description text
                            // black, while the plain file error leaves the color as it is.
                            override fun onExpire(model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                                holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).apply {
                                    setDescriptionTextColor(Color.BLACK)
                                    setErrorState(FileState.ERROR_EXPIRE)
                                }
                                return true
                            }

                            override fun onBucketIdError(model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                                holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).apply {
                                    setDescriptionTextColor(Color.BLACK)
                                    setErrorState(FileState.ERROR_BUCKET)
                                }
                                return true
                            }

                            override fun onResourceReady(resource: File, model: Any, target: Target<File>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).apply {
                                    setErrorState(FileState.DONE)
                                }
                                return true
                            }
                        })
                        .into(FileTarget(holder.itemView.findViewById<McAudioView>(ViewIds.audio_view)))

            }
            MessageType.SubType.MESSAGE_CHAT_FILE -> {
                val file = ImMessageFileHelper.elementFile(msg)
                // The icon, name and size are set only when the file has a name. Without one,
                // these views keep whatever the layout or a previous binding left in them.
                file.fName?.let {
                    holder.itemView.findViewById<TextView>(ViewIds.name).apply {
                        StringUtils.setTextViewSpannableEllipsizeEnd(this)
                    }
                    // The icon is picked from the extension of the file name.
                    holder.itemView.findViewById<ImageView>(ViewIds.icon).setImageResource(FileUtil.getFileIcon(FileUtils.getFileExtension(it)))
                    holder.itemView.findViewById<TextView>(ViewIds.name).text = it
                    // The byte count is turned into a readable size string.
                    holder.itemView.findViewById<TextView>(ViewIds.size).text = FileUtils.byte2FitMemorySize(file.fSize)
                }
            }
            MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT -> {
                val file = ImMessageFileHelper.elementFile(msg)
                file.fName?.let {
                    StringUtils.setTextViewSpannableEllipsizeEnd(holder.itemView.findViewById<TextView>(ViewIds.name))
                    holder.itemView.findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.mc_file_online)
                    holder.itemView.findViewById<TextView>(ViewIds.name).text = it
                }
                // The size line is reused to show who created the document, formatted from a
                // string resource with the body element's fromName.
                holder.itemView.findViewById<TextView>(ViewIds.size).text = String.format(holder.itemView.context.getString(R.string.mc_create_online_file_format),
                        (msg.getBodyElement<Any?>() as ElementOnlineDoc?)?.fromName)
            }

            // Cloud disk messages share the file layout. The icon and name are set only when the
            // JSON body has a title.
            MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK -> {
                (msg.getBodyElement<Any?>() as JsonObject?).optString("title")?.let {
                    holder.itemView.findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.mc_file_netdisk)
                    holder.itemView.findViewById<TextView>(ViewIds.name).text = it
                }
            }

            MessageType.SubType.MESSAGE_CHAT_SHARE -> {
                // Placeholder and error are both the link icon, so a missing or failing preview
                // image still shows that icon.
                GlideApp.with(holder.itemView.context)
                        .load((msg.getBodyElement<Any?>() as ElementShareInfo?)?.imageUrl)
                        .placeholder(R.drawable.mc_ic_link)
                        .error(R.drawable.mc_ic_link)
                        .apply(RequestOptions().set(IMUriLoader.MSG, msg))
                        .centerCrop()
                        .into(holder.itemView.findViewById<ImageView>(ViewIds.icon))
                // The share body is read a second time here to get the title into the description.
                holder.itemView.findViewById<TextView>(ViewIds.description).text = (msg.getBodyElement<Any?>() as ElementShareInfo?)?.title
            }
            MessageType.SubType.MESSAGE_CHAT_LOCATION -> {
                // The location's description goes into the name view of the location layout.
                holder.itemView.findViewById<TextView>(ViewIds.name).text = (msg.getBodyElement<Any?>() as ElementLocation?)?.desc
            }
            MessageType.SubType.MESSAGE_CHAT_RICHTEXT -> {
                // A null tag also counts as not set up. Because holders are recycled, a given
                // RichTextView is configured only once and keeps that setup for every message
                // later bound to it.
                holder.itemView.findViewById<RichTextView>(ViewIds.rich_text).apply {
                    // One-time setup, marked done by the view's tag
                    if ((tag ?: false) == false) {
                        val imageSize = SizeUtils.dp2px(holder.itemView.context, 50f)
                        orientation = LinearLayout.HORIZONTAL
                        setTransformation(CenterCrop())
                        setImageSizeInfo(ImageSizeInfo(imageSize, imageSize))
                        setMaxTextLine(3)
                        setEnableAutoLink(false)

                        // A transparent 10dp square used as the spacer between children in the
                        // horizontal layout.
                        setDividerDrawable(ShapeDrawable().apply {
                            paint.color = Color.TRANSPARENT
                            intrinsicWidth = SizeUtils.dp2px(context, 10f)
                            intrinsicHeight = intrinsicWidth
                        })

                        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

                        setTextColor(ContextCompat.getColor(context, com.exmidea.R.color.mc_common_t2))
                        setLinkTextColor(ContextCompat.getColor(context, com.exmidea.R.color.A06))
                        tag = true
                    }
                }
                // Rendering runs on every bind, after the one-time configuration.
                holder.itemView.findViewById<RichTextView>(ViewIds.rich_text).render(msg)


            }
            MessageType.SubType.MESSAGE_CHAT_MERGE -> {
                // The merge row hides its own icon and uses a container background.
                holder.itemView.findViewById<ImageView>(ViewIds.icon).apply {
                    visibility = View.GONE
                }
                holder.itemView.findViewById<ConstraintLayout>(ViewIds.container).apply {
                    setBackgroundResource(R.drawable.p_favorites_recycler_item_container_bg)
                }

                (msg.getBodyElement<Any?>() as ElementMergeMsg?)?.let { bodyElement ->
                    if (bodyElement.size > 0) {
                        // This assumes every child after index 0 is a TextView, since each is
                        // cast. The number of such children limits how many merged messages can be
                        // previewed.
                        val container = holder.itemView.findViewById<ConstraintLayout>(ViewIds.container) as ViewGroup
                        val childCount = container.childCount

                        // The first child is the icon; the following text views show one merged message each
                        for (i in 1 until childCount) {
                            val view = container.getChildAt(i) as TextView
                            val msgIndex = i - 1
                            if (msgIndex < bodyElement.size) {
                                view.visibility = View.VISIBLE
                                // Each preview line is the sender name, a colon, and the common
                                // text of that merged message.
                                view.text = bodyElement.get(msgIndex).fName + ":" + ChatMessageHelper.getCommonText(container.context, bodyElement.get(msgIndex))
                            } else {
                                view.visibility = View.GONE
                            }
                        }

                        // The last child is visible only when there were at least as many merged
                        // messages as preview lines. In that case "..." is appended to it to mark
                        // that more may follow.
                        val lastView = container.getChildAt(container.childCount - 1) as TextView
                        if (lastView.visibility == View.VISIBLE) {
                            lastView.append("...")
                        }
                    }
                }


            }
            else -> {
                // Subtypes without their own branch, such as transfer audio and video, show their
                // common text in the description view of the text layout.
                holder.itemView.findViewById<TextView>(ViewIds.description).text = ChatMessageHelper.getCommonText(holder.itemView.context, msg)
            }
        }
    }

    /**
     * Each value here must match a branch in onBindViewHolder that only touches views present in
     * the chosen layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MergeMsgHolder {
        val layoutId = when (viewType) {
            // Recalled messages also land here, because getItemViewType reports them as common.
            MessageType.SubType.MESSAGE_CHAT_TRANSFER_AUDIO.value, MessageType.SubType.MESSAGE_CHAT_COMMON.value -> {
                R.layout.p_favorites_recycler_item_txt
            }
            MessageType.SubType.MESSAGE_CHAT_AUDIO.value -> {
                R.layout.p_favorites_recycler_item_audio
            }
            MessageType.SubType.MESSAGE_CHAT_IMAGE.value -> {
                R.layout.p_favorites_recycler_item_image
            }
            // Online documents, cloud disk items and files share one layout with icon, name and
            // size views.
            MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value, MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK.value, MessageType.SubType.MESSAGE_CHAT_FILE.value -> {
                R.layout.p_favorites_recycler_item_file
            }
            MessageType.SubType.MESSAGE_CHAT_SHARE.value -> {
                R.layout.p_favorites_recycler_item_link
            }
            MessageType.SubType.MESSAGE_CHAT_LOCATION.value -> {
                R.layout.p_favorites_recycler_item_location
            }
            MessageType.SubType.MESSAGE_CHAT_RICHTEXT.value -> {
                R.layout.p_favorites_recycler_item_richtext
            }
            MessageType.SubType.MESSAGE_CHAT_MERGE.value -> {
                R.layout.p_favorites_recycler_item_merge
            }
            // Video has no layout of its own and is bound through the fallback text branch.
            MessageType.SubType.MESSAGE_CHAT_VIDEO.value -> {
                R.layout.p_favorites_recycler_item_txt
            }
            else -> {
                // Any subtype not listed gets the unknown layout.
                R.layout.p_favorites_recycler_item_unknown
            }
        }
        // The holder is built from the parent and the layout id.
        return MergeMsgHolder(parent, layoutId)
    }
}
