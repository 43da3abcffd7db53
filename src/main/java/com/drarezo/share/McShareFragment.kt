/*
 * Shows a bottom-sheet dialog of share targets and page operations, built from a ShareInfo taken
 * from the fragment arguments. Each tap becomes a share through the UMeng share SDK, an in-app
 * share, or a result Intent set on the host activity. onStart reads the arguments into mShareInfo,
 * mCategory and mMenuInfoList and then calls refreshShareRange, which fills two action lists and
 * binds them to the dialog's two RecyclerViews, so onCreateDialog must already have built the
 * dialog. Taps come back through invoke, which dispatches on the icon resource. Downloads run in
 * RxJava chains that dismiss the sheet when they end, and onDismiss tells mOnDismissListener
 * whether the host should finish.
 */
package com.drarezo.share

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.eventbus.analytics.AnalyticsTracker
import app.eventbus.ui.TipsDialogHost
import app.common.share.ImageShareHelper
import app.share.ShareAdapter
import com.bumptech.glide.Glide
import com.drarezo.base.BaseActivity
import com.drarezo.base.LifecycleDialogFragment
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.favorites.Favorites
import com.drarezo.log.MLog
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.drarezo.widget.McButton
import com.branoro.ConnectApplication
import com.branoro.bean.DiffBean
import com.branoro.mmp2.R
import com.branoro.model.MenuInfo
import com.branoro.model.ShareInfo
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Implements Function2 so the fragment itself can be the ShareAdapter click listener; it is open
 * so that newInstance can create a subclass named in resources.
 */
open class McShareFragment : LifecycleDialogFragment(), Function2<ShareAdapter.ShareViewHolder, McShareAction, Unit> {

    /// 分享内容
    private var mShareInfo: ShareInfo? = null

    ///分享操作回调
    private var mUMShareListener: UMShareListener? = null

    ///屏幕截图
    private var mPicture: Bitmap? = null

    ///都应有模块 还是搜索结果webView(小部件)
    private var mCategory = 0

    ///模块id
    var identifier: String? = null

    /**
     * Optional extra entries from EXTRA_MENU_INFO, shown in the first list next to the share
     * targets; tapping one hands it back to the activity under EXTRA_MENU_INFO.
     */
    private var mMenuInfoList: ArrayList<MenuInfo>? = null

    /**
     * Receives true on dismissal unless a favorite was just added inside McShareActivity, where
     * FinishActivityAction is handed to Favorites instead.
     */
    private var mOnDismissListener: ((Boolean) -> Unit)? = null

    ////收藏时为true，关闭时不finish activity
    private var mDoNotFinish = false

    companion object {
        /**
         * Creates the class named by the default_share_fragment string resource, so a build can
         * swap in a subclass; that class needs a no-argument constructor and must extend
         * McShareFragment, or the reflection call or the cast throws.
         */
        @JvmStatic
        fun newInstance(param: Bundle): McShareFragment {
            val className = ConnectApplication.getInstance().getString(R.string.default_share_fragment)
            val fClass = Class.forName(className)
            val f = fClass.getDeclaredConstructor().newInstance() as McShareFragment
            f.arguments = param
            return f
        }

        /**
         * Default tag used by show(manager).
         */
        @JvmField
        val TAG: String = McShareFragment::class.java.simpleName

        /**文章type*/
        const val ACTION_TYPE_SHARE = 1

        const val ACTION_TYPE_RED_PACKET = 2

        const val ACTION_TYPE_NETDISK = 3

        const val ACTION_TYPE_RED_PACKET_NOTICE = 4

        /**分享图片*/
        const val ACTION_TYPE_SHARE_IMAGE = 5

        /**分享小程序*/
        const val ACTION_TYPE_SHARE_MINI_PROGRAM = 6

        ///打开小部件h5服务
        const val OPEN_TYPE_H5 = "openH5"

        ///打开小部件 url服务
        const val OPEN_TYPE_URL = "openUrl"

        ///打开小部件 本地服务
        const val OPEN_TYPE_LOCAL = "openLocal"

        ///Web
        const val CATEGORY_WEB = 0

        ///Module
        const val CATEGORY_MODULE = 1

        ///其他
        const val CATEGORY_OTHER = 2

        ///默认超时时间
        const val DEFAULT_TIMEOUT = 5000L

        ///默认thumb大小
        const val DEFAULT_THUMB_SIZE = 150

        ///标题
        const val EXTRA_TITLE = "title"

        ///副标题
        const val EXTRA_CONTENT = "content"

        ///widget
        const val EXTRA_WIDGET_ID = "widgetId"

        ///widget 额外信息
        const val EXTRA_WIDGET = "widgetExtra"

        ///链接
        const val EXTRA_URL = "url"

        ///缩略图
        const val EXTRA_THUMB = "thumb"

        ///打开网址类型
        const val EXTRA_OPEN_TYPE = "openType"

        const val EXTRA_ACTION = "action"

        ///分享类型
        const val EXTRA_ACTION_TYPE = "actionType"

        ///分享页面标题
        const val EXTRA_SHARE_PAGE_TITLE = "sharePageTitle"

        ///分享范围
        const val EXTRA_SHARE_RANGE = "shareRange"

        const val EXTRA_ADD_TO_DESKTOP = "addToDesktop"
        const val EXTRA_MINIMIZE = "minimize"
        const val EXTRA_SHOW_ABOUT = "showAbout"
        const val EXTRA_RELOAD = "reload"
        const val EXTRA_SHARE_INFO = "shareInfo"
        const val EXTRA_SHARE_RESULT = "shareResult"

        ///模块id
        const val EXTRA_SID = "sid"
        const val EXTRA_CATEGORY = "category"
        const val EXTRA_MENU_INFO = "menuInfo"

        ///分享内容范围 不分享
        const val RANGE_NOT_ALLOW = 0

        ///分享全部 仅限应用内
        const val RANGE_MEIXIN = 1

        /// 分享全部 微信 QQ
        const val RANGE_ALL = 2

        /// 分享第三方应用 微信 QQ
        const val RANGE_THIRD_PARTY = 3

        /// 分享全部 微信 QQ 没有放入收藏
        const val RANGE_ALL_WITHOUT_OPT = 4

        /// 分享全部 第三方微信（包括朋友圈）
        const val RANGE_WX_ALL = 5

        /// 仅仅分享微信第三方应用
        const val RANGE_WX = 6

        /**
         * Serves both as the grid span and as the threshold above which a list switches to a
         * single horizontal row.
         */
        const val COLUMN = 4

        const val EXTRA_PICTURE = "picture"

        const val EXTRA_IMAGE_URL = "imageUrl"

        const val EXTRA_WX_URL = "wxUrl"
    }

    /**
     * Fills iconActionList with share targets and operateActionList with page operations, based on
     * the share range and the category, then binds each non-empty list to its RecyclerView. WeChat
     * and Moments appear only when a WeChat app secret is configured, and QQ only when a QQ secret
     * is configured and the content is not an image.
     */
    private fun refreshShareRange(shareInfo: ShareInfo?) {
        val iconActionList = ArrayList<McShareAction>()
        val operateActionList = ArrayList<McShareAction>()

        when {
            // A plain share outside a module with neither URL nor title has nothing to share, so
            // the sheet offers refresh only.
            mCategory != CATEGORY_MODULE && shareInfo != null && shareInfo.actionType == ACTION_TYPE_SHARE && shareInfo.url.isNullOrEmpty() && shareInfo.title.isNullOrEmpty() -> {
                val icon = getString(R.string.mc_share_refresh)
                operateActionList.add(McShareAction(R.drawable.mc_share_ic_refresh, icon))
            }
            else -> {
                // A null shareInfo, or a range with no branch here such as RANGE_NOT_ALLOW, adds
                // no share targets.
                when (shareInfo?.shareRange) {
                    RANGE_ALL -> {
                        val icon = DiffBean.getInstance().shareAppIcon
                        val text = getString(DiffBean.getInstance().shareAppText)
                        iconActionList.add(McShareAction(icon, text))

                        if (!BuildConfigHelper.weixinAppSecret().isNullOrEmpty()) {
                            val wxText = getString(R.string.mc_share_to_wx)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_wechat, wxText))
                            val momentsText = getString(R.string.mc_share_to_moments)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_wechat_circle, momentsText))
                        }

                        if (shareInfo.actionType != ACTION_TYPE_SHARE_IMAGE && !BuildConfigHelper.qqAppSecret().isNullOrEmpty()) {
                            val qqText = getString(R.string.mc_share_to_qq)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_qq, qqText))
                        }
                    }
                    RANGE_MEIXIN -> {
                        val icon = DiffBean.getInstance().shareAppIcon
                        val text = getString(DiffBean.getInstance().shareAppText)
                        iconActionList.add(McShareAction(icon, text))
                    }
                    RANGE_THIRD_PARTY -> {
                        if (!BuildConfigHelper.weixinAppSecret().isNullOrEmpty()) {
                            val wxText = getString(R.string.mc_share_to_wx)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_wechat, wxText))
                            val momentsText = getString(R.string.mc_share_to_moments)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_wechat_circle, momentsText))
                        }

                        if (shareInfo.actionType != ACTION_TYPE_SHARE_IMAGE && !BuildConfigHelper.qqAppSecret().isNullOrEmpty()) {
                            val qqText = getString(R.string.mc_share_to_qq)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_qq, qqText))
                        }
                    }
                    RANGE_ALL_WITHOUT_OPT -> {
                        val icon = DiffBean.getInstance().shareAppIcon
                        val text = getString(DiffBean.getInstance().shareAppText)
                        iconActionList.add(McShareAction(icon, text))

                        if (!BuildConfigHelper.weixinAppSecret().isNullOrEmpty()) {
                            val wxText = getString(R.string.mc_share_to_wx)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_wechat, wxText))
                            val momentsText = getString(R.string.mc_share_to_moments)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_wechat_circle, momentsText))
                        }

                        if (shareInfo.actionType != ACTION_TYPE_SHARE_IMAGE && !BuildConfigHelper.qqAppSecret().isNullOrEmpty()) {
                            val qqText = getString(R.string.mc_share_to_qq)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_qq, qqText))
                        }
                    }
                    RANGE_WX_ALL -> {
                        if (!BuildConfigHelper.weixinAppSecret().isNullOrEmpty()) {
                            val wxText = getString(R.string.mc_share_to_wx)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_wechat, wxText))
                            val momentsText = getString(R.string.mc_share_to_moments)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_wechat_circle, momentsText))
                        }
                    }
                    RANGE_WX -> {
                        if (!BuildConfigHelper.weixinAppSecret().isNullOrEmpty()) {
                            val wxText = getString(R.string.mc_share_to_wx)
                            iconActionList.add(McShareAction(R.drawable.mc_ic_share_into_wechat, wxText))
                        }
                    }
                }

                when {
                    // RANGE_ALL_WITHOUT_OPT suppresses every operation entry; otherwise the
                    // category decides. For example, a web page with range 0 gets only refresh
                    // from the default branch of addWebOption.
                    shareInfo != null && shareInfo.shareRange == RANGE_ALL_WITHOUT_OPT -> {
                    }
                    mCategory == CATEGORY_WEB -> addWebOption(shareInfo, operateActionList)
                    mCategory == CATEGORY_MODULE -> addModuleOption(operateActionList)
                    else -> {
                        val icon = getString(R.string.mc_share_refresh)
                        operateActionList.add(McShareAction(R.drawable.mc_share_ic_refresh, icon))
                    }
                }
            }
        }

        // The first list is shown when there are share targets or menu entries, so menu entries
        // alone still get displayed.
        if (iconActionList.isNotEmpty() || !mMenuInfoList.isNullOrEmpty()) {
            this.dialog?.let { dialog ->
                dialog.findViewById<RecyclerView>(com.branoro.connect.R.id.list1)?.let { recyclerView ->

                    recyclerView.visibility = View.VISIBLE
                    val adapter = ShareAdapter(iconActionList, mMenuInfoList)
                            .also {
                                it.setOnShareItemClickListener(this)
                                // A menu tap sets RESULT_OK with the chosen entry on the host and
                                // closes the sheet.
                                it.setOnMenuItemClickListener { viewHolder, menu ->
                                    activity?.let {
                                        val intent = Intent()
                                        intent.putExtra(EXTRA_MENU_INFO, menu)
                                        it.setResult(Activity.RESULT_OK, intent)
                                    }
                                    dismissAllowingStateLoss()
                                }
                            }
                    recyclerView.adapter = adapter
                    // Both lists pass the same two sizes, so they either both become horizontal
                    // rows or both become grids.
                    recyclerView.layoutManager = getLayoutManager(recyclerView, iconActionList, operateActionList)
                }
            }

        }

        // The operation list carries no menu entries, only the page operations.
        if (operateActionList.isNotEmpty()) {
            this.dialog?.let { dialog ->
                dialog.findViewById<RecyclerView>(com.branoro.connect.R.id.list2)?.let { recyclerView ->
                    recyclerView.visibility = View.VISIBLE
                    val adapter = ShareAdapter(operateActionList)
                            .also {
                                it.setOnShareItemClickListener(this)
                            }
                    recyclerView.adapter = adapter
                    recyclerView.layoutManager = getLayoutManager(recyclerView, iconActionList, operateActionList)
                }
            }
        }
    }

    /**
     * Example: RANGE_ALL with both secrets configured gives four targets, and a web page with a
     * URL gives four operations. Neither count exceeds 4, so each list is a 4-column grid. Five
     * items in either list switch both lists to horizontal rows. Menu entries are not counted.
     */
    private fun getLayoutManager(recyclerView: RecyclerView, iconActionList: MutableList<McShareAction>, operateActionList: MutableList<McShareAction>): RecyclerView.LayoutManager {
        return if (iconActionList.size > COLUMN || operateActionList.size > COLUMN) {
            // onStart can run again and rebind the lists, so the decoration is added only once;
            // otherwise the offsets would stack.
            val hasSpacing = (0 until recyclerView.itemDecorationCount).any { recyclerView.getItemDecorationAt(it) is FirstItemSpacingDecoration }
            if (!hasSpacing) {
                recyclerView.addItemDecoration(FirstItemSpacingDecoration())
            }
            LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            GridLayoutManager(recyclerView.context, COLUMN)
        }
    }

    /**
     * Gives the first item the spacing on both sides and every later item only on its right side.
     * A row therefore starts and ends with one gap, and neighbouring items are one gap apart.
     */
    inner class FirstItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            val spacing = parent.context.resources.getDimensionPixelSize(com.exmidea.R.dimen.mc_px_20)
            if (position == 0) {
                outRect.set(spacing, 0, spacing, 0)
            } else {
                outRect.set(0, 0, spacing, 0)
            }
        }
    }

    /**
     * Open so that subclasses can change the web operations. RANGE_MEIXIN gets none for locally
     * opened content. RANGE_ALL always gets refresh, favorite and copy link, plus browser when
     * there is a URL. RANGE_THIRD_PARTY gets none. Any other range, including a null shareInfo,
     * gets refresh only.
     */
    open fun addWebOption(shareInfo: ShareInfo?, operateActionList: MutableList<McShareAction>) {
        when (shareInfo?.shareRange) {
            RANGE_MEIXIN -> if (shareInfo.action != OPEN_TYPE_LOCAL) {
                operateActionList.add(McShareAction(R.drawable.mc_share_ic_refresh, getString(R.string.mc_share_refresh)))
                operateActionList.add(McShareAction(R.drawable.mc_share_ic_favoirte, getString(R.string.mc_share_add_to_favorite)))
                operateActionList.add(McShareAction(R.drawable.mc_share_ic_link, getString(R.string.mc_share_copy_link)))
                if (!shareInfo.url.isNullOrEmpty()) {
                    operateActionList.add(McShareAction(R.drawable.mc_share_ic_browser, getString(R.string.mc_share_browser)))
                }
            }
            RANGE_THIRD_PARTY -> {
            }
            RANGE_ALL -> {
                operateActionList.add(McShareAction(R.drawable.mc_share_ic_refresh, getString(R.string.mc_share_refresh)))
                operateActionList.add(McShareAction(R.drawable.mc_share_ic_favoirte, getString(R.string.mc_share_add_to_favorite)))
                operateActionList.add(McShareAction(R.drawable.mc_share_ic_link, getString(R.string.mc_share_copy_link)))
                if (!shareInfo.url.isNullOrEmpty()) {
                    operateActionList.add(McShareAction(R.drawable.mc_share_ic_browser, getString(R.string.mc_share_browser)))
                }
            }
            else -> {
                operateActionList.add(McShareAction(R.drawable.mc_share_ic_refresh, getString(R.string.mc_share_refresh)))
            }
        }
    }

    /**
     * The minimize entry toggles: when the arguments say the module is already minimized, it
     * offers cancel-minimize instead. Add-to-desktop and about are always appended after it.
     */
    open fun addModuleOption(operateActionList: MutableList<McShareAction>) {
        if (arguments?.getBoolean(EXTRA_MINIMIZE) == true) {
            operateActionList.add(McShareAction(R.drawable.mc_share_ic_cancel_minimize, getString(R.string.mc_share_cancel_minimize)))
        } else {
            operateActionList.add(McShareAction(R.drawable.mc_share_ic_minimize, getString(R.string.mc_share_minimize)))
        }
        operateActionList.add(McShareAction(R.drawable.mc_share_ic_add_desktop, getString(R.string.mc_share_add_to_desktop)))
        operateActionList.add(McShareAction(R.drawable.mc_share_ic_about, getString(R.string.mc_share_about)))
    }

    /**
     * Dispatches on the icon resource because McShareAction carries no separate kind. The first
     * matching branch wins, so the configurable app-share icon is checked only after the fixed
     * drawables. An unknown icon does nothing and leaves the sheet open.
     */
    override fun invoke(viewHolder: ShareAdapter.ShareViewHolder, action: McShareAction) {
        when {
            action.iconRes == R.drawable.mc_share_ic_cancel_minimize -> return clickMinimize(false)
            action.iconRes == R.drawable.mc_share_ic_minimize -> return clickMinimize(true)
            action.iconRes == R.drawable.mc_share_ic_refresh -> return clickReload()
            action.iconRes == R.drawable.mc_share_ic_about -> return clickAbout()
            action.iconRes == R.drawable.mc_share_ic_add_desktop -> return clickDesktop()
            action.iconRes == R.drawable.mc_share_ic_browser -> return clickOpenBrowse()
            action.iconRes == R.drawable.mc_share_ic_link -> return clickCopyUrl()
            action.iconRes == R.drawable.mc_share_ic_favoirte -> return clickShareStar()
            action.iconRes == DiffBean.getInstance().shareAppIcon -> return clickShareConnect()
            action.iconRes == R.drawable.mc_ic_share_into_wechat -> return clickShareWeChat()
            action.iconRes == R.drawable.mc_ic_share_into_wechat_circle -> return clickShareMoments()
            action.iconRes == R.drawable.mc_ic_share_into_qq -> return clickShareQQ()
        }
    }

    /**
     * The module operations here and below do no work themselves: each sets a RESULT_OK Intent
     * with one flag on the host activity and closes the sheet, and the activity acts on the flag.
     */
    private fun clickMinimize(minimize: Boolean) {
        activity?.let {
            val intent = Intent()
            intent.putExtra(EXTRA_MINIMIZE, minimize)
            it.setResult(Activity.RESULT_OK, intent)
        }
        dismissAllowingStateLoss()
    }

    private fun clickReload() {
        activity?.let {
            val intent = Intent()
            intent.putExtra(EXTRA_RELOAD, true)
            it.setResult(Activity.RESULT_OK, intent)
        }
        dismissAllowingStateLoss()
    }

    private fun clickAbout() {
        activity?.let {
            val intent = Intent()
            intent.putExtra(EXTRA_SHOW_ABOUT, true)
            it.setResult(Activity.RESULT_OK, intent)
        }
        dismissAllowingStateLoss()
    }

    private fun clickDesktop() {
        activity?.let {
            val intent = Intent()
            intent.putExtra(EXTRA_ADD_TO_DESKTOP, true)
            it.setResult(Activity.RESULT_OK, intent)
        }
        dismissAllowingStateLoss()
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; without mShareInfo the sheet just closes.
     */
    private fun clickOpenBrowse() {
        mShareInfo?.let {
            val uri = Uri.parse(it.url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        dismissAllowingStateLoss()
    }


    /**
     * Any exception while copying shows the failure toast instead, and the sheet closes in every
     * case.
     */
    private fun clickCopyUrl() {
        try {
            val clipboard = activity?.getSystemService(FragmentActivity.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", mShareInfo?.url)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showShort(requireContext(), R.string.mc_copy_success)
        } catch (e: Exception) {
            ToastUtils.showShort(requireContext(), R.string.mc_copy_fail)
        } finally {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Inside McShareActivity, FinishActivityAction is handed to Favorites, and mDoNotFinish makes
     * the dismiss listener receive false so it does not also finish the activity. Other
     * BaseActivity hosts get no action. Errors are only logged, and the sheet always closes.
     */
    private fun clickShareStar() {
        try {
            // 分享到收藏
            val activity = activity
            val shareInfo = mShareInfo
            if (activity != null && shareInfo != null) {
                if (activity is McShareActivity) {
                    mDoNotFinish = true
                    Favorites.getInstance(activity).addFavorite(activity, shareInfo, FinishActivityAction(activity))
                } else if (activity is BaseActivity<*>) {
                    Favorites.getInstance(activity).addFavorite(activity, shareInfo)
                }
            }
        } catch (throwable: Exception) {
            MLog.e(throwable)
        } finally {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 分享给同事
     */
    private fun clickShareConnect() {
        AnalyticsTracker.track("subscription_click_shareColleague", null)
        mShareInfo?.let {
            // Images are shared in-app through ImageShareHelper, as a URL when the value contains
            // http and otherwise as encoded data when it contains base64; a value matching neither
            // only closes the sheet.
            if (it.actionType == ACTION_TYPE_SHARE_IMAGE) {
                if (it.imageUrl != null && it.imageUrl!!.contains("http")) {
                    val helper = ImageShareHelper.getInstance()
                    helper.shareImageUrl(activity, it.imageUrl.toString())
                } else if (it.imageUrl != null && it.imageUrl!!.contains("base64")) {
                    val helper = ImageShareHelper.getInstance()
                    helper.shareBase64Image(activity, it.imageUrl.toString(), null)
                }
            } else {
                // Non-image content goes to the contact picker with the whole ShareInfo attached.
                ChooseActivity.intent(activity)
                        .share(mShareInfo)
                        .actionType(ACTION_TYPE_SHARE_IMAGE)
                        .start()
            }
        }
        dismissAllowingStateLoss()
    }

    /**
     * 分享微信
     */
    private fun clickShareWeChat() {
        AnalyticsTracker.track("subscription_click_shareWechat", null)
        handleShare(SHARE_MEDIA.WEIXIN)
    }

    /**
     * 分享微信朋友圈
     */
    private fun clickShareMoments() {
        handleShare(SHARE_MEDIA.WEIXIN_CIRCLE)
    }

    /**
     * 分享QQ
     */
    private fun clickShareQQ() {
        handleShare(SHARE_MEDIA.QQ)
    }

    /**
     * 分享到 [shareType] 指定的平台
     */
    private fun handleShare(shareType: SHARE_MEDIA) {
        mShareInfo?.let {

            if (it.actionType == ACTION_TYPE_SHARE_IMAGE) {
                if (!it.imageUrl.isNullOrEmpty()) {
                    shareImage(shareType, it.imageUrl!!)
                } else {
                    dismissAllowingStateLoss()
                }
            } else {
                if (!it.url.isNullOrEmpty()) {
                    val web = UMWeb(it.url)
                    // On this path only null triggers the defaults, while the text path below also
                    // treats empty strings as missing.
                    if (it.title == null) {
                        it.title = "no title"
                    }
                    if (it.content == null) {
                        it.content = it.title
                    }
                    web.setTitle(it.title)
                    web.setDescription(it.content)
                    val action = ShareAction(activity)
                    action.setPlatform(shareType)
                    action.setCallback(mUMShareListener)
                    action.withMedia(web)
                    shareWithThumb(action, web, it.imageUrl)
                } else if (!it.imageUrl.isNullOrEmpty()) {
                    shareImage(shareType, it.imageUrl!!)
                } else {
                    val action = ShareAction(activity)
                    action.setPlatform(shareType)
                    action.setCallback(mUMShareListener)
                    if (TextUtils.isEmpty(it.title)) {
                        it.title = "no title"
                    }
                    if (TextUtils.isEmpty(it.content)) {
                        it.content = it.title
                    }
                    action.withText(it.content)
                    // Nothing is downloaded for text, so the sheet closes right after sharing.
                    action.share()
                    dismissAllowingStateLoss()
                }
            }
        }

    }

    /**
     * Builds a title-less dialog anchored to the bottom, full width and content height, that
     * closes on an outside tap and uses the resource animation and background.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = AppCompatDialog(requireActivity())
        // 不显示title
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        val window: Window = dialog.window!!
        dialog.setContentView(R.layout.activity_share)

        dialog.setCanceledOnTouchOutside(true)
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation) //添加动画

        window.setBackgroundDrawableResource(com.exmidea.R.color.mc_common_bg1)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnDismissListener?.invoke(mDoNotFinish.not())
    }

    /**
     * This setup runs on every start, not only on creation, so the lists are rebuilt each time the
     * fragment starts.
     */
    override fun onStart() {
        super.onStart()

        val arg = arguments
        if (arg != null) {
            mPicture = arg.getParcelable(EXTRA_PICTURE)
            mCategory = arg.getInt(EXTRA_CATEGORY, CATEGORY_WEB)
            identifier = arg.getString("identifier", "")

            // When no parcelled ShareInfo is given, one is assembled from the individual extras.
            var shareInfo = arg.getParcelable<ShareInfo>(EXTRA_SHARE_INFO)
            if (shareInfo == null) {
                // Open type 1 maps to H5, 2 to local, and anything else, including a missing extra
                // read as 0, to URL.
                val action: String = when (arg.getInt(EXTRA_OPEN_TYPE)) {
                    1 -> OPEN_TYPE_H5
                    2 -> OPEN_TYPE_LOCAL
                    else -> OPEN_TYPE_URL
                }
                shareInfo = ShareInfo(arg.getString(EXTRA_TITLE), arg.getString(EXTRA_CONTENT), action, arg.getString(EXTRA_WIDGET_ID), arg.getString(EXTRA_WIDGET), arg.getString(EXTRA_URL), arg.getString(EXTRA_IMAGE_URL), arg.getInt(EXTRA_ACTION_TYPE, ACTION_TYPE_SHARE), arg.getString(EXTRA_SID))
                shareInfo.sharePageTitle = arg.getString(EXTRA_SHARE_PAGE_TITLE)
                // A missing range reads as 0, which is RANGE_NOT_ALLOW, so no share targets are
                // offered.
                shareInfo.shareRange = arg.getInt(EXTRA_SHARE_RANGE)
            }
            mShareInfo = shareInfo
            mMenuInfoList = arg.getParcelableArrayList(EXTRA_MENU_INFO)
        }

        //cancel
        this.dialog?.findViewById<McButton>(com.branoro.connect.R.id.share_cancel_btn)?.setOnClickListener { dismissAllowingStateLoss() }
        // Runs after the dialog exists, because refreshShareRange looks up the RecyclerViews
        // inside it.
        refreshShareRange(mShareInfo)
    }


    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    /**
     * If the normal show throws, for example once state has been saved, the fragment is added
     * through a transaction committed with state loss allowed, so the sheet still appears.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * [mUMShareListener]
     */
    fun setUMShareListener(listener: UMShareListener?) {
        mUMShareListener = listener
    }

    /**
     * [mOnDismissListener]
     */
    fun setOnDismissListener(listener: ((Boolean) -> Unit)?) {
        mOnDismissListener = listener
    }

    /**
     * 分享图片
     * [shareType]分享类型
     * [imageUrl]url
     */
    private fun shareImage(shareType: SHARE_MEDIA, imageUrl: String) {
        // Downloads the full image with a 5000 ms timeout, derives a 150x150 thumbnail from that
        // bitmap, compresses both to JPEG and shares them through the share SDK. A timeout or load
        // error is only logged by ShareErrorLogger, so nothing is shared. The sheet closes either
        // way through doFinally. A loading indicator shows only when the host implements
        // TipsDialogHost.
        Observable.fromCallable {
            Glide.with(this@McShareFragment)
                    .asBitmap()
                    .load(imageUrl).submit()
                    .get(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
        }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    (activity as? TipsDialogHost)?.showLoading()
                }
                .map {
                    val thumb = Glide.with(this@McShareFragment)
                            .asBitmap().load(it)
                            .submit(DEFAULT_THUMB_SIZE, DEFAULT_THUMB_SIZE)
                            .get(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    Pair(it, thumb)
                }
                .map(BitmapPairToBytes.instance)
                .map {
                    val image = UMImage(activity, it[0])
                    image.setThumb(UMImage(activity, it[1]))
                    val action = ShareAction(activity)
                    action.setPlatform(shareType)
                    action.setCallback(mUMShareListener)
                    action.withMedia(image)
                    action
                }
                .compose(bindToLifecycle())
                .doFinally {
                    dismissAllowingStateLoss()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShareConsumer.instance,
                        ShareErrorLogger.instance)
    }

    /**
     * 分享包含图片
     * [action]分享行为
     * [media]分享内容
     * [thumbUrl]url
     */
    private fun shareWithThumb(action: ShareAction, media: BaseMediaObject, thumbUrl: String?) {
        // Only a null thumbUrl skips the download. Unlike shareImage, a failed thumbnail load
        // still shares the content through ShareFailureHandler, just without a thumbnail.
        if (thumbUrl == null) {
            action.share()
            dismissAllowingStateLoss()
        } else {
            Observable.fromCallable {
                Glide.with(this@McShareFragment)
                        .asBitmap()
                        .load(thumbUrl).submit(DEFAULT_THUMB_SIZE, DEFAULT_THUMB_SIZE)
                        .get(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            }
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        (activity as? TipsDialogHost)?.showLoading()
                    }
                    .map(BitmapToJpegBytes.instance)
                    .compose(bindToLifecycle())
                    .doFinally {
                        dismissAllowingStateLoss()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // This runs on the main thread because of observeOn above, and it attaches
                        // the thumbnail before sharing.
                        media.setThumb(UMImage(requireContext(), it))
                        action.share()
                    }, ShareFailureHandler(action))
        }
    }


}
