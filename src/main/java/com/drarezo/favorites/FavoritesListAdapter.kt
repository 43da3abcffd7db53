/*
 * Shows a paged list of favorites in a RecyclerView, picking a row layout from each item's type
 * and subtype and then filling that layout with its own bind routine. Pages enter through addData.
 * getItemViewType turns each item into a layout resource id, onCreateViewHolder hands that id to
 * FavoritesHolder, and the full bind switches on the same id. Full binds first set the source,
 * date, click handlers and checkbox, then call the per-layout routine. Selection lives in
 * enableSelect, selectAll and selectedSet. Changes to it redraw every row with an Int payload, so
 * the partial bind touches only the checkbox, and the listener is told about clicks and selection
 * changes.
 */
package com.drarezo.favorites

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.eventbus.ui.LifecycleHost
import app.util.JsonUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.exmidea.R
import com.google.gson.JsonObject
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.ElementMissionCard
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
import com.drarezo.widget.McCheckBox
import com.branoro.bean.ConfigBean
import com.branoro.connect.R.id as ViewIds
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.glide.McUri
import com.branoro.glide.listener.ImImageRequestListener
import com.branoro.glide.listener.ImUriRequestListener
import com.branoro.glide.model.IMUriLoader
import com.branoro.glide.target.FileTarget
import com.branoro.model.ImageSizeInfo
import com.branoro.utils.FileUtil
import java.io.File

/**
 * Keeps the rows in data in display order. provider supplies the lifecycle used by rich-text quote
 * checks. watcher supplies the highlight keyword, and a null watcher means nothing is highlighted.
 */
class FavoritesListAdapter(private var provider: LifecycleHost, private var watcher: KeywordWatcher?) : RecyclerView.Adapter<FavoritesHolder>(), Selectable {
    companion object {
        /**
         * Payload codes sent through notifyItemRangeChanged. The partial bind casts payloads[0] to
         * Int and matches it against these, so the three values must stay distinct and no other
         * payload type may be sent.
         */
        const val PAYLOAD_ENABLE_SELECT = 0
        const val PAYLOAD_SELECT_ALL = 1
        const val UPDATE_CHECK_STATE = 2
    }

    /**
     * Replaced on every addData call, including with null, even when data itself is left
     * unchanged.
     */
    var page: Page? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Changed only in addData and removeItem, and each of them sends the matching notification, so
     * adapter positions stay in step with this list.
     */
    private var data: ArrayList<Favorite> = ArrayList()
    /**
     * Going through enableSelect(Boolean) clears the selection and redraws the checkboxes;
     * assigning this property directly does neither.
     */
    var enableSelect = false
    /**
     * While true, the full bind and the ENABLE_SELECT and SELECT_ALL payloads show every checkbox
     * as checked, whether or not the item is in selectedSet.
     */
    var selectAll = false
        private set
    /**
     * Membership follows Favorite's equals and hashCode. This same set instance is passed to
     * onCheckChange, so the listener sees later changes to it.
     */
    var selectedSet = HashSet<Favorite>()
        private set
    /**
     * Set in onAttachedToRecyclerView and reset to null in onDetachedFromRecyclerView.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Colours each match of the watcher's keyword inside value with R.color.A06, using an empty
     * keyword when the watcher or its keyword is null. The result is set as spannable text, and
     * then the end-ellipsize helper is applied to the view.
     */
    private fun highLight(view: TextView, value: String) {
        view.setText(StringUtils.setKeywordColor(view.context, value, watcher?.keyword() ?: "", R.color.A06), TextView.BufferType.SPANNABLE)
        StringUtils.setTextViewSpannableEllipsizeEnd(view)
    }

    /**
     * The argument is forwarded as the payload, not as a position, and the range covers every
     * item. For example, with 30 items, enableSelect(true) sends notifyItemRangeChanged(0, 30, 0).
     */
    private fun notifyVisibleItemRangeChanged(position: Int) {
        notifyItemRangeChanged(0, itemCount, position)
    }

    /**
     * Fills the audio row. Duration and text come from the file element, the view is disabled, and
     * its audio listener is unbound so a recycled holder stops following another row's playback.
     * Clicks are forwarded as element clicks. Then the audio file is fetched and its outcome is
     * reflected in the view's state.
     */
    private fun onBindAudioHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val imMessage = item.serial() as IMMessage
        val element = ImMessageFileHelper.elementFile(imMessage)
        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setDuration(element.duration)
        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setAudioText(element.text)
        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).isEnabled = false
        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).unBindAudioListener()
        // Reports onItemElementClick rather than onItemClick, so the listener can tell a tap on
        // the audio view apart from a tap on the row.
        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemElementClick(it, holder, item)
            }
        }
        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setOnLongClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemLongClick(it, holder, item)
            }
            // Returning true consumes the long click whatever onItemLongClick returns.
            true
        }
        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setStopOnDetached(true)
        // Loads the audio as a File keyed by the message's IM uri, with the message itself
        // attached as the IMUriLoader.MSG option, into a FileTarget wrapping the audio view.
        GlideApp.with(holder.itemView)
                .asFile()
                .load(McUri.toImUri(item.serial() as IMMessage).build())
                .apply(RequestOptions().set(IMUriLoader.MSG, item.serial() as IMMessage))
                .listener(object : ImUriRequestListener<File>() {
                    // Marks the file DONE, passes its absolute path, and applies the play mode
                    // stored under "user_audio_play_mode" in ConfigBean. Returning true tells
                    // Glide the result was handled here.
                    override fun onResourceReady(resource: File, model: Any, target: Target<File>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setErrorState(FileState.DONE)
                        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setFilePath(resource.absolutePath)
                        val mode = ConfigBean.getInstance().getInt("user_audio_play_mode")
                        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setMode(mode)

                        // 音频正在播放时重新绑定监听
                        if (holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).isAudioPlaying(resource.absolutePath)) {
                            // Only the row whose file path is the one currently playing gets the
                            // listener back after the unbind done at the start of this method.
                            holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).bindAudioListener()
                        }

                        return true
                    }

                    // Any file error maps to FileState.ERROR. The expire and bucket callbacks
                    // below map to their own states and also switch the description text to black.
                    override fun onFileError(errorCode: Int, model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setErrorState(FileState.ERROR)
                        return true
                    }

                    override fun onExpire(model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setDescriptionTextColor(Color.BLACK)
                        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setErrorState(FileState.ERROR_EXPIRE)
                        return true
                    }

                    override fun onBucketIdError(model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setDescriptionTextColor(Color.BLACK)
                        holder.itemView.findViewById<McAudioView>(ViewIds.audio_view).setErrorState(FileState.ERROR_BUCKET)
                        return true
                    }
                })
                .into(FileTarget(holder.itemView.findViewById<McAudioView>(ViewIds.audio_view)))
    }

    /**
     * Fills the file row, in one of two ways depending on the subtype. For cloud-disk items, the
     * title comes from the JSON body's "title" field. For other items, the name comes from the
     * file element's fName. If that value is null, the icon and name views are left as they were.
     */
    private fun onBindFileHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val imMessage = item.serial() as IMMessage
        if (item.getFavoriteSubtype() == MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK.value) {
            JsonUtils.getString(imMessage.getBodyElement<Any?>() as JsonObject?, "title")?.let {
                holder.itemView.findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.mc_file_netdisk)
                highLight(holder.itemView.findViewById(ViewIds.name), it)
            }
            // In the cloud-disk branch the size line is hidden whether or not a title was found.
            holder.itemView.findViewById<TextView>(ViewIds.size).visibility = View.GONE
        } else {
            val element = ImMessageFileHelper.elementFile(imMessage)

            element.fName?.let {
                // Online documents get the online icon. Any other file gets an icon chosen from
                // the extension of its name.
                holder.itemView.findViewById<ImageView>(ViewIds.icon).setImageResource(if (item.getFavoriteSubtype() == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value) R.drawable.mc_file_online else FileUtil.getFileIcon(FileUtils.getFileExtension(it)))
                highLight(holder.itemView.findViewById(ViewIds.name), it)
                holder.itemView.findViewById<TextView>(ViewIds.size).visibility = View.VISIBLE
                // The second line shows the creator text for online documents, formatted with the
                // body's fromName, and a human-readable size such as "1.5MB" for other files.
                holder.itemView.findViewById<TextView>(ViewIds.size).text = if (item.getFavoriteSubtype() == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value) {
                    val onlineElement = imMessage.getBodyElement<Any?>() as ElementOnlineDoc?
                    String.format(holder.itemView.context.getString(R.string.mc_create_online_file_format), onlineElement?.fromName)
                } else {
                    FileUtils.byte2FitMemorySize(element.fSize)
                }
            }
        }
    }

    /**
     * Messages load a thumbnail by adding thum=1 to the IM uri and attaching the message for the
     * loader. The ImImageRequestListener is given the expire and bucket-error tip strings. Any
     * other serial() value is loaded from its toString() without those extras.
     */
    private fun onBindImageHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        if (item.serial() is IMMessage) {
            val imMessage = item.serial() as IMMessage
            GlideApp.with(holder.itemView.context)
                    .load(McUri.toImUri(imMessage).appendQueryParameter("thum", "1").build())
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.context))
                    .error(GlideUtil.getImageErrorDrawable(holder.itemView.context))
                    .apply(RequestOptions().set(IMUriLoader.MSG, imMessage))
                    .transform(GlideUtil.createProfileTransform(holder.itemView.context))
                    .listener(ImImageRequestListener(holder.itemView.findViewById<ImageView>(ViewIds.icon), R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                    .into(holder.itemView.findViewById<ImageView>(ViewIds.icon))
        } else {
            GlideApp.with(holder.itemView.context)
                    .load(item.serial().toString())
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.context))
                    .error(GlideUtil.getImageErrorDrawable(holder.itemView.context))
                    .transform(GlideUtil.createProfileTransform(holder.itemView.context))
                    .into(holder.itemView.findViewById<ImageView>(ViewIds.icon))
        }
    }

    /**
     * The share info is read from the message body when serial() is a message, and taken directly
     * from serial() otherwise. A missing title shows as empty text.
     */
    private fun onBindLinkHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val elementShareInfo = if (item.serial() is IMMessage) {
            (item.serial() as IMMessage).getBodyElement<Any?>() as ElementShareInfo?
        } else {
            item.serial() as ElementShareInfo?
        }
        highLight(holder.itemView.findViewById(ViewIds.description), elementShareInfo?.title ?: "")
        // A null imageUrl gives Glide a null model. With no error or fallback drawable set, Glide
        // then shows the link placeholder.
        GlideApp.with(holder.itemView.findViewById<ImageView>(ViewIds.icon))
                .load(elementShareInfo?.imageUrl)
                .placeholder(R.drawable.mc_ic_link)
                .transform(GlideUtil.createProfileTransform(holder.itemView.context))
                .into(holder.itemView.findViewById<ImageView>(ViewIds.icon))
    }

    /**
     * Shows the location body's desc; a missing body leaves the text null.
     */
    private fun onBindLocationHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        holder.itemView.findViewById<TextView>(ViewIds.name).text = ((item.serial() as IMMessage).getBodyElement<Any?>() as ElementLocation?)?.desc
    }

    /**
     * Fills the merged-message preview. When the first merged message is an image, it appears as a
     * thumbnail in the icon. The text children of the container show the following messages. An
     * empty merge list leaves the row untouched.
     */
    private fun onBindMergeHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        ((item.serial() as IMMessage).getBodyElement<Any?>() as ElementMergeMsg?)?.let {
            // Index of the first merged message shown as text: 1 when message 0 is already shown
            // as the thumbnail, else 0.
            var count = 0
            if (it.size > 0) {
                if (it[0].messageSubType == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
                    holder.itemView.findViewById<ImageView>(ViewIds.icon).visibility = View.VISIBLE
                    GlideApp.with(holder.itemView.context)
                            .load(McUri.toImUri(it[0]).appendQueryParameter("thum", "1").build())
                            .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.context))
                            .error(GlideUtil.getImageErrorDrawable(holder.itemView.context))
                            .apply(RequestOptions().set(IMUriLoader.MSG, it[0]))
                            .transform(GlideUtil.createProfileTransform(holder.itemView.context))
                            .listener(ImImageRequestListener(holder.itemView.findViewById<ImageView>(ViewIds.icon), R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                            .into(holder.itemView.findViewById<ImageView>(ViewIds.icon))
                    count = 1
                } else {
                    holder.itemView.findViewById<ImageView>(ViewIds.icon).visibility = View.GONE
                }

                val container = holder.itemView.findViewById<ConstraintLayout>(ViewIds.container)
                // Child 0 of the container is never read as text; the loop always walks children 1
                // to childCount-1. With 4 children and an image first, i runs from 1 to 3 and
                // child i shows message i. Without an image, i runs from 0 to 2 and child i+1
                // shows message i.
                for (i in count until count + (container.childCount - 1)) {
                    val textView: TextView
                    if (count == 1) {
                        textView = container.getChildAt(i) as TextView
                    } else {
                        textView = container.getChildAt(i + 1) as TextView
                    }
                    // Slots past the end of the merge list are hidden. For example, with 2
                    // messages and no image, i=2 hides the third text view.
                    if (i >= it.size) {
                        textView.visibility = View.GONE
                    } else {
                        textView.visibility = View.VISIBLE
                        // Rich-text entries use the two-argument getCommonText; every other
                        // subtype passes true as the third argument.
                        textView.text = if (it[i].messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                            ChatMessageHelper.getCommonText(holder.itemView.context, it[i])
                        } else {
                            ChatMessageHelper.getCommonText(holder.itemView.context, it[i], true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Prefixes the card name with a bracketed label for types 0 to 3, and uses the bare name for
     * any other type. If serial() is not a message, the title is left unchanged.
     */
    private fun onBindMissionCardHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        if (item.serial() is IMMessage) {
            ((item.serial() as IMMessage).getBodyElement<Any?>() as ElementMissionCard?)?.let { card ->
                val title = when (card.type) {
                    0 -> {
                        "[${holder.itemView.context.getString(R.string.p_session_mission_contact_card)}]${card.name}"
                    }
                    1 -> {
                        "[${holder.itemView.context.getString(R.string.p_session_mission_group_card)}]${card.name}"
                    }
                    2 -> {
                        "[${holder.itemView.context.getString(R.string.p_session_mission_service_no_card)}]${card.name}"
                    }
                    3 -> {
                        "[${holder.itemView.context.getString(R.string.p_session_mission_app_card)}]${card.name}"
                    }
                    else -> card.name
                }
                holder.itemView.findViewById<TextView>(ViewIds.mission_card_title).text = title
            }

        }
    }

    private fun onBindRichTextHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val imMessage = item.serial() as IMMessage
        // One-time setup per view: a null or false tag means the view has not been configured yet,
        // and setting tag = true at the end makes recycled holders skip this block.
        holder.itemView.findViewById<RichTextView>(ViewIds.rich_text).takeIf { (it.tag ?: false) == false }?.apply {
            // Images are shown as 50dp squares with centre crop, text is limited to 3 lines,
            // auto-linking is off, and quotes are ignored.
            val size = SizeUtils.dp2px(holder.itemView.context, 50f)
            orientation = LinearLayout.HORIZONTAL
            setTransformation(CenterCrop())
            setImageSizeInfo(ImageSizeInfo(size, size))
            setMaxTextLine(3)
            setEnableAutoLink(false)
            setIgnoreQuote(true)
            val shapeDrawable = ShapeDrawable()
            shapeDrawable.paint.color = Color.TRANSPARENT
            shapeDrawable.intrinsicWidth = SizeUtils.dp2px(context, 10f)//分隔线大小
            // Height is set equal to width, so the transparent gap between children is 10dp
            // square.
            shapeDrawable.intrinsicHeight = shapeDrawable.intrinsicWidth
            dividerDrawable = shapeDrawable
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            setTextColor(resources.getColor(R.color.mc_common_t2))
            setLinkTextColor(ContextCompat.getColor(context, R.color.A06))
            tag = true
        }
        // Render and the quote-recall check run on every bind, using the provider's lifecycle,
        // while the styling above runs once per view.
        holder.itemView.findViewById<RichTextView>(ViewIds.rich_text).render(imMessage)
        holder.itemView.findViewById<RichTextView>(ViewIds.rich_text).checkQuoteRecall(this.provider.getLifecycle(), true)
    }

    /**
     * The message's common text with the keyword highlighted. serial() is cast to IMMessage here.
     */
    private fun onBindTextHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        highLight(holder.itemView.findViewById(ViewIds.description), ChatMessageHelper.getCommonText(holder.itemView.context, item.serial() as IMMessage))
    }

    /**
     * A null page only replaces the page field. A first page replaces all rows with one
     * notifyDataSetChanged. A later page is appended and announced from the old size; for example,
     * 20 rows plus a page of 10 gives notifyItemRangeInserted(20, 10).
     */
    fun addData(page: Page?) {
        this.page = page
        if (page != null && page.isFirstPage) {
            data.clear()
            data.addAll(page.list)
            notifyDataSetChanged()
        } else if (page != null && !page.isFirstPage) {
            val position = data.size
            // selectedSet is not updated here, so rows appended while selectAll is true show as
            // checked only through the flag.
            data.addAll(page.list)
            notifyItemRangeInserted(position, page.list.size)
        }
    }

    /**
     * Does nothing when the mode is unchanged. Switching either way empties selectedSet but leaves
     * selectAll as it is, then redraws every checkbox with the ENABLE_SELECT payload.
     */
    override fun enableSelect(enable: Boolean) {
        if (enableSelect != enable) {
            enableSelect = enable
            selectedSet.clear()
            notifyVisibleItemRangeChanged(PAYLOAD_ENABLE_SELECT)
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside data.
     */
    fun getItem(position: Int): Favorite = data[position]

    override fun getItemCount(): Int = data.size

    /**
     * RecyclerView consults this only when stable ids are enabled; the item's id is widened to
     * Long.
     */
    override fun getItemId(position: Int): Long {
        return data[position].id.toLong()
    }

    /**
     * The view type is a layout resource id, so onCreateViewHolder and the full bind switch on the
     * same values. For type 1, video, sticker, task and card subtypes share the text layout. Type
     * 2 supports only share and image. Any other type gets the text layout.
     */
    override fun getItemViewType(position: Int): Int = data[position].run {
        when (favoriteType) {
            1 -> {
                when (favoriteSubtype) {
                    MessageType.SubType.MESSAGE_CHAT_COMMON.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_AUDIO.value -> R.layout.p_favorites_recycler_item_audio
                    MessageType.SubType.MESSAGE_CHAT_IMAGE.value -> R.layout.p_favorites_recycler_item_image
                    // Cloud-disk, online-document and plain file items share one layout;
                    // onBindFileHolder tells them apart by subtype.
                    MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK.value, MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value, MessageType.SubType.MESSAGE_CHAT_FILE.value -> R.layout.p_favorites_recycler_item_file
                    MessageType.SubType.MESSAGE_CHAT_SHARE.value -> R.layout.p_favorites_recycler_item_link
                    MessageType.SubType.MESSAGE_CHAT_MERGE.value -> R.layout.p_favorites_recycler_item_merge
                    MessageType.SubType.MESSAGE_CHAT_LOCATION.value -> R.layout.p_favorites_recycler_item_location
                    MessageType.SubType.MESSAGE_CHAT_RICHTEXT.value -> R.layout.p_favorites_recycler_item_richtext
                    MessageType.SubType.MESSAGE_CHAT_VIDEO.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_STICKER.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_COCO_TASK.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_CARD.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_MISSION_CARD.value -> R.layout.p_favorites_recycler_item_mission_card
                    else -> R.layout.p_favorites_recycler_item_unknown
                }
            }
            2 -> {
                when (favoriteSubtype) {
                    MessageType.SubType.MESSAGE_CHAT_SHARE.value -> R.layout.p_favorites_recycler_item_link
                    MessageType.SubType.MESSAGE_CHAT_IMAGE.value -> R.layout.p_favorites_recycler_item_image
                    else -> R.layout.p_favorites_recycler_item_unknown
                }
            }
            else -> {
                R.layout.p_favorites_recycler_item_txt
            }
        }
    }

    /**
     * Redraws every checkbox from selectedSet membership alone, without consulting selectAll, then
     * reports the same set to the listener.
     */
    fun notifyAllCheckState() {
        notifyItemRangeChanged(0, itemCount, UPDATE_CHECK_STATE)
        if (mOnItemClickListener != null) {
            mOnItemClickListener!!.onCheckChange(selectedSet)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Removes the first element equal to favorite and announces that position. An absent item is a
     * no-op. selectedSet keeps the item if it was selected.
     */
    fun removeItem(favorite: Favorite) {
        val removeIndex = data.indexOf(favorite)
        if (removeIndex >= 0) {
            data.removeAt(removeIndex)
            notifyItemRemoved(removeIndex)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * Does nothing when the flag is unchanged. Turning it off empties selectedSet, and turning it
     * on adds every current row. With notify false, only the state changes and the caller has to
     * redraw.
     */
    fun setSelectAll(selectAll: Boolean, notify: Boolean = true) {
        if (this.selectAll != selectAll) {
            this.selectAll = selectAll
            if (!selectAll) selectedSet.clear() else selectedSet.addAll(data)
            if (notify) notifyVisibleItemRangeChanged(PAYLOAD_SELECT_ALL)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesHolder = FavoritesHolder(parent, viewType)

    /**
     * An empty payload list means a full rebind. Otherwise only the first payload is read, so if
     * RecyclerView merges several notifications for one row, only the first code is applied.
     */
    override fun onBindViewHolder(holder: FavoritesHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            when (payloads[0] as Int) {
                PAYLOAD_ENABLE_SELECT -> {
                    when (enableSelect) {
                        true -> {
                            holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).visibility = View.VISIBLE
                            // Entering select mode shows the box, checked when selectAll is set or
                            // the item is already in selectedSet.
                            holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).isChecked = selectAll || selectedSet.contains(data[position])
                        }
                        else -> {
                            // Leaving select mode hides the box and also unchecks it, so a later
                            // entry starts unchecked.
                            holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).visibility = View.GONE
                            holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).isChecked = false
                        }
                    }
                }
                PAYLOAD_SELECT_ALL -> holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).isChecked = selectAll || selectedSet.contains(data[position])
                // This code reflects selectedSet alone; selectAll does not force the box on here.
                UPDATE_CHECK_STATE -> holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).isChecked = selectedSet.contains(data[position])
            }
        }
    }

    /**
     * Sets the shared fields and recreates every listener so that they capture this row's item,
     * then hands the rest to the binder for the holder's layout.
     */
    override fun onBindViewHolder(holder: FavoritesHolder, position: Int) {
        val item = data[position]
        //来源
        highLight(holder.itemView.findViewById(ViewIds.source), item.sourceName)
        //时间
        holder.itemView.findViewById<TextView>(ViewIds.date).text = TimeUtil.transformMessageTimeFor12(holder.itemView.context, item.favoriteTime)

        holder.itemView.setOnClickListener {
            when (enableSelect) {
                // In select mode a row tap clicks the checkbox, so it toggles selection through
                // the same handler as a direct tap.
                true -> holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).performClick()
                false -> mOnItemClickListener?.onItemClick(it, holder, item)
            }
        }

        holder.itemView.setOnLongClickListener {
            when (enableSelect) {
                // In select mode a long click is consumed without calling the listener.
                false -> mOnItemClickListener?.onItemLongClick(it, holder, item)
                else -> {}
            }
            true
        }

        holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).setOnClickListener {
            it as Checkable
            // Toggles by membership in selectedSet rather than by the box's current state, then
            // sets the box to match. Either way the whole set is reported.
            if (selectedSet.contains(item)) {
                selectedSet.remove(item)
                it.isChecked = false
            } else {
                selectedSet.add(item)
                it.isChecked = true
            }
            mOnItemClickListener?.onCheckChange(selectedSet)
        }
        holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).visibility = when (enableSelect) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        // Checked when selectAll is set or the item is in selectedSet, so a rebound row matches
        // the current selection.
        holder.itemView.findViewById<McCheckBox>(ViewIds.checkbox).isChecked = selectAll || selectedSet.contains(item)

        when (holder.itemViewType) {
            R.layout.p_favorites_recycler_item_txt -> onBindTextHolder(holder, position, item)
            R.layout.p_favorites_recycler_item_image -> onBindImageHolder(holder, position, item)
            R.layout.p_favorites_recycler_item_file -> onBindFileHolder(holder, position, item)
            R.layout.p_favorites_recycler_item_audio -> onBindAudioHolder(holder, position, item)
            R.layout.p_favorites_recycler_item_link -> onBindLinkHolder(holder, position, item)
            R.layout.p_favorites_recycler_item_merge -> onBindMergeHolder(holder, position, item)
            R.layout.p_favorites_recycler_item_location -> onBindLocationHolder(holder, position, item)
            R.layout.p_favorites_recycler_item_richtext -> onBindRichTextHolder(holder, position, item)
            R.layout.p_favorites_recycler_item_mission_card -> onBindMissionCardHolder(holder, position, item)
            // Unknown rows get only the source, date, click handlers and checkbox set above.
            R.layout.p_favorites_recycler_item_unknown -> {
            }
        }
    }

    /**
     * The adapter ignores onItemLongClick's result, because its own long-click handlers always
     * return true.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, holder: FavoritesHolder, item: Favorite)
        fun onItemElementClick(view: View, holder: FavoritesHolder, item: Favorite)
        fun onItemLongClick(view: View, holder: FavoritesHolder, item: Favorite): Boolean
        fun onCheckChange(selectedSet: HashSet<Favorite>)
    }

    /**
     * A null keyword is treated as an empty one by highLight.
     */
    interface KeywordWatcher {
        fun keyword(): String?
    }
}
