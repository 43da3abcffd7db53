/*
 * Sends favorites to a REST service and reads them back, through one shared instance built by
 * getInstance. The constructor builds a FavoritesClient behind three OkHttp interceptors, and the
 * overridden methods pass calls straight to it; the list call also drops entries that cannot be
 * shown. The addFavorite overloads build a request from share info, chat messages or service
 * content. Each request then goes through subscribeAddFavorite, which shows a loading state, then
 * a success tip or a failure toast. For chat messages, files stored with IMFileV5 are first copied
 * to "/favor", and the message bodies are changed to point at the new keys.
 */
package com.drarezo.favorites

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.drarezo.base.BaseActivity
import com.drarezo.http.core.OkHttpClientFactory
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.FileSDK
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McTipsDialog
import com.branoro.ConnectApplication
import com.branoro.bean.MessageBuilder
import com.branoro.model.ShareInfo
import com.branoro.mmp2.R
import com.branoro.serviceno.event.ServiceFavEvent
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.transfer.TransferProtocol
import app.eventbus.rx.transformer.ResultTransformer
import app.eventbus.common.AppManager
import app.eventbus.ui.LifecycleHost
import app.eventbus.ui.TipsDialogHost
import app.eventbus.network.service.ServiceBuilder
import app.util.JsonUtils
import im.transfer.transferProtocol
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class Favorites(context: Context) : FavoritesClient {

    /**
     * Serializer for favorited messages: it leaves out fields with these names in every class it
     * writes, so delivery state, read state, mention lists and local extras are not sent.
     */
    private val mGson: Gson = GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes?): Boolean {
                        return when (f?.name) {
                            "msgDeliveryState"
                            -> true
                            "isAtMe",
                            "atIds",
                            "atAppkeys",
                            "readIds",
                            "readAppkeys",
                            "isLocalRead",
                            "msgLocalExt",
                            "timestamp_u"-> true
                            else -> false
                        }
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                })
                .create()

    /**
     * Same interface this class implements; each overridden method forwards to it unchanged,
     * except getFavoriteList.
     */
    private val restClient: FavoritesClient

    init {
        val okHttpClientBuilder: OkHttpClient.Builder = OkHttpClientFactory.createClientBuilder()
        // OkHttp runs application interceptors in the order they were added, so MucRestInterceptor
        // sees the request before the access token and language interceptors.
        okHttpClientBuilder.addInterceptor(MucRestInterceptor()).addInterceptor(AccessTokenInterceptor).addInterceptor(LanguageInterceptor(context))
        restClient = ServiceBuilder.Builder()
                .baseUrl(BuildConfigHelper.mamApi())
                .client(okHttpClientBuilder)
                .create(FavoritesClient::class.java)
        // Registers this instance as the EventBus subscriber that receives ServiceFavEvent in
        // onEvent; getInstance builds only one instance, so only one such subscriber exists.
        EventBus.getDefault().register(this)
    }

    override fun addFavorite(mip: String?, userName: String?, type: Int, subtype: Int, title: String?, content: String, sourceName: String?): Observable<Result<String>> {
        return restClient.addFavorite(mip, userName, type, subtype, title, content, sourceName)
    }

    override fun delFavorite(vararg id: String): Observable<Result<Any>> {
        return restClient.delFavorite(*id)
    }

    override fun getFavoriteList(params: FavoritesParam): Observable<Result<Page>> {
        // Changes the page's list in place before subscribers see it, so the service's list must
        // be mutable.
        return restClient.getFavoriteList(params).doOnNext {
            val p = it.data
            if (p != null) {
                val list = p.list
                if (list != null) {
                    // Removing through the iterator lets entries be dropped while the loop walks
                    // the list.
                    val iterator = list.listIterator()
                    while (iterator.hasNext()) {
                        val favorite = iterator.next()
                        // Keeps only entries whose subtype value matches an entry of
                        // ADDABLE_SUBTYPE; any other subtype is removed without parsing.
                        if (!ADDABLE_SUBTYPE.any { it.value == favorite.favoriteSubtype }) {
                            iterator.remove()
                            continue
                        }
                        // Parses the content, and parses it again when it is an IMMessage; if
                        // either step throws, the entry is removed, so callers get only entries
                        // that parse.
                        try {
                            when (val content = favorite.serial()) {
                                is IMMessage -> content.serial()
                            }
                        } catch (e: Throwable) {
                            iterator.remove()
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun <T> subscribeAddFavorite(activity: T, observable: Observable<Result<String>>, action: Action? = null) where T : LifecycleHost, T : TipsDialogHost {
        // Because of subscribeOn, the work in addFavorite's concatMap (parsing, file-key copying)
        // runs on the io scheduler. doOnSubscribe sits after subscribeOn, so showLoading runs on
        // the thread that called addFavorite.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    activity.showLoading()
                }.compose(ResultTransformer())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<String>>(activity.context) {
                    override fun showToast(e: Throwable): Boolean {
                        return true
                    }

                    // Also reached when copyFileKey throws inside concatMap, because the exception
                    // turns into an error on the stream.
                    override fun onFailed(e: Throwable) {
                        activity.hideTipsDialog()
                        ToastUtils.showLong(ConnectApplication.getInstance(), ConnectApplication.getInstance().getString(R.string.mc_chat_add_favorite_failed))
                    }

                    override fun onSuccess(result: Result<String>) {
                        activity.showTips(McTipsDialog.ICON_SUCCESS, activity.context.getString(R.string.p_session_added_favorites))
                        // The optional callback runs only after a successful result, on the main
                        // thread.
                        action?.run()
                    }

                })
    }

    fun <T> addFavorite(activity: T, shareInfo: ShareInfo, action: Action? = null) where T : LifecycleHost, T : TipsDialogHost {
        // Falls back to the share title when the page title is empty: sharePageTitle "" and title
        // "Report" gives "Report" as both user name and source name.
        val fromUserName = if (TextUtils.isEmpty(shareInfo.sharePageTitle)) shareInfo.title else shareInfo.sharePageTitle
        // Content is the whole ShareInfo written by a plain Gson, so mGson's field exclusions do
        // not apply here.
        val observable = addFavorite(MucSdk.uid(), fromUserName, 2,
                MessageType.SubType.MESSAGE_CHAT_SHARE.value, shareInfo.title, Gson().toJson(shareInfo),
                fromUserName)
        subscribeAddFavorite(activity, observable, action)
    }

    /**
     * Does nothing when no messages are passed. Work happens on clones, because serial and
     * copyFileKey rewrite message bodies.
     */
    fun <T> addFavorite(activity: T, name: String?, action: Action? = null, vararg msgs: IMMessage) where T : LifecycleHost, T : TipsDialogHost {
        if (msgs.isEmpty()) {
            return
        }
        val clones = msgs.toMutableList()
        for (i in msgs.indices) {
            try {
                // If cloning throws, that slot keeps the original message, and later steps then
                // change it in place.
                clones[i] = msgs[i].deepClone()
            } catch (e: Throwable) {
                MLog.e(e)
            }
        }
        if (clones.size > 1) {
            // Merged favorite: messages are sorted oldest first, so timestamps 30, 10, 20 are
            // stored as 10, 20, 30. Their display texts are joined in that order.
            val observable = Observable.just(clones.sortedBy { it.millisTimestamp }).concatMap { mClones ->
                val commonText = StringBuilder()
                mClones.forEach {
                    it.serial()
                    copyFileKey(it)
                    commonText.append(ChatMessageHelper.getCommonText(activity.context, it))
                }
                val message = MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_MERGE)
                        .body(mGson.toJson(mClones)).build()
                // Sent as the current user. The title is the joined text, and the content is the
                // built merge message's toString.
                getInstance(activity.context).addFavorite(MucSdk.uid(), MucSdk.curUserInfo().name, message.type,
                        message.subType, commonText.toString(), message.toString(),
                        name)
            }
            subscribeAddFavorite(activity, observable, action)
        } else {
            // Single message: the title text depends on the subtype. Rich text joins its non-empty
            // text parts; common messages use the body; cloud disk uses its "title" field; file
            // and online document use the file name; share uses its title. Any other subtype sends
            // an empty title.
            val observable = Observable.just(clones[0]).concatMap {
                it.serial()
                val commonText = StringBuilder()
                when {
                    it.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT -> it.getBodyElement<List<ElementRichText>?>()?.forEach {
                        if (!TextUtils.isEmpty(it.text)) {
                            commonText.append(it.text)
                        }
                    }
                    it.messageSubType == MessageType.SubType.MESSAGE_CHAT_COMMON -> if (!TextUtils.isEmpty(it.body)) {
                        commonText.append(it.body)
                    }
                    it.messageSubType == MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK -> if (!TextUtils.isEmpty(it.body)) {
                        val element = it.getBodyElement<JsonObject>()
                        commonText.append(JsonUtils.getString(element, "title"))
                    }
                    it.messageSubType == MessageType.SubType.MESSAGE_CHAT_FILE || it.messageSubType == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT -> {
                        val file = ImMessageFileHelper.elementFile(it).fName
                        if (!TextUtils.isEmpty(file)) {
                            commonText.append(file)
                        }
                    }
                    it.messageSubType == MessageType.SubType.MESSAGE_CHAT_SHARE -> {
                        val shareInfo = it.getBodyElement<ElementShareInfo?>()
                        shareInfo?.let { info ->
                            commonText.append(info.title)
                        }
                    }
                }
                copyFileKey(it)
                // Uses the message's own fId and fName in place of a user id and name. The content
                // is the mGson JSON of the message after its file keys were copied.
                getInstance(activity.context).addFavorite(it.fId,
                        it.fName, it.type, it.subType, commonText.toString(), mGson.toJson(it),
                        name)
            }
            subscribeAddFavorite(activity, observable, action)
        }
    }

    /**
     * Applies only to rich text, file, audio and image messages sent over IMFileV5; every other
     * message is left untouched. It collects each bucketId/fileKey pair and copies the files into
     * "/favor". It then rewrites the body so it points at the returned keys.
     */
    private fun copyFileKey(message: IMMessage) {
        if (message.messageSubType != MessageType.SubType.MESSAGE_CHAT_RICHTEXT
                && message.messageSubType != MessageType.SubType.MESSAGE_CHAT_FILE
                && message.messageSubType != MessageType.SubType.MESSAGE_CHAT_AUDIO
                && message.messageSubType != MessageType.SubType.MESSAGE_CHAT_IMAGE) {
            return
        }
        if (message.transferProtocol != TransferProtocol.IMFileV5) {
            return
        }
        val bucketIds = mutableListOf<Int>()
        val fileKeys = mutableListOf<String>()
        when {
            message.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT -> {
                message.getBodyElement<List<ElementRichText>?>()?.forEach {//富文本
                    if (!TextUtils.isEmpty(it.bucketId) && !TextUtils.isEmpty(it.fileKey)) {
                        // A bucketId that is not a number becomes 0: "12" gives 12, "abc" gives 0.
                        bucketIds.add(it.bucketId!!.toIntOrNull() ?: 0)
                        fileKeys.add(it.fileKey!!)
                    }
                }
                // Writes the parsed rich-text elements back as the body with IMMessage's Gson.
                message.body = IMMessage.getGson().toJson(message.getBodyElement<List<ElementRichText>?>())
            }
            message.messageSubType == MessageType.SubType.MESSAGE_CHAT_FILE
                    || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_AUDIO
                    || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_IMAGE -> {
                //图片、语音、文件
                val element = message.getBodyElement<JsonElement>()!!
                val jsonObject = element.asJsonObject
                // A missing field becomes "", so the pair is skipped below.
                val bucketId = jsonObject.get("bucketId")?.asString ?: ""
                val fileKey = jsonObject.get("fileKey")?.asString ?: ""
                if (!TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(fileKey)) {
                    bucketIds.add(bucketId!!.toIntOrNull() ?: 0)
                    fileKeys.add(fileKey!!)
                }
            }
        }
        // Copies only when at least one pair was found. An empty result from the copy throws,
        // which fails the whole favorite request.
        val keys = if (bucketIds.isNotEmpty() && fileKeys.isNotEmpty()) {//a new key
            val keys: List<String> = FileSDK.getImFileManagerV5().copy(bucketIds, fileKeys, "/favor")
            if (keys.isEmpty()) {
                throw IllegalStateException("copy file key error")
            }
            keys
        } else {
            null
        }
        if (!keys.isNullOrEmpty()) {
            //replace the old
            if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                message.getBodyElement<List<ElementRichText>?>()?.let {//富文本
                    // copied keys are in the order of the file elements only
                    var keyIndex = 0
                    // Uses the same filter as the collection step, so the n-th element that has
                    // both values gets the n-th copied key. The copy must return one key per
                    // collected pair.
                    it.forEach { elementRichText ->
                        if (!TextUtils.isEmpty(elementRichText.bucketId) && !TextUtils.isEmpty(elementRichText.fileKey)) {
                            elementRichText.fileKey = keys[keyIndex++]
                        }
                    }
                    message.body = IMMessage.getGson().toJson(it)
                }
            } else if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_FILE
                    || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_AUDIO
                    || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
                //图片、语音、文件
                val element = message.getBodyElement<JsonElement>()!!
                val jsonObject = element.asJsonObject
                val bucketId = jsonObject.get("bucketId")?.asString
                val fileKey = jsonObject.get("fileKey")?.asString
                if (!TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(fileKey)) {
                    // Keeps the old key as srcFileKey and stores the copied key in fileKey; for
                    // example, fileKey "k1" copied to "k2" leaves srcFileKey "k1" and fileKey
                    // "k2".
                    jsonObject.addProperty("srcFileKey", fileKey)
                    jsonObject.addProperty("fileKey", keys[0])
                }
                message.body = jsonObject.toString()
            }
        }
    }

    fun <T> addFavorite(activity: T, content: String, serviceInfo: ServiceInfo)
            where T : LifecycleHost, T : TipsDialogHost {
        // Service content is stored with the service id as mip, its title as both user and source
        // name, the image subtype, and no title text.
        val observable = addFavorite(serviceInfo.sid.toString(), serviceInfo.title,
                2, MessageType.SubType.MESSAGE_CHAT_IMAGE.value, null, content,
                serviceInfo.title)
        subscribeAddFavorite(activity, observable, null)
    }

    @Subscribe
    fun onEvent(event: ServiceFavEvent) {
        // Handles the event only when the top activity is a BaseActivity, which the generic bounds
        // of subscribeAddFavorite require to be a LifecycleHost and TipsDialogHost. Otherwise the
        // event is dropped.
        val activity = AppManager.getTopActivity()
        if (activity != null && activity is BaseActivity<*>) {
            val serviceInfo = event.serviceInfo
            // The event's serviceInfo and servicePushInfo must not be null; if either is null, the
            // !! assertion throws inside onEvent.
            val observable = addFavorite(serviceInfo!!.sid.toString(), serviceInfo.title,
                    2, MessageType.SubType.MESSAGE_CHAT_IMAGE.value, null, event.servicePushInfo!!.content,
                    serviceInfo.title)
            subscribeAddFavorite(activity, observable, null)
        }
    }

    companion object {
        /**
         * Used by canFav, and matched by value to filter entries in getFavoriteList.
         */
        val ADDABLE_SUBTYPE = arrayListOf(//可收藏的消息类型
                MessageType.SubType.MESSAGE_CHAT_FILE,
                MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK,
                MessageType.SubType.MESSAGE_CHAT_IMAGE,
                MessageType.SubType.MESSAGE_CHAT_SHARE,
                MessageType.SubType.MESSAGE_CHAT_RICHTEXT,
                MessageType.SubType.MESSAGE_CHAT_LOCATION,
                MessageType.SubType.MESSAGE_CHAT_COMMON,
                MessageType.SubType.MESSAGE_CHAT_AUDIO,
                MessageType.SubType.MESSAGE_CHAT_MERGE,
                MessageType.SubType.MESSAGE_CHAT_STICKER,
                MessageType.SubType.MESSAGE_CHAT_COCO_TASK,
                MessageType.SubType.MESSAGE_CHAT_CARD,
                MessageType.SubType.MESSAGE_CHAT_VIDEO,
                MessageType.SubType.MESSAGE_CHAT_MISSION_CARD,
                MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT
        )

        /**
         * Volatile, so a thread that passes the first null check in getInstance sees a fully built
         * instance.
         */
        @Volatile
        private var instance: Favorites? = null
        @JvmStatic
        fun getInstance(context: Context): Favorites {
            if (instance == null) {
                // Double-checked locking: only the first caller builds the instance, and later
                // callers' contexts are ignored. The application context is stored rather than the
                // given one.
                synchronized(Favorites::class) {
                    if (instance == null) {
                        instance = Favorites(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun canFav(target: MessageType.SubType): Boolean {
            // Membership test on the enum list, unlike getFavoriteList, which compares raw subtype
            // values.
            return ADDABLE_SUBTYPE.contains(target)
        }
    }
}
