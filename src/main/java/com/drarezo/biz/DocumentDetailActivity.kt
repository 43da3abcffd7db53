/*
 * Shows an official document's attachments, either as a watermarked paged preview or by handing
 * off to a separate viewer. fetchData reads the document id and calls fetchDocDetail.
 * DetailObserver then stores the attachment list, picks a main attachment by locale and passes it
 * to fetchDocAttachment. That method resolves the server config, builds a proxy request, and
 * routes the returned page urls to the adapter or to DocumentViewerActivity. mConfig is shared
 * between that config lookup and getWaterDrawable. mAttachmentList and mCurrentAttachmentIndex
 * drive the overflow menu, which invalidateOptionsMenu rebuilds once the detail arrives.
 */
package com.drarezo.biz

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import app.chat.getWaterMarkDocument
import lib.common.viewer.StringUtils2
import app.sysconfig.SysConfigManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.mas.MasClient
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.viewer.DocumentViewerActivity
import com.drarezo.session.viewer.PdfPagerActivity
import com.drarezo.session.viewer.PdfRecyclerView
import com.drarezo.sysconfig.ServerInfoResult
import com.drarezo.util.AppUtils
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.LocaleHelper
import com.drarezo.util.SizeUtils
import com.drarezo.util.ToastUtils
import com.drarezo.viewer.FileNotSupportException
import com.drarezo.widget.McEmptyLayout
import com.branoro.mmp2.R
import com.branoro.widget.watermark.WaterMarkDrawable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * 文件详情
 */
class DocumentDetailActivity : PdfPagerActivity() {


    /**
     * Null until a detail response with data succeeds; menu item ids are indexes into this list.
     */
    private var mAttachmentList: List<Attachment>? = null
    /**
     * Server config grouped by code, written by the getServer step in fetchDocAttachment; it
     * doubles as a cache so later attachments skip that request.
     */
    private var mConfig: Map<String, List<ServerInfoResult>>? = null
    /**
     * Index in mAttachmentList of the attachment being shown; onPrepareOptionsMenu highlights the
     * menu item with this id.
     */
    private var mCurrentAttachmentIndex: Int = 0

    override fun fetchData() {
        // Without the extra no request is made and the screen stays empty.
        val docId = intent.getStringExtra(EXTRA_DOC_ID)
        if (docId != null) {
            fetchDocDetail(docId)
        }
    }

    /**
     * A missing security extra counts as LEVEL4. LEVEL1 returns null and leaves FLAG_SECURE
     * untouched. Levels outside 1 to 4, or any call made before mConfig is loaded, give a null
     * value and fall to the default branch.
     */
    override fun getWaterDrawable(): Drawable? {
        val security = intent.getIntExtra(EXTRA_SECURITY, LEVEL4)
        val value = when (security) {
            LEVEL1 -> return null
            // Only the first entry grouped under the code is used.
            LEVEL2 -> mConfig?.get("android_watermark_secret")?.getOrNull(0)?.value
            LEVEL3, LEVEL4 -> mConfig?.get("android_watermark_top_secret")?.getOrNull(0)?.value
            else -> null
        }
        if (null != value) {
            val builder = WaterMarkDrawable.Builder()
            // Every key is optional. textColor must be a string Color.parseColor accepts, or that
            // call throws.
            value.get("textColor")
                    ?.asString
                    ?.let { builder.setTextColor(Color.parseColor(it)) }

            // Numeric keys that fail toIntOrNull are skipped, so the builder keeps its own default
            // for them.
            value.get("textSize")
                    ?.asString
                    ?.toIntOrNull()
                    ?.let { builder.setTextSize(it) }
            value.get("degrees")
                    ?.asString
                    ?.toIntOrNull()
                    ?.let { builder.setDegrees(it) }
            // Insets are configured in dp and converted to pixels for the current display density.
            value.get("insetWidth")
                    ?.asString
                    ?.toIntOrNull()
                    ?.let { builder.setInsetWidth(SizeUtils.dp2px(context, it.toFloat())) }

            value.get("insetHeight")
                    ?.asString
                    ?.toIntOrNull()
                    ?.let { builder.setInsetHeight(SizeUtils.dp2px(context, it.toFloat())) }
            // A value of "true" (any case, per toBoolean) blocks screenshots, and any other string
            // allows them. When the key is absent the window flag stays as it was.
            value.get("disableScreenshot")
                    ?.asString
                    ?.let {
                        if (it.toBoolean()) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }
            // curUserInfo()!! throws if no user info is available; the uid and name become the
            // watermark text.
            return builder.build(getWaterMarkDocument(context, MucSdk.uid(), MucSdk.curUserInfo()!!.name))
        } else {
            // With no usable config, screenshots are blocked and fixed defaults are used: an 80 by
            // 50 dp inset and a size from resources.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            val builder = WaterMarkDrawable.Builder().setTextColor(Color.parseColor("#34000000"))
                    .setTextSize(context.resources.getInteger(R.integer.water_mark_text_size))
                    .setInsetWidth(SizeUtils.dp2px(context, 80F))
                    .setInsetHeight(SizeUtils.dp2px(context, 50F))
            return builder.build(getWaterMarkDocument(context, MucSdk.uid(), MucSdk.curUserInfo()!!.name))
        }
    }

    /**
     * Also called by RetryClickListener. The request runs on io, and the loading view shows on
     * subscribe. bindToLifecycle drops the result once the activity's lifecycle ends, and
     * DetailObserver receives it on the main thread.
     */
    private fun fetchDocDetail(docId: String) {
        MasClient.MAS.restful(
                "newMip/mip-officialDoc/officialDoc/main/getAttachments",
                hashMapOf(
                        "docId" to docId,
                        "midea_sso_token" to MucSdk.accessToken(),
                        "mideatest_sso_token" to MucSdk.accessToken()
                ))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoading()
                }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DetailObserver(docId, context))
    }

    /**
     * Returns at once, before the request finishes, whether the attachment's extension is a paged
     * preview type. onOptionsItemSelected uses that result to decide whether to move the current
     * index.
     */
    private fun fetchDocAttachment(attachment: Attachment): Boolean {
        // Emits the cached config if there is one, otherwise just completes, so concat falls
        // through to the server request.
        val config = Observable.create(object : ObservableOnSubscribe<Map<String, List<ServerInfoResult>>> {
            override fun subscribe(emitter: ObservableEmitter<Map<String, List<ServerInfoResult>>>) {
                val map = mConfig
                if (map != null) {
                    emitter.onNext(map)
                }
                emitter.onComplete()
            }
        })
        // The version argument is the versionName up to its first dot; for example "3.2.1" gives
        // "3".
        val getServer = SysConfigManager.getService()
                .getServersScope("android",
                        BuildConfigHelper.appKey(),
                        AppUtils.getVersionName(this)?.let { it.substring(0, it.indexOf(".")) })
                .onErrorResumeNext(Observable.just(Result.empty()))
                .map {
                    if (it.isSuccess) {
                        // Configs are grouped by code, so several entries sharing a code keep
                        // their order; readers take index 0. If data is null, the map throws,
                        // and the next onErrorResumeNext turns that into an empty map.
                        mConfig = it.data?.groupBy { config -> config.code }
                        // The grouped map is cached in mConfig and also emitted.
                        return@map mConfig!!
                    } else
                        return@map emptyMap<String, List<ServerInfoResult>>()
                }
                .onErrorResumeNext(Observable.just(emptyMap<String, List<ServerInfoResult>>()))
        // concat subscribes to getServer only when config completes without an item. firstElement
        // keeps the first map, so a cached config means no server call.
        Observable.concat(config, getServer)
                .firstElement()
                .toObservable().map(PdfUrlMapper)
                .concatMap(PdfProxyFetcher(attachment))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoading()
                }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<JsonElement>(context) {

                    // Replaces the page arrays with this attachment's pages and then shows them.
                    override fun onSuccess(json: JsonElement) {
                        val fileInfo = Gson().fromJson(json, AttachmentPageList::class.java)
                        // A response without pages leaves no urls of the previous attachment.
                        titleArray = null
                        urlArray = null
                        fileInfo.pages?.let { pages ->
                            val titles = mutableListOf<String>()
                            val urls = mutableListOf<String>()
                            // Pages missing a title or url drop only that field, so titles and
                            // urls can differ in length.
                            pages.forEach {
                                it.title?.let { titles.add(it) }
                                it.url?.let { urls.add(it) }
                            }
                            titleArray = titles.toTypedArray()
                            urlArray = urls.toTypedArray()
                        }
                        // Paged types render in place. Scrolling to position 0 first keeps the
                        // previous attachment's pages from lingering.
                        if (StringUtils2.isPagedPreviewType(attachment.ext)) {
                            //清除残留画面
                            findViewById<PdfRecyclerView>(com.branoro.connect.R.id.recycle_view)?.scrollToPosition(0)
                            mAdapter.setData(urlArray)
                        } else {
                            // Non-paged types need a first url. Without one this throws
                            // FileNotSupportException with the extension, or an empty string when
                            // the extension is null.
                            urlArray?.getOrNull(0) ?: throw FileNotSupportException(attachment.ext
                                    ?: "")
                            startActivity(Intent(this@DocumentDetailActivity, DocumentViewerActivity::class.java).apply {
                                // The extension from the response wins over the attachment's own.
                                putExtra("type", fileInfo?.ext ?: attachment.ext)
                                putExtra("title", attachment.name)
                                putExtra("path", urlArray?.getOrNull(0))
                                putExtra("enableForeign", true)
                            })
                        }
                    }

                    // Logs the error and shows a toast; the page arrays set so far are left as
                    // they are.
                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                        ToastUtils.showShort(context, R.string.p_custom_doc_attachment_transform_failed)
                    }

                    // Runs after success or failure: refreshes access state and hides the loading
                    // dialog.
                    override fun onFinal() {
                        refreshAccess()
                        hideTipsDialog()
                    }
                })
        // Computed from the same check as in onSuccess, so the caller knows the result before the
        // response arrives.
        return StringUtils2.isPagedPreviewType(attachment.ext)
    }

    /**
     * Reads the url field of the first "mip_doc_pdf" config entry. It yields "" whenever any step
     * is missing, which PdfProxyFetcher treats as "use the alias".
     */
    object PdfUrlMapper : Function<Map<String, List<ServerInfoResult>>, String> {
        override fun apply(config: Map<String, List<ServerInfoResult>>): String {
            return config["mip_doc_pdf"]
                    ?.getOrNull(0)
                    ?.value
                    ?.get("url")
                    ?.asString ?: ""
        }
    }

    /**
     * Keeps docId so that a retry can request the same document again.
     */
    inner class DetailObserver(private val docId: String, context: Context) : McObserver<JsonElement>(context) {
        override fun onSuccess(json: JsonElement) {
            val detailResult = Gson().fromJson(json, DetailResult::class.java)
            // Success requires both the flag and non-empty data. Otherwise it throws
            // IllegalStateException carrying the server message.
            if (detailResult?.success == true &&
                    !detailResult.data.isNullOrEmpty()) {
                mAttachmentList = detailResult.data
                val main = findMainDoc(detailResult.data!!)
                // A main attachment without a fileId is not loaded, but it still becomes the
                // current index and the menu is still built.
                if (null != main.fileId) {
                    fetchDocAttachment(main)
                }
                // indexOf returns the index of the first element equal to the chosen attachment.
                mCurrentAttachmentIndex = detailResult.data!!.indexOf(main)
                // Rebuilds the overflow menu from the attachment list that was just stored.
                invalidateOptionsMenu()
            } else {
                throw IllegalStateException(detailResult?.msg)
            }
        }

        /**
         * Hides the dialog, shows a toast, and overlays an error layout with a retry button on the
         * page list.
         */
        override fun onFailed(e: Throwable) {
            hideTipsDialog()
            MLog.e("fetchDocDetail error:" + e.message)
            ToastUtils.showShort(context, R.string.p_custom_fetch_doc_detail_failed)
            val emptyLayout = McEmptyLayout.bindTarget(findViewById<PdfRecyclerView>(com.branoro.connect.R.id.recycle_view))
            emptyLayout.setState(McEmptyLayout.STATE_ERROR)
            emptyLayout.showButton(true)
            emptyLayout.setButtonText(R.string.p_session_click_to_retry)
            emptyLayout.setOnClickListener(RetryClickListener(emptyLayout, this))
            emptyLayout.visibility = View.VISIBLE
        }

        /**
         * On click it hides the error layout and repeats fetchDocDetail, which subscribes a fresh
         * DetailObserver.
         */
        inner class RetryClickListener(private val mEmptyLayout: McEmptyLayout, private val observer: DetailObserver) : View.OnClickListener {
            override fun onClick(view: View?) {
                mEmptyLayout.visibility = View.GONE
                fetchDocDetail(observer.docId)
            }
        }
    }

    /**
     * Both branches send the same parameters, and fileId!! requires a non-null fileId; both
     * callers check it first. An empty url selects the alias-based proxy call, while any other url
     * is called directly.
     */
    class PdfProxyFetcher(private val attachment: Attachment) : Function<String, ObservableSource<out JsonElement>> {
        override fun apply(url: String): ObservableSource<out JsonElement> {
            return if (url.isEmpty())
                MasClient.MAS.proxy(hashMapOf("alias" to "mip.doc.pdf",
                        "docType" to (attachment.ext ?: ""),
                        "exParam" to attachment.fileId!!,
                        "fdType" to "imip_official_doc",
                        "access_token" to MucSdk.accessToken(),
                        "quality" to "pdf").apply {
                    // pageSize is sent only when the attachment has one.
                    attachment.pageSize?.let { put("pageSize", it) }
                })
            else
                MasClient.MAS.proxy(url, hashMapOf(
                        "docType" to (attachment.ext ?: ""),
                        "exParam" to attachment.fileId!!,
                        "fdType" to "imip_official_doc",
                        "access_token" to MucSdk.accessToken(),
                        "quality" to "pdf").apply {
                    attachment.pageSize?.let { put("pageSize", it) }
                })
        }
    }

    /**
     * Swaps the overflow icon between its pressed and normal drawables as the menu opens and
     * closes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar?.popupTheme = com.exmidea.R.style.ToolbarPopupTheme
        supportActionBar?.addOnMenuVisibilityListener(object : ActionBar.OnMenuVisibilityListener {
            override fun onMenuVisibilityChanged(isVisible: Boolean) {
                toolbar?.overflowIcon = if (isVisible) {
                    ContextCompat.getDrawable(context, R.drawable.p_custom_attachment_icon_press)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.p_custom_attachment_icon_normal)
                }
            }
        })
    }

    /**
     * Adds one item per attachment, with its id and order equal to the list index, always kept in
     * the overflow. Returning true keeps the menu even when it is empty.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        val attachmentList = mAttachmentList
        if (!attachmentList.isNullOrEmpty()) {
            //添加菜单项
            attachmentList.forEachIndexed { index, attachment ->
                menu?.add(Menu.NONE, index, index, SpannableString(attachment.name))?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            }
            toolbar?.overflowIcon = ContextCompat.getDrawable(context, R.drawable.p_custom_attachment_icon_normal)
        }
        return true
    }

    /**
     * Colors the current attachment's item A06 and every other item black. Plain titles are
     * wrapped in a SpannableString first so a span can be set on them.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        mAttachmentList?.forEachIndexed { index, _ ->
            menu
                    ?.findItem(index)
                    ?.let {
                        var title: CharSequence = it.title
                        if (title !is SpannableString) {
                            title = SpannableString(title)
                        }
                        title.setSpan(ForegroundColorSpan(if (index == mCurrentAttachmentIndex)
                            ContextCompat.getColor(context, com.exmidea.R.color.A06)
                        else
                            Color.BLACK), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The item id is used as an index into mAttachmentList. The index moves only for paged types,
     * because non-paged types open in another activity.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            mAttachmentList
                    ?.get(it.itemId)
                    ?.let { attachment ->
                        if (null != attachment.fileId && fetchDocAttachment(attachment)) {
                            mCurrentAttachmentIndex = it.itemId
                        }
                    }
        }
        return true
    }

    /**
     * Keeps attachments flagged "Y" and groups them by language tag, then tries the device's
     * "language-COUNTRY" (for example zh_CN becomes "zh-CN"), then en-US, then zh-CN. If none
     * match, it takes the first attachment of the full list, even one not flagged. The list must
     * be non-empty.
     */
    private fun findMainDoc(attachmentList: List<Attachment>): Attachment {
        val mainDocs = attachmentList.filter {
            it.fdRelMainFlag == "Y"
        }
        val willChosen = mainDocs.groupBy {
            it.fdLangType
        }
        val locale = LocaleHelper.getLocale(context)
        val mainDoc = willChosen["${locale.language}-${locale.country}"]?.get(0)
                ?: willChosen["${Locale.US.language}-${Locale.US.country}"]?.get(0)
                ?: willChosen["${Locale.SIMPLIFIED_CHINESE.language}-${Locale.SIMPLIFIED_CHINESE.country}"]?.get(0)
                ?: attachmentList.get(0)
        return mainDoc
    }

    /**
     * Swipe-back is disabled for this screen.
     */
    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    /**
     * LEVEL1 to LEVEL4 are the values read from EXTRA_SECURITY by getWaterDrawable.
     */
    companion object {
        const val LEVEL1 = 1
        const val LEVEL2 = 2
        const val LEVEL3 = 3
        const val LEVEL4 = 4
        const val EXTRA_SECURITY = "security"
        const val EXTRA_DOC_ID = "docId"
        const val EXTRA_TRANSFORM_TYPE = "transformType"
    }
}
