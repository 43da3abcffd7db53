/*
 * Creates and launches home-screen shortcuts. Every shortcut built here opens McLaunchActivity
 * with an IDENTIFIER extra, and start(context, intent) reads that extra back to route the launch.
 * Pinning one module goes pinShortcutCompat, then the showOptionDialog popup, then
 * OptionCallback.add, requestAddShortcut, addShortcut and iconObservable, and ends with a
 * snackbar. dynamicShortcuts separately publishes four fixed launcher shortcuts. The only
 * persisted state is the MMKV flag "shortcut_setting_not_show_tip", and the start path assumes its
 * context is the launch activity.
 */
package com.drarezo.start.bean

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.drarezo.contacts.activity.OrganizationActivity
import com.drarezo.log.MLog
import com.drarezo.me.activity.MyQrCodeActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.search.V5SearchActivity
import com.drarezo.session.widget.sessionshortcut.SessionShortcutAdapter
import com.drarezo.session.widget.sessionshortcut.SessionShortcutType
import com.drarezo.start.activity.McLaunchActivity
import com.drarezo.start.widget.ShortcutReceiver
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.MMKVExtension
import com.drarezo.util.ScreenUtils
import com.drarezo.util.SizeUtils
import com.drarezo.util.ToastUtils
import com.branoro.bean.ModuleUIHelper
import com.branoro.brcode.activity.CaptureActivity
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.mmp2.R
import com.branoro.utils.AppUtil

import com.tbruyelle.rxpermissions2.RxPermissions
import app.eventbus.common.AppManager
import app.eventbus.util.StatusBarUtils
import app.eventbus.analytics.AnalyticsTracker

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * All behaviour sits in the companion object, so callers use it statically and hold no instance.
 */
class ShortcutHelper {
    companion object {
        /**
         * Extra key that start reads back. The four fixed IDENTIFIER_* strings serve both as
         * shortcut ids and as extra values, so start can match them directly.
         */
        const val IDENTIFIER = "identifier"
        const val IDENTIFIER_SCAN = "mc://com.drarezo.shortcut.scan"
        const val IDENTIFIER_SEARCH = "mc://com.drarezo.shortcut.search"
        const val IDENTIFIER_MYQRCODE = "mc://com.drarezo.shortcut.myqrcode"
        const val IDENTIFIER_ORG = "mc://com.drarezo.shortcut.org"

        /**
         * Only a launcher that supports pinning gets a request; otherwise the user sees a toast.
         * The tip dialog is not a gate: addShortcut runs right after show() returns, so the system
         * pin prompt and this dialog can appear together.
         */
        @JvmStatic
        fun requestAddShortcut(context: Context, module: ModuleInfo) {
            AnalyticsTracker.track("workplace_click_h5Menu_addToHomeScreen", null)
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                // The neutral button stores true under this key, which hides the tip for good.
                // Nothing in this class sets it back to false.
                if (!MMKVExtension.defaultMMKV().getBoolean("shortcut_setting_not_show_tip", false)) {
                    // The !! throws NullPointerException when AppManager tracks no top activity.
                    val showDialogContent: Activity = AppManager.getTopActivity()!!
                    AlertDialog.Builder(showDialogContent)
                            .setTitle(R.string.p_start_try_to_add_to_desktop)
                            .setMessage(R.string.p_start_try_to_add_to_desktop_msg)
                            .setPositiveButton(R.string.p_start_permission_setting) { _, _ -> toSelfSetting(showDialogContent) }
                            .setNeutralButton(R.string.p_start_no_longer_remind) { _, _ ->
                                MMKVExtension.defaultMMKV().putBoolean("shortcut_setting_not_show_tip", true)
                            }
                            .setNegativeButton(R.string.p_start_back) { dialog, _ -> dialog.dismiss() }
                            .show()
                }
                addShortcut(context, module)
            } else {
                ToastUtils.showShort(context, R.string.p_start_app_shortcut_unspported)
            }
        }

        private fun addShortcut(context: Context, module: ModuleInfo) {
            val icon = module.icon
            iconObservable(context, icon).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { bitmap: Bitmap ->
                        MLog.d("Icon bitmap size: " + bitmap.rowBytes * bitmap.height)
                        val intent = Intent(context, McLaunchActivity::class.java)
                        intent.action = Intent.ACTION_VIEW
                        intent.putExtra(IDENTIFIER, module.identifier)
                        val pinShortcutInfo = ShortcutInfoCompat.Builder(context, "mc://" + module.identifier)
                                .setIcon(IconCompat.createWithBitmap(bitmap))
                                .setShortLabel(module.name)
                                .setIntent(intent)
                                .build()
                        // Request code 0 with FLAG_UPDATE_CURRENT means every pin request shares
                        // one PendingIntent aimed at ShortcutReceiver.
                        val pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, Intent(context, ShortcutReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
                        // The system uses the intentSender to broadcast to ShortcutReceiver once
                        // the user confirms the pin.
                        ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, pinnedShortcutCallbackIntent.intentSender)
                    }
                    .doFinally { showSnackbar(context) }
                    .subscribe({}, { e -> MLog.e(e) })
        }

        /**
         * Emits exactly one bitmap. Glide's submit().get() blocks, so subscribeOn moves the work
         * to AppUtil.appPool(). Any load failure is caught and replaced by the bundled default
         * drawable, so a bad icon URL never reaches the error handler in addShortcut. Loaded icons
         * are transformed and sized to 100x100.
         */
        private fun iconObservable(context: Context, icon: String): Observable<Bitmap> {
            return Observable.just(icon).map {
                var bitmap: Bitmap
                try {
                    bitmap = GlideApp.with(context)
                            .asBitmap()
                            .load(icon)
                            .transform(GlideUtil.createProfileTransform(context))
                            .override(100, 100)
                            .submit().get()
                } catch (e: Exception) {
                    // Fallback icon, used for a bad or unreachable URL or any other exception
                    // thrown during the load.
                    bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.p_start_shortcut_default)
                }
                bitmap
            }.subscribeOn(AppUtil.appPool())
        }

        /**
         * ShortcutInfo and ShortcutManager need API 25 (N_MR1); dynamicShortcuts checks the
         * version before calling this. Rank 0 places scan first among the dynamic shortcuts.
         */
        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun createScanShortcut(context: Context): ShortcutInfo {
            val intent = Intent(context, McLaunchActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(IDENTIFIER, IDENTIFIER_SCAN)
            return ShortcutInfo.Builder(context, IDENTIFIER_SCAN)
                    .setShortLabel(context.getString(R.string.session_shortcut_new_scan))
                    .setLongLabel(context.getString(R.string.session_shortcut_new_scan))
                    .setIcon(Icon.createWithResource(context, R.drawable.p_start_shortcut_scan))
                    .setRank(0)
                    .setIntent(intent)
                    .build()
        }

        /**
         * Same shape as the scan shortcut, with rank 1 so search comes second.
         */
        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun createSearchShortcut(context: Context): ShortcutInfo {
            val intent = Intent(context, McLaunchActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(IDENTIFIER, IDENTIFIER_SEARCH)
            return ShortcutInfo.Builder(context, IDENTIFIER_SEARCH)
                    .setShortLabel(context.getString(R.string.message_search))
                    .setLongLabel(context.getString(R.string.message_search))
                    .setIcon(Icon.createWithResource(context, R.drawable.p_start_shortcut_search))
                    .setRank(1)
                    .setIntent(intent)
                    .build()
        }

        /**
         * Rank 2.
         */
        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun createMyQrcodeShortcut(context: Context): ShortcutInfo {
            val intent = Intent(context, McLaunchActivity::class.java)
            // This uid is fixed when the shortcut is published. start does not read it and passes
            // MucSdk.uid() fresh when launching MyQrCodeActivity.
            intent.putExtra("uid", MucSdk.uid())
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(IDENTIFIER, IDENTIFIER_MYQRCODE)
            return ShortcutInfo.Builder(context, IDENTIFIER_MYQRCODE)
                    .setShortLabel(context.getString(R.string.p_start_visiting_card))
                    .setLongLabel(context.getString(R.string.p_start_visiting_card))
                    .setIcon(Icon.createWithResource(context, R.drawable.p_start_shortcut_visiting_card))
                    .setIntent(intent)
                    .setRank(2)
                    .build()
        }

        /**
         * Rank 3, the last of the four dynamic shortcuts.
         */
        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun createOrgShortcut(context: Context): ShortcutInfo {
            val intent = Intent(context, McLaunchActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(IDENTIFIER, IDENTIFIER_ORG)
            return ShortcutInfo.Builder(context, IDENTIFIER_ORG)
                    .setShortLabel(context.getString(R.string.organization))
                    .setLongLabel(context.getString(R.string.organization))
                    .setIcon(Icon.createWithResource(context, R.drawable.p_start_shortcut_org))
                    .setIntent(intent)
                    .setRank(3)
                    .build()
        }

        /**
         * Long-press entry point. module.isDeletable decides whether the remove option is listed.
         * With no caller callback, only "add to desktop" does anything; detail and removeSort are
         * empty.
         */
        @JvmStatic
        fun pinShortcutCompat(context: Context, module: ModuleInfo, anchorView: View, optionCallback: OptionCallback?) {
            AnalyticsTracker.track("workplace_longpress_h5", null)
            val isMove = module.isDeletable
            if (optionCallback != null) {
                showOptionDialog(context, anchorView, optionCallback, isMove)
            } else {
                showOptionDialog(context, anchorView, object : OptionCallback {
                    override fun removeSort() {
                    }

                    override fun add() {
                        requestAddShortcut(context, module)
                    }

                    override fun detail() {
                    }
                }, isMove)
            }
        }

        /**
         * Builds a popup of shortcut options, anchors it beside the pressed view and dims the
         * view's icon while the popup is open. A click runs the matching callback method and then
         * dismisses the popup.
         */
        @SuppressLint("InflateParams")
        private fun showOptionDialog(context: Context, anchorView: View, optionCallback: OptionCallback?, isMoveOut: Boolean) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.view_workplace_shortcut_layout, null) // 设置Content

            // The !! here and on the RecyclerView throws if the inflated layout lacks either id.
            val iv = inflate.findViewById<ImageView>(R.id.iv_triangle)!!
            iv.visibility = View.GONE
            val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)!!
            recyclerView.layoutParams.apply {
                // The cast throws ClassCastException unless the RecyclerView's parent supplies
                // margin layout params.
                this as ViewGroup.MarginLayoutParams
                rightMargin = 0
            }
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = layoutManager
            val optionTypes = mutableListOf<SessionShortcutType>()

            // Add and detail are always listed, in that order; remove is appended only when
            // isMoveOut is true.
            optionTypes.add(SessionShortcutType.SHORTCUT_ADD_TO_DESKTOP)
            optionTypes.add(SessionShortcutType.SHORTCUT_MODULE_DETAIL)
            if (isMoveOut) {
                optionTypes.add(SessionShortcutType.SHORTCUT_REMOVE_SORT)
            }
            val shortAdapter: SessionShortcutAdapter = object : SessionShortcutAdapter(optionTypes) {
                override fun getTextColor(context: Context): Int {
                    return context.resources.getColor(com.exmidea.R.color.mc_common_t2)
                }
            }
            recyclerView.adapter = shortAdapter

            val window = PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            inflate.isFocusable = true
            inflate.isFocusableInTouchMode = true

            // Dim the anchor icon while the popup is showing
            val iconIv = anchorView.findViewById<ImageView>(R.id.icon_iv)
            // MULTIPLY with gray darkens the icon. The dismiss listener clears the filter however
            // the popup closes: item click, outside touch or back.
            iconIv?.drawable?.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
            window.setOnDismissListener { iconIv?.drawable?.clearColorFilter() }

            // Together with focusable and isOutsideTouchable, a background lets a touch outside
            // the popup dismiss it.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.isFocusable = true
            window.isOutsideTouchable = true

            shortAdapter.setOnItemClickListener(object : SessionShortcutAdapter.OnItemClickListener {
                // A null or unlisted type does nothing, but the popup still closes.
                override fun onItemClick(iv: View?, type: SessionShortcutType?) {
                    when (type) {
                        SessionShortcutType.SHORTCUT_ADD_TO_DESKTOP -> optionCallback?.add()
                        SessionShortcutType.SHORTCUT_MODULE_DETAIL -> optionCallback?.detail()
                        SessionShortcutType.SHORTCUT_REMOVE_SORT -> optionCallback?.removeSort()
                        else -> {}
                    }
                    window.dismiss()
                }
            })

            val contentView = window.contentView
            // The popup must be measured before it is shown to learn its size. window.width and
            // height are WRAP_CONTENT here, so both specs become UNSPECIFIED and measuredWidth and
            // measuredHeight give the natural size.
            contentView.measure(makeDropDownMeasureSpec(window.width), makeDropDownMeasureSpec(window.height))
            val windowPos = IntArray(2)
            anchorView.getLocationOnScreen(windowPos)
            var xOff = 0
            val screenWidth = ScreenUtils.getScreenWidth(context)
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
            val contentViewHeight = (window.contentView.measuredHeight)
            val windowWidth = window.contentView.measuredWidth
            val height = anchorView.height
            val width = anchorView.width
            val anchor_screen = SizeUtils.dp2px(context, 44f)
            val showUpOffset = SizeUtils.dp2px(context, 10f)
            // For an anchor on the right half, the popup shifts by the width difference so
            // its right edge meets the anchor's. A 300px popup on a 200px anchor gives xOff =
            // -100.
            if (windowPos[0] >= screenWidth / 2) {
                xOff = width - windowWidth
            }
            val yOff: Int
            if (windowPos[1] - statusBarHeight - anchor_screen > contentViewHeight) {
                yOff = Math.abs(contentViewHeight + height + showUpOffset)
            } else {
                yOff = Math.abs(showUpOffset)
            }
            // Shows below the anchor, shifted by xOff horizontally and 10dp down (showUpOffset),
            // aligned to the start edge.
            PopupWindowCompat.showAsDropDown(window, anchorView, xOff, showUpOffset, Gravity.START)
        }

        /**
         * WRAP_CONTENT (-2) becomes UNSPECIFIED, where the size part is ignored. Any other value
         * becomes EXACTLY at that size, so 300 gives an EXACTLY 300 spec.
         */
        private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
            var mode: Int
            if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mode = View.MeasureSpec.UNSPECIFIED
            } else {
                mode = View.MeasureSpec.EXACTLY
            }
            return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
        }

        /**
         * Attaches to the view with id main in the top activity. The !! throws if there is no top
         * activity or no such view. setDuration(2000) replaces LENGTH_INDEFINITE, so the bar hides
         * after two seconds unless the user taps the settings action.
         */
        internal fun showSnackbar(context: Context) {
            val activity: Activity? = AppManager.getTopActivity()
            val view = activity?.findViewById<View>(R.id.main)
            val bar = Snackbar.make(view!!, R.string.p_start_try_to_add_to_desktop, Snackbar.LENGTH_INDEFINITE)
                    .setText(R.string.p_start_try_to_add_to_desktop)
                    .setActionTextColor(ContextCompat.getColor(context, com.exmidea.R.color.A06))
                    .setAction(R.string.p_start_permission_setting) { toSelfSetting(context) }
                    .setDuration(2000)
            // Sets the message text to white, found through the library's snackbar_text id; the !!
            // throws if that view is missing.
            bar.view.findViewById<TextView>(com.exmidea.R.id.snackbar_text)!!
                    .setTextColor(ContextCompat.getColor(context, com.exmidea.R.color.white))
            bar.show()
        }

        // Opens this app's page in the system settings
        internal fun toSelfSetting(context: Context) {
            val intent = Intent()
            // NEW_TASK lets this start from a non-activity context, such as the one addShortcut
            // passes through showSnackbar.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= 9) {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
            } else if (sdkInt <= 8) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
            }
            context.startActivity(intent)
        }

        /**
         * Replaces the app's whole dynamic shortcut set with scan, search, QR code and
         * organization. It does nothing unless BuildConfigHelper.fShortCut() is true and the
         * device runs API 25 or newer.
         */
        fun dynamicShortcuts(context: Context) {
            if (BuildConfigHelper.fShortCut() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // The !! throws if the system returns no ShortcutManager.
                val shortcutManager = context.getSystemService(ShortcutManager::class.java)!!
                val dynamicShortcuts = ArrayList<ShortcutInfo>()
                dynamicShortcuts.add(createScanShortcut(context))
                dynamicShortcuts.add(createSearchShortcut(context))
                dynamicShortcuts.add(createMyQrcodeShortcut(context))
                dynamicShortcuts.add(createOrgShortcut(context))
                shortcutManager.setDynamicShortcuts(dynamicShortcuts)
            }
        }

        /**
         * Entry from McLaunchActivity. The !! throws NullPointerException when the intent carries
         * no IDENTIFIER extra.
         */
        fun start(context: Context, intent: Intent) {
            val identifier = intent.getStringExtra(IDENTIFIER)
            MLog.d("McLaunch: $identifier")
            start(context, identifier!!)
        }

        /**
         * Each of the four fixed identifiers starts its screen, finishes the launch activity and
         * returns. Any other value falls through to the module lookup below. The casts require
         * context to be a FragmentActivity, and a McLaunchActivity for scan.
         */
        @SuppressLint("CheckResult")
        private fun start(context: Context, identifier: String) {
            when (identifier) {
                IDENTIFIER_SCAN -> {
                    val activity = context as McLaunchActivity
                    // doOnTerminate checks the real camera permission state after the request
                    // completes or errors, so the emitted grant value is ignored. The launch
                    // activity finishes whether or not the camera screen opens.
                    RxPermissions(activity).request(Manifest.permission.CAMERA)
                            .doOnTerminate {
                                if (!AppUtil.hasCameraPermission(activity)) {
                                    Toast.makeText(activity.baseContext, R.string.permission_camera_failed,
                                            Toast.LENGTH_SHORT).show()
                                } else {
                                    var intent = Intent(context, CaptureActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    activity.startActivity(intent)
                                }
                                activity.finish()
                            }
                            .subscribe { }
                    return
                }
                IDENTIFIER_SEARCH -> {
                    val intent = V5SearchActivity.IntentBuilder(context).intent
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                    (context as FragmentActivity).finish()
                    return
                }
                IDENTIFIER_MYQRCODE -> {
                    val intent = Intent(context, MyQrCodeActivity::class.java)
                    intent.putExtra("uid", MucSdk.uid())
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                    (context as FragmentActivity).finish()
                    return
                }
                IDENTIFIER_ORG -> {
                    val intent = Intent(context, OrganizationActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                    (context as FragmentActivity).finish()
                    return
                }
            }
            // The widget-detail result is discarded. The module is then read from ModuleDao by the
            // same identifier, so the lookup only runs after getWidgetDetail emits. A deprecated
            // module shows a non-cancelable no-permission dialog and leaves the activity open.
            ModuleBean.getInstance(context.applicationContext)
                    .getWidgetDetail(identifier)
                    .map { ModuleDao.getInstance(context).queryForIdentifier(identifier) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ module ->
                        if (!module.isDeprecated) {
                            ModuleUIHelper.handleShortcutModule(context as FragmentActivity, module)
                        } else {
                            val dialog = ModuleUIHelper.NoPermissionDialog.newInstance(true)
                            dialog.isCancelable = false
                            dialog.show((context as FragmentActivity).supportFragmentManager)
                        }
                    }) { e ->
                        MLog.e(e)
                        // On any error in the chain, the user sees a network-error toast and the
                        // launch activity finishes.
                        ToastUtils.showShort(context, R.string.p_start_launch_netword_error)
                        (context as FragmentActivity).finish()
                    }
        }

        /**
         * The popup calls these methods from the main thread, at most one per popup, since every
         * item click dismisses the window.
         */
        interface OptionCallback {
            fun removeSort()
            fun add()
            fun detail()
        }
    }
}
