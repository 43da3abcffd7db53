/*
 * Shows one saved favorite in full: a header with the sender's avatar, name and date, then a body
 * view chosen by the favorite's message subtype, plus an overflow menu to forward or delete it.
 * onCreate reads the Favorite from the intent, fills the header and then calls bindContent, which
 * either builds a view that is added to content_container or writes straight into
 * content_container or no_scroll_container. Several branches start lifecycle-bound RxJava requests
 * on the io scheduler and handle the results on the main thread. A successful delete returns
 * RESULT_OK to the caller before the screen closes.
 */
package com.drarezo.favorites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.drarezo.contacts.activity.V5VCardActivity
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.ElementMissionCard
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.model.ElementMsgCard
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.activity.GroupJoinActivity
import com.drarezo.session.widget.ChatBubbleLayout
import com.drarezo.session.widget.MsgCardView
import com.drarezo.session.widget.RichTextView
import com.drarezo.session.widget.VideoView
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.sticker.model.Sticker
import com.drarezo.util.SizeUtils
import com.drarezo.util.TimeUtil
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.drarezo.widget.dialog.McTipsDialog
import com.drarezo.widget.textview.McLinkTextView
import com.drarezo.app.activity.ModuleDetailActivity
import com.branoro.bean.ChatBean
import com.branoro.bean.MucServerListBean
import com.branoro.commonui.util.WebHelper
import com.branoro.core.impl.Organization
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R
import com.branoro.model.EmpExtInfo
import com.branoro.model.OrganizationUser
import com.branoro.model.VideoState
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.rest.result.OrgObserver
import com.branoro.serviceno.ServiceDetailActivity
import com.branoro.type.VideoStateType
import com.branoro.utils.BitmapUtil

import app.im.managers.GroupManagerProvider
import app.eventbus.rx.transformer.ResultTransformer
import androidx.core.content.ContextCompat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable


class FavoritesDetailActivity : com.branoro.activity.McBaseActivity() {
    /**
     * Each of these getters calls findViewById on every access and throws on a missing view, so
     * they work only after setContentView in onCreate.
     */
    private val content_container get() = findViewById<ViewGroup>(R.id.content_container)!!
    private val no_scroll_container get() = findViewById<ViewGroup>(R.id.no_scroll_container)!!
    private val scroll_view get() = findViewById<View>(R.id.scroll_view)!!
    private val avatar get() = findViewById<ImageView>(R.id.avatar)!!
    private val name_tv get() = findViewById<TextView>(R.id.name_tv)!!
    private val date_tv get() = findViewById<TextView>(R.id.date_tv)!!
    /**
     * Set first thing in onCreate from EXTRA_FAVORITE; every other method reads it and assumes it
     * is already set.
     */
    lateinit var favorite:Favorite

    /**
     * Picks the body view from favorite.favoriteSubtype. The text, rich-text, sticker and card
     * branches return a view that is added to content_container at the end. The video and
     * mission-card branches fill their containers directly and return null. An unknown subtype
     * also yields null and leaves the body empty. Each branch assumes favorite.serial() is an
     * IMMessage.
     */
    private fun bindContent() {
        val view:View? = when(favorite.favoriteSubtype){

            MessageType.SubType.MESSAGE_CHAT_COMMON.value -> {
                // A plain text message becomes a link-aware text view wrapped for emoji rendering,
                // using the body as its text.
                val text =McLinkTextView(context)
                Emojix.wrapView(text)
                val message = favorite.serial() as IMMessage
                text.text = message.body
                text.setTextColor(resources.getColor(R.color.mc_common_t2))
                text
            }

            MessageType.SubType.MESSAGE_CHAT_RICHTEXT.value -> {
                val richTextView = RichTextView(context)
                // Images in the rich text are bounded by the two sizes given here, 50dp and 345dp
                // converted to pixels, and are centre-cropped; quoted content is ignored.
                richTextView.setMaxImageSize(SizeUtils.dp2px(richTextView.context, 50F), SizeUtils.dp2px(richTextView.context, 345F))
                richTextView.setTransformation(CenterCrop())
                richTextView.setTextColor(richTextView.resources.getColor(R.color.mc_common_t2))
                richTextView.setLinkTextColor(ContextCompat.getColor(richTextView.context, R.color.A06))
                richTextView.setIgnoreQuote(true)
                Emojix.wrapView(richTextView)

                val message = favorite.serial() as IMMessage
                richTextView.render(message)
                richTextView.checkQuoteRecall(lifecycle, true)

                richTextView.setOnRichItemClickListener(object : RichTextView.OnRichItemClickListener {
                    override fun onClick(view: View, position: Int) {
                        // Finds the image element that was tapped: its type must be "image" and
                        // either its taskId or its fileKey must equal the view's task_id tag. A
                        // tap that matches no element does nothing.
                        val elementRichText = (message.getBodyElement<Any?>() as List<ElementRichText>?)?.find { "image" == it.type && (it.taskId == view.getTag(R.id.task_id) || it.fileKey == view.getTag(R.id.task_id)) }
                        if (elementRichText != null) {
                            // The preview works on a deep clone retyped as a single image, so the
                            // favorite's own message is not changed.
                            val clone = message.deepClone()
                            clone.subType = MessageType.SubType.MESSAGE_CHAT_IMAGE.value
                            clone.body = elementRichText.toString()
                            // Appending the element index makes each image's id distinct; for
                            // example mid "m1" and index 2 give "m1#2".
                            clone.mid = clone.mid+"#"+elementRichText.index
                            FavoritePhotoPreviewActivity.start(activity, view, Favorite.fromMessage(clone))
                        }
                    }
                })
                richTextView
            }

            MessageType.SubType.MESSAGE_CHAT_STICKER.value -> {
                val imageView = AppCompatImageView(context)
                // The file element's width and height are scaled by calculateImageSize, and the
                // result fixes the sticker's layout size; a missing file element throws at the !!
                // below.
                val imageMessage = ImMessageFileHelper.elementFile(favorite.serial() as IMMessage)
                val result = BitmapUtil.calculateImageSize(imageView.context, imageMessage!!.width, imageMessage.height)
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.width = result.width
                layoutParams.height = result.height
                imageView.layoutParams = layoutParams
                // The sticker is parsed from the message body JSON and rendered into the sized
                // image view.
                StickerCore.render(imageView, Sticker.parseFromJson((favorite.serial() as IMMessage).body))
                imageView
            }

            MessageType.SubType.MESSAGE_CHAT_VIDEO.value -> {
                val message = favorite.serial() as IMMessage
                // bindVideo inflates the video layout into no_scroll_container first, so the
                // VideoView lookup below can find it.
                bindVideo(message)
                no_scroll_container.findViewById<VideoView>(R.id.video_view).run {
                    setMessage(message)
                }
                null
            }
            MessageType.SubType.MESSAGE_CHAT_MISSION_CARD.value -> {
                // With a non-null root, inflate attaches the card layout to content_container and
                // returns that container, so layout is content_container itself. The lookups and
                // click listeners below therefore act on the container, and the branch returns
                // null so nothing is added a second time.
                var layout = LayoutInflater.from(this@FavoritesDetailActivity)
                        .inflate(R.layout.p_favorites_recycle_mission_card, content_container)
                val favorite = favorite
                var imMessage = favorite.serial() as IMMessage
                var bodyElement = imMessage.getBodyElement<Any?>() as ElementMissionCard?
                if (bodyElement != null) {
                    // The card type picks the label, image source and click target: 0 opens
                    // V5VCardActivity, 1 opens GroupJoinActivity, 2 opens ServiceDetailActivity, 3
                    // opens a module by identifier, and any other type sets only the title.
                    when (bodyElement.type) {
                        0 -> {

                            layout.findViewById<TextView>(R.id.mission_card_desc).visibility = View.GONE
                            layout.findViewById<TextView>(R.id.mission_card_name).text =
                                    context.getString(R.string.p_session_mission_contact_card)

                            // A null id returns from bindContent itself, so for this type the
                            // title and click listener further down are not set.
                            if (bodyElement.id == null) return
                            val requestHeaderBuilder = OrgRequestHeaderBuilder.max()
                            val uid = bodyElement.id
                            uid?.let {
                                // The user is fetched on the io scheduler and delivered on the
                                // main thread, bound to this activity's lifecycle. A null user is
                                // ignored, and errors are only logged.
                                Organization.getInstance(context).getUser(requestHeaderBuilder, it, bodyElement.appKey)
                                        .subscribeOn(Schedulers.io())
                                        .compose(bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object : Consumer<OrganizationUser> {
                                            override fun accept(t: OrganizationUser?) {
                                                t?.let {
                                                    getHeadInfoData(it, layout.findViewById<ImageView>(R.id.mission_card_img), context)
                                                }
                                            }
                                        }, object :Consumer<Throwable>{
                                            override fun accept(t: Throwable) {
                                                MLog.e(t.message)
                                            }
                                        })
                            }
                            layout.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    val intent = Intent(activity, V5VCardActivity::class.java)
                                    // The card id and app key are passed on as the "uid" and
                                    // "appkey" extras.
                                    intent.putExtra("uid", bodyElement.id)
                                    intent.putExtra("appkey", bodyElement.appKey)
                                    startActivity(intent)
                                }
                            })
                        }
                        1 -> {

                            layout.findViewById<TextView>(R.id.mission_card_desc).visibility = View.VISIBLE
                            // The description reads as the sharer's name, a space, and then the
                            // share string.
                            layout.findViewById<TextView>(R.id.mission_card_desc).text =
                                    bodyElement.fromShareName +
                                            " " + context.getString(R.string.p_session_group_setting_share)
                            layout.findViewById<TextView>(R.id.mission_card_name).text =
                                    context.getString(R.string.p_session_mission_group_card)
                            val imageView = layout.findViewById(R.id.mission_card_img) as ImageView
                            try {
                                val id = bodyElement.id
                                // The team is looked up with DataFetchType.REMOTE. A null id gives
                                // a null team, and the !! then throws inside the try, so the catch
                                // logs it and the head image is left unset.
                                val team =
                                        id?.let { GroupManagerProvider.getInstance().getTeam(it, DataFetchType.REMOTE, false) }
                                GlideUtil.loadGroupHead(imageView, team!!)
                            } catch (e: Exception) {
                                MLog.e(e.message)
                            }
                            layout.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    GroupJoinActivity.start(activity, bodyElement.id, bodyElement.name)
                                }
                            })
                        }
                        2 -> {

                            layout.findViewById<TextView>(R.id.mission_card_desc).visibility = View.GONE
                            layout.findViewById<TextView>(R.id.mission_card_name).text =
                                    context.getString(R.string.p_session_mission_service_no_card)
                            val imageView = layout.findViewById(R.id.mission_card_img) as ImageView
                            // The service icon loads with a grey placeholder, then is
                            // centre-cropped and rounded using the
                            // wrap_profile_rounded_corner_radius dimension.
                            Glide.with(context).load(bodyElement.icon)
                                    .apply(
                                            RequestOptions()
                                                    .placeholder(ColorDrawable(Color.GRAY))
                                                    .transform(MultiTransformation(
                                                            CenterCrop(),
                                                            RoundedCorners(
                                                                    context.resources.getDimensionPixelSize(
                                                                            R.dimen.wrap_profile_rounded_corner_radius
                                                                    )
                                                            )
                                                    ))
                                    )
                                    .into(imageView)
                            layout.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    val intent = Intent(activity, ServiceDetailActivity::class.java)
                                    // The card id becomes the "sid" extra.
                                    intent.putExtra("sid", bodyElement.id)
                                    startActivity(intent)
                                }
                            })
                        }
                        3 -> {

                            layout.findViewById<TextView>(R.id.mission_card_desc).visibility = View.GONE
                            layout.findViewById<TextView>(R.id.mission_card_name).text =
                                    context.getString(R.string.p_session_mission_app_card)
                            GlideUtil.loadModuleIcon(
                                    layout.findViewById(R.id.mission_card_img) as ImageView,
                                    bodyElement.icon
                            )
                            layout.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    ModuleDetailActivity.startByIdentifier(getContext(), bodyElement.id)
                                }
                            })
                        }
                        else -> {

                        }
                    }

                    // The title is set after the type switch, so it applies to every card type
                    // that reaches this point, including unknown ones.
                    layout.findViewById<TextView>(R.id.mission_card_title).text =
                            bodyElement.name
                }
                null
            }

            MessageType.SubType.MESSAGE_CHAT_GROUP_CARD.value,MessageType.SubType.MESSAGE_CHAT_CARD.value -> {
                //通用卡片
                val msgCardView = MsgCardView(context)
                Emojix.wrapView(msgCardView)
                msgCardView.setOnCardClickListener(object : MsgCardView.OnClickListener {
                    override fun onClick(element: ElementMsgCard) {
                        // Only a non-null, non-empty url opens a web page, passing from(1) and the
                        // card title; otherwise the tap does nothing.
                        element.url?.apply {
                            if (isNotEmpty()) {
                                WebHelper.intent(msgCardView.context)
                                        .url(element.url)
                                        .from(1).title(element.title)
                                        .start()
                            }
                        }
                    }
                })
                msgCardView.setBackgroundResource(R.color.M02)

                val chatBubbleLayout = ChatBubbleLayout(context)
                // A 12dp radius converted to pixels is used for all four corners.
                val radius = SizeUtils.dp2px(chatBubbleLayout.context, 12F).toFloat()
                chatBubbleLayout.setRadius(radius, radius, radius, radius)
                chatBubbleLayout.setForegroundResource(R.drawable.p_session_chat_bubble_foreground)
                chatBubbleLayout.addView(msgCardView)

                val message = favorite.serial() as IMMessage
                // The card receives the body elements, the whole message and the message id.
                msgCardView.render(
                        message.getBodyElement<Any?>() as List<ElementMsgCard>?,
                        message,
                        message.mid
                )
                // Tapping the bubble calls performCardClick, which routes the tap to the card
                // listener set above.
                chatBubbleLayout.setOnClickListener { msgCardView.performCardClick() }

                // -2 is WRAP_CONTENT in both directions, so the bubble keeps its own size and is
                // centred horizontally in the FrameLayout.
                chatBubbleLayout.layoutParams = FrameLayout.LayoutParams(-2, -2)
                (chatBubbleLayout.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
                chatBubbleLayout

            }
            else -> null

        }
        // A returned view keeps its own layout params if it has any; only views without them, such
        // as the text and rich-text views, fill the container.
        view?.apply {
            this@FavoritesDetailActivity.findViewById<FrameLayout>(R.id.content_container).
                    addView(this,layoutParams?: ViewGroup.LayoutParams(-1,-1))
        }

    }

    /**
     * Builds the video body outside the scroll view and routes taps by the video's file state. It
     * must run before the VideoView is looked up in bindContent.
     */
    private fun bindVideo(message: IMMessage) {
        // The scroll view is hidden and no_scroll_container shown, so the video sits in a
        // container that does not scroll.
        disableContainerScroll()
        layoutInflater.inflate(
            R.layout.p_session_chat_video_content,
            no_scroll_container
        )

        // The inflated layout is taken as child 0, which assumes no_scroll_container was empty
        // before the inflate.
        val root = no_scroll_container.getChildAt(0)

        val layoutParams = root.layoutParams
        ImMessageFileHelper.elementFile(message)
        // The video root fills the width, and its height is the mc_px_200 dimension.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = root.resources.getDimensionPixelSize(R.dimen.mc_px_200)
        root.layoutParams = layoutParams



        no_scroll_container.findViewById<VideoView>(R.id.video_view).setDurationGravity(Gravity.END or Gravity.CENTER_VERTICAL)
        no_scroll_container.findViewById<VideoView>(R.id.video_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The checks run in order: server validity, file expiry, then bucket error. The
                // first that fails shows its toast and stops the tap before the video state is
                // queried.
                if (!MucServerListBean.isVaild(message)) {
                    ToastUtils.showShort(context, R.string.file_err_server)
                    return
                }
                if (no_scroll_container.findViewById<VideoView>(R.id.video_view).isFileExpire) {
                    ToastUtils.showShort(context, R.string.p_session_file_expire_tips)
                    return
                }
                if (no_scroll_container.findViewById<VideoView>(
                        R.id.video_view
                    ).isFileBucketError
                ) {
                    ToastUtils.showShort(context, R.string.p_session_file_bucket_error_tips)
                    return
                }
                // The video state query is bound to the activity's lifecycle. A null state type
                // does nothing.
                ChatBean.getInstance().getVideoState(message)
                        .compose(this@FavoritesDetailActivity.bindToLifecycle())
                        .subscribe(object : Consumer<VideoState> {
                            override fun accept(videoState: VideoState?) {
                                if (videoState!!.stateType != null) {
                                    when (videoState.stateType) {
                                        VideoStateType.EXIST -> {
                                            // An existing local file is played through an implicit
                                            // intent whose action is the package name plus
                                            // ".player", carrying the path and the message.
                                            val intent = Intent(context.packageName + ".player")
                                            intent.putExtra("video_path", videoState.videoPath)
                                            intent.putExtra("msg", message as Serializable)
                                            startActivity(intent)
                                        }
                                        // DOWNLOAD pauses the running download, and NO_EXIST
                                        // starts one; both are handled by the VideoView.
                                        VideoStateType.DOWNLOAD -> {
                                            no_scroll_container.findViewById<VideoView>(R.id.video_view).pause()
                                        }
                                        VideoStateType.NO_EXIST -> {
                                            no_scroll_container.findViewById<VideoView>(R.id.video_view).download()
                                        }
                                        // A permission failure shows the same toast as a bucket
                                        // error, and an out-of-date file shows the expiry toast.
                                        VideoStateType.FILE_NO_PERMISSION -> {
                                            ToastUtils.showShort(
                                                context,
                                                R.string.p_session_file_bucket_error_tips
                                            )
                                        }
                                        VideoStateType.OUT_OF_DATE -> {
                                            ToastUtils.showShort(context, R.string.p_session_file_expire_tips)
                                        }
                                    }
                                }
                            }
                        })
            }
        })
    }

    private fun disableContainerScroll() {
        scroll_view.visibility = View.GONE
        no_scroll_container.visibility = View.VISIBLE
    }

    override fun getActionBarTitle(): Int {
        return R.string.p_favorites_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must carry EXTRA_FAVORITE, which both companion start methods set; otherwise
        // this !! throws. The favorite is read before setContentView and bindContent use it.
        favorite = intent.getParcelableExtra<Favorite>(EXTRA_FAVORITE)!!
        setContentView(R.layout.p_favorites_activity_detail)

        // The avatar loads only when mip is non-null.
        favorite.mip?.let {
            GlideUtil.createContactHead(avatar, it, MucSdk.appKey())
        }

        name_tv.text = favorite.username
        // An empty id shows the message's own timestamp as the date. A non-empty id shows
        // favoriteTime inside the add-time format string. The same empty check in
        // onOptionsItemSelected leaves delete out of the menu.
        if (favorite.id.isEmpty()){
            date_tv.text = TimeUtil.formatDateYMD((favorite.serial() as IMMessage).millisTimestamp)
        } else{
            date_tv.text =
                getString(R.string.p_favorites_add_time_format, TimeUtil.formatDateYMD(favorite.favoriteTime))
        }

        bindContent()
    }


    override fun isSupportDarkMode(): Boolean {
        return  true
    }


    override fun isSupportFontScale(): Boolean {
        return true
    }

    /**
     * Opens ChooseActivity with action type 0 and a one-element list holding the favorite's
     * message, allowing a custom title.
     */
    fun forward() {
        val builder = ChooseActivity.IntentBuilder(context).actionType(0)
                .supportCustomerTitle(true)
        val message = favorite.serial() as IMMessage
        builder.messages(listOf(message)).start()
    }

    /**
     * Fills a contact card's head image in two steps. A non-empty user photo is shown at once,
     * then the user's extended info is fetched. A non-empty headPhoto from that info replaces the
     * image, and an empty one falls back to loadContactHead. If the request fails, or the result
     * is unsuccessful or has no data, the first step's image stays.
     */
    private fun getHeadInfoData(
        user: OrganizationUser,
        headImageView: ImageView,
        context: Context
    ) {

        if (!TextUtils.isEmpty(user.photo)) {
            GlideUtil.loadHeadFromUrl(headImageView, user.photo)
        }
        Organization.getInstance(context).orgClient
                .getPersonalExtInfoObservable(user.appkey, user.uid)
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer<EmpExtInfo>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : OrgObserver<Result<EmpExtInfo>>(context) {

                    override fun onSuccess(result: Result<EmpExtInfo>) {
                        if (result.isSuccess) {
                            result.data?.let {
                                val headPhoto = it.headPhoto
                                if (!TextUtils.isEmpty(headPhoto)) {
                                    GlideUtil.loadHeadFromUrl(headImageView, headPhoto)
                                } else {
                                    GlideUtil.loadContactHead(headImageView, user, null)
                                }
                            }
                        }
                    }

                    override fun onFailed(e: Throwable) {

                    }


                })
    }


    /**
     * Deletes the favorite by id on the io scheduler, showing a loading state when the request
     * subscribes.
     */
    fun delete() {
        Favorites.getInstance(context).delFavorite(favorite.id).
                subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading()}
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<*>>(context) {
                    override fun onSuccess(result: Result<*>) {
                        // On success a tip shows first, and 500 ms later the activity sets
                        // RESULT_OK with its launching intent and finishes, so the tip is visible
                        // briefly and a startForResult caller gets the result.
                        showTips(McTipsDialog.ICON_SUCCESS, getString(R.string.p_favorites_delete_success))

                        postDelayed(Runnable {
                            setResult(Activity.RESULT_OK,intent)
                            finish()
                        }, 500)

                    }

                    override fun onFailed(e: Throwable) {
                        // On failure only the tips dialog is hidden; the screen stays open.
                        hideTipsDialog()
                    }
                })

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.my_fav_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        when (item.itemId) {
            // String resource ids double as option values, so the same ids pick the title, the
            // colour and the action. An empty favorite id offers only forward; otherwise delete is
            // listed too.
            R.id.action_more -> {
                val options = if (favorite.id.isEmpty())
                    arrayOf(
                    R.string.p_favorites_forward
                )
                else{
                    arrayOf(
                        R.string.p_favorites_forward,
                        R.string.delete
                    )
                }
                val adapter = object :McActionSheet.ListAdapter<Int>(*options){

                    override fun getTitle(context: Context, option: Int): String {
                        return  context.getString(option)
                    }

                    override fun onBindViewHolder(holder: McActionSheet.ItemHolder, position: Int) {
                        super.onBindViewHolder(holder, position)
                        val option = getOption(position)
                        // The delete row alone gets a distinct text colour.
                        if (option != null && R.string.delete == option){
                            holder.option?.setTextColor(Color.parseColor("#F73D47"))
                        }
                    }
                }
                adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Int> {
                    override fun onItemClick(
                        sheet: McActionSheet,
                        holder: McActionSheet.ItemHolder,
                        integer: Int?,
                    ) {
                        // Forward and delete are dispatched by the tapped option's resource id; a
                        // null option matches neither branch.
                        when(integer){
                            R.string.p_favorites_forward->{
                                forward()
                            }
                            R.string.delete-> {
                                delete()
                            }
                        }
                    }
                })
                // The sheet is shown through the support fragment manager; returning true marks
                // the item as handled, and every other item goes to the superclass.
                McActionSheet.Builder().setAdapter(adapter).build().show(supportFragmentManager)

                return true
            }


        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_FAVORITE = "favorite"

        /**
         * The cast picks the Parcelable overload of putExtra, which matches the getParcelableExtra
         * read in onCreate.
         */
        fun start(context: Context, favorite: Favorite) {
            val intent = Intent(context, FavoritesDetailActivity::class.java)
            intent.putExtra(EXTRA_FAVORITE, favorite as Parcelable)
            context.startActivity(intent)
        }

        /**
         * Starting from the Fragment sends the result to that fragment, which is how delete's
         * RESULT_OK gets back to it.
         */
        fun startForResult(context: Fragment, favorite: Favorite, requestCode :Int) {
            val intent = Intent(context.activity, FavoritesDetailActivity::class.java)
            intent.putExtra(EXTRA_FAVORITE, favorite as Parcelable)
            context.startActivityForResult(intent,requestCode)
        }
    }
}
