/*
 * Exposes an AIDL binder stub that decides how a web page request is shown: as a plain web
 * activity, by resuming the task behind the float button, by resuming an existing app brand slot,
 * or by launching a free or recycled slot. Slots are the five activity actions
 * "<package>.AppBrandUI1" through "AppBrandUI5", and an intent is routed to one by setting its
 * action and clearing its component. appBrandBundleMap is shared state filled by onCreate and
 * emptied by onDestroy; openWebView reads it to find a running slot. Binder calls may arrive on
 * different threads, so every access to the map locks the map itself.
 */
package com.drarezo.appbrand.ipc

import android.app.ActivityManager
import android.app.ActivityManager.AppTask
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import app.eventbus.utils.format.BundleFormatter
import app.eventbus.common.AppManager
import com.drarezo.appbrand.FloatButton
import com.drarezo.log.MLog
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.URLParser
import com.branoro.bean.ModuleUIHelper
import com.branoro.web.IPlugin
import com.branoro.web.WebAidlManger
import java.util.TreeMap

class AppBrandServiceStub(val context: Context) : AppBrandService.Stub() {
    /**
     * Holds the extras of each live slot keyed by its appBrandId, plus one "recentTaskName" entry
     * written by saveRecentTask and exitTask.
     */
    var appBrandBundleMap = TreeMap<String, Bundle?>()

    /**
     * Picks an app brand slot that no task uses yet; if all are taken, frees the oldest task
     * that is not the one behind the float button.
     */
    private val idleAppBrandId: String?
        private get() {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (activityManager != null) {
                val ownerPackageName = context.packageName
                // A linked set keeps insertion order, so the lowest-numbered free slot is
                // returned; for example, if tasks use UI1 and UI3, the result is UI2.
                val idleIdSet: MutableSet<String> = linkedSetOf(
                    "$ownerPackageName.AppBrandUI1",
                    "$ownerPackageName.AppBrandUI2",
                    "$ownerPackageName.AppBrandUI3",
                    "$ownerPackageName.AppBrandUI4",
                    "$ownerPackageName.AppBrandUI5"
                )
                var targetAppBrandTask: AppTask? = null
                var targetAppBrandId: String? = null
                // Only the first non-float-button task met while walking from the last index
                // becomes the eviction candidate, because later matches are ignored once
                // targetAppBrandTask is set.
                for (i in activityManager.appTasks.indices.reversed()) {
                    val appTask = activityManager.appTasks[i]
                    var appBrandId: String? = null
                    try {
                        val intent = appTask.taskInfo.baseIntent
                        // The class loader must be set before reading extras, or custom
                        // parcelables in the base intent cannot be unmarshalled; any failure
                        // leaves appBrandId null and the task is skipped.
                        intent.setExtrasClassLoader(javaClass.classLoader)
                        appBrandId = intent.getStringExtra("appBrandId")
                    } catch (throwable: Throwable) {
                        MLog.e(TAG, throwable)
                    }
                    if (appBrandId != null) {
                        idleIdSet.remove(appBrandId)
                    }
                    val button =
                        FloatButton.floatButton
                    val currentAppBrandId: String? = button?.bundle?.getString("appBrandId")
                    // The slot shown by the float button is never chosen for eviction.
                    if (appBrandId != null && appBrandId.isNotEmpty() && currentAppBrandId != appBrandId) {
                        if (targetAppBrandTask == null) {
                            targetAppBrandTask = appTask
                            targetAppBrandId = appBrandId
                        }
                    }
                }
                if (!idleIdSet.isEmpty()) {
                    return idleIdSet.iterator().next()
                } else if (targetAppBrandId != null && targetAppBrandId.isNotEmpty()) {
                    // The candidate task is removed before its id is reused, so the new launch
                    // starts a fresh task in that slot.
                    if (targetAppBrandTask != null) {
                        targetAppBrandTask.finishAndRemoveTask()
                    }
                    return targetAppBrandId
                }
            }
            // Reached when no ActivityManager is available, or when all five slots are taken and
            // every task belongs to the float button or has no id.
            return context.packageName + ".AppBrandUI1"
        }

    private fun startWebActivity(context: Context, extras: Bundle?) {
        val intent = Intent(context.packageName + ".ModuleWebActivity")
        intent.putExtras(extras ?: Bundle.EMPTY)
        val topActivity =
            AppManager.getTopActivity()
        // getInt gives 0 when "appTaskId" is absent; on a match, launching from the top activity
        // keeps the page in the caller's task, while otherwise NEW_TASK is needed because context
        // may not be an activity.
        if (topActivity != null && extras != null && extras.getInt("appTaskId") == topActivity.taskId) {
            topActivity.startActivity(intent)
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @Throws(RemoteException::class)
    override fun openWebView(extras: Bundle?) {
        var extras = extras
        if (extras != null) {
            // Setting the class loader lets the copy into the new intent and the later reads
            // unmarshal app-defined parcelables.
            extras.classLoader = javaClass.classLoader
        }
        if (BuildConfigHelper.fAppBrand()) {
            MLog.i(TAG, BundleFormatter.format(extras))
            val intent = Intent()
            intent.putExtras(extras ?: Bundle.EMPTY)
            var appBrandId: String? = intent.getStringExtra("appBrandId")
            val url = intent.getStringExtra("url")
            var identifier = intent.getStringExtra("identifier")
            // A missing identifier can be recovered from the "mc_widget_identifier" query
            // parameter of the URL, and it is written back so the launched activity sees it.
            if (TextUtils.isEmpty(identifier) && url != null && url.contains("mc_widget_identifier")) {
                val parser = URLParser(url)
                identifier = parser.getParam("mc_widget_identifier")
                intent.putExtra("identifier", identifier)
            }
            // WHITE_LIST is empty, so for now only an empty identifier takes this plain web path.
            if (TextUtils.isEmpty(identifier) || WHITE_LIST.contains(identifier)) {
                MLog.i(TAG, "empty identifier or  white list , startWebActivity")
                startWebActivity(context, extras)
                return
            }
            // When the filter rejects the identifier, nothing is launched at all.
            if (!TextUtils.isEmpty(identifier) && !ModuleUIHelper.filter(context, identifier!!)) {
                MLog.i(TAG, "$identifier: native module skip")
                return
            }
            // Without an id the order is: resume the float button target, then a running slot with
            // the same target, then an idle or evicted slot.
            if (TextUtils.isEmpty(appBrandId)) {
                if (FloatButton.isSameAppBrandTarget(intent)) {
                    MLog.i(TAG, "$identifier: float button same appbrand target resume")
                    val button =
                        FloatButton.floatButton
                    button?.resumeAppBrand(intent.extras)
                    return
                }
                // A snapshot copy is taken under the lock so iteration is not broken by concurrent
                // onCreate or onDestroy calls.
                for ((key, bundle) in synchronized(appBrandBundleMap) { TreeMap(appBrandBundleMap) }) {
                    // Requiring the key to equal the bundle's own appBrandId skips the
                    // "recentTaskName" entry.
                    if (TextUtils.equals(key, bundle?.getString("appBrandId"))
                        && FloatButton.isSameAppBrandTarget(intent, bundle)
                    ) {
                        appBrandId = bundle?.getString("appBrandId")
                        intent.action = appBrandId
                        intent.component = null
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // A non-empty URL always forces a reload; otherwise the plugin decides
                        // whether it holds extra data for this identifier.
                        if (url != null && !url.isEmpty()) {
                            intent.putExtra("reload", true)
                        } else {
                            val net =
                                WebAidlManger.getInterface()
                            val iPlugin: IPlugin? = net.iPlugin
                            if (iPlugin != null && iPlugin.hasExtra(identifier)) {
                                intent.putExtra("reload", true)
                            }
                        }
                        MLog.i(TAG, "$identifier: appBrandBundleMap has same appbrand target resume, action: ${intent.action}")
                        context.startActivity(intent)
                        return
                    }
                }
                appBrandId = idleAppBrandId
                MLog.i(TAG, "IdleAppBrandId: $appBrandId")
            } else {
                if (url != null && !url.isEmpty()) {
                    intent.putExtra("reload", true)
                } else {
                    val net = WebAidlManger.getInterface()
                    val iPlugin: IPlugin? = net.iPlugin
                    if (iPlugin != null && iPlugin.hasExtra(identifier)) {
                        intent.putExtra("reload", true)
                    } else {
                        // A caller-supplied "reload" flag is dropped when neither condition holds,
                        // so the slot is only resumed.
                        intent.removeExtra("reload")
                    }
                }
            }
            MLog.i(TAG, "startActivity action: $appBrandId")
            // The slot id serves as both the action that picks the activity and the extra that
            // onCreate later uses as the map key.
            intent.action = appBrandId
            intent.putExtra("appBrandId", appBrandId)
            intent.component = null
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            MLog.i(TAG, "skip appbrand startWebActivity")
            startWebActivity(context, extras)
        }
    }

    override fun saveRecentTask(extras: Bundle?) {
        synchronized(appBrandBundleMap) { appBrandBundleMap["recentTaskName"] = extras }
    }

    override fun exitTask() {
        var button =
            FloatButton.floatButton
        if (button != null) {
            button.dismissAndFinishTarget()
        }
        // The key is kept with a null value rather than removed.
        synchronized(appBrandBundleMap) { appBrandBundleMap["recentTaskName"] = null }
        // Every activity in the stack is finished, not just the top one.
        for (activity in AppManager.getActivityStack()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAndRemoveTask()
            } else {
                activity.finishAffinity()
            }
        }
    }

    override fun showFloatWindow() {
        FloatButton.visible(true)
    }

    override fun hideFloatWindow() {
        FloatButton.visible(false)
        FloatButton.hideTaskView()
    }

    override fun onCreate(extras: Bundle?) {
        // Extras without an "appBrandId" are ignored, so such activities are never found by
        // openWebView.
        extras?.let {
            it.getString("appBrandId")?.let {
                synchronized(appBrandBundleMap) { appBrandBundleMap.put(it, extras) }
            }
        }
    }

    override fun onDestroy(extras: Bundle?) {
        extras?.let {
            it.getString("appBrandId")?.let {
                // Removing the entry stops openWebView from resuming a slot whose activity is
                // gone.
                synchronized(appBrandBundleMap) { appBrandBundleMap.remove(it) }
            }
        }
    }

    companion object {
        private const val TAG = "AppBrandServiceStub"
        private val WHITE_LIST =
            arrayOf<String>(
            )
    }
}
