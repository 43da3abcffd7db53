/*
 * Decides whether to show an app-upgrade prompt and, separately, fetches and applies hot patches.
 * Each companion entry point builds a Bundle of flags ("showDialog", "forceRequest", "alwaysShow",
 * "onlyShow", "versionInfo") and calls run(). run() either reuses the cached MamSdk version on the
 * UI thread or requests a fresh check on an IO thread and observes it on the main thread. The
 * result passes through checkIfShow, which applies a throttle period, and then showDownloadDialog,
 * which shows a fragment or starts an intent; when no dialog appears for a LifecycleActivity,
 * DialogChain's next() is called instead. checkAppPatch runs on its own, clearing a patch or
 * downloading and MD5-checking one.
 */
package com.drarezo.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.eventbus.rx.transformer.ResultTransformer
import com.google.gson.Gson
import com.drarezo.base.LifecycleActivity
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.mam.MamSdk
import com.drarezo.mam.model.PatchResult
import com.drarezo.util.DialogChain
import com.drarezo.util.MainThreadUtils
import com.drarezo.util.McPreferences
import com.drarezo.util.ResUtils
import com.drarezo.util.SDCardUtils
import com.drarezo.util.TimeUtil
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.bean.BuglyBean
import com.branoro.map.sdk.model.VersionInfo
import com.branoro.map.sdk.rest.result.CheckUpdate
import com.branoro.map.sdk.rest.result.MapObserver
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadList
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * App更新检测
 */
class AppUpdateTask(context: Context, private val arguments: Bundle?) : Runnable {
    /**
     * Only a LifecycleActivity is kept as given; any other context becomes the application
     * context, so the FragmentActivity and Activity checks below can pass only when a
     * LifecycleActivity was supplied.
     */
    private var mContext: Context = if (context is LifecycleActivity) {
        context
    } else {
        context.applicationContext
    }

    /**
     * Must be set before run(), which reads it once the check finishes.
     */
    private var mAppCheckUpdateCallback: AppCheckUpdateCallback? = null

    fun setAppCheckUpdateCallback(callback: AppCheckUpdateCallback?) {
        mAppCheckUpdateCallback = callback
    }

    /**
     * Forced updates and "alwaysShow" skip the throttle; otherwise the period comes from an
     * integer resource in seconds (default 86400) and is compared with a stored millisecond
     * timestamp.
     */
    private fun checkIfShow(versionInfo: VersionInfo) {
        //是否始终显示
        var alwaysShow = false
        if (arguments != null) {
            alwaysShow = arguments.getBoolean("alwaysShow")
        }
        if (versionInfo.isForceUpdate() || alwaysShow) { //是强制更新，不需要校验周期
            showDownloadDialog(versionInfo)
            return
        }
        val currentTimeMillis = TimeUtil.getTimeInMillis()
        val lastTimestamp = McPreferences.getDefault().getLong("updateDialogTimestamp", 0L)
        val limitPeriod = ResUtils.getIntegerByName(mContext, "app_update_period", 1 * 24 * 60 * 60)
        // A period of zero or less disables throttling. Example: with lastTimestamp 1,000,000 ms
        // and the default 86400 s period, the dialog appears only once the current time exceeds
        // 87,400,000 ms; a missing timestamp reads as 0, so the first check passes.
        if (limitPeriod <= 0 || limitPeriod > 0 && currentTimeMillis - lastTimestamp - limitPeriod * 1000L > 0) { //超过固定周期后，弹出更新框
            showDownloadDialog(versionInfo)
        } else if (mContext is LifecycleActivity) {
            DialogChain.get(mContext as LifecycleActivity).next()
        }
    }

    private fun showDownloadDialog(versionInfo: VersionInfo) {
        // "onlyShow" lets the dialog appear even when hasNewVersion() is false.
        val onlyShow = if (arguments != null) arguments.getBoolean("onlyShow") else false
        if (versionInfo.hasNewVersion() || onlyShow) {
            if (mContext is FragmentActivity) {
                AppUpdateFragment.show((mContext as FragmentActivity).supportFragmentManager, versionInfo, onlyShow)
            } else {
                // Without a FragmentActivity, an implicit intent with action
                // "<packageName>.app.update" is used, carrying the VersionInfo as a parcelable
                // extra.
                val intent = Intent(mContext.packageName + ".app.update")
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context.
                if (mContext !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra("versionInfo", versionInfo)
                mContext.startActivity(intent)
            }
        } else if (mContext is LifecycleActivity) {
            DialogChain.get(mContext as LifecycleActivity).next()
        }
    }

    override fun run() {
        val versionInfo = if (arguments != null) arguments.getParcelable<VersionInfo>("versionInfo") else null
        // The cached path is taken when "forceRequest" is false or missing and a VersionInfo was
        // supplied; the dialog and callback here read MamSdk.appVersion(), not the Bundle value.
        if ((arguments == null || !arguments.getBoolean("forceRequest")) && versionInfo != null) {
            // Posted to the UI thread because it may add a fragment or start an activity.
            MainThreadUtils.runOnUiThread(Runnable {
                if (arguments == null || arguments.getBoolean("showDialog", true)) {
                    checkIfShow(MamSdk.appVersion())
                }
                if (mAppCheckUpdateCallback != null) {
                    mAppCheckUpdateCallback!!.onSuccess(MamSdk.appVersion() != null && MamSdk.appVersion().hasNewVersion())
                }
            })
            return
        }

        // Network path: the request runs on an IO thread and is unwrapped by ResultTransformer.
        var observable = MamSdk.restClient().checkUpdate()
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
        // Binding to ON_DESTROY stops delivery after the activity is destroyed, so the observer
        // never touches a dead activity.
        if (mContext is LifecycleActivity) {
            observable = observable.compose((mContext as LifecycleActivity).bindUntilEvent(Lifecycle.Event.ON_DESTROY))
        }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MapObserver<Result<CheckUpdate>>() {
                    // On failure the chain is advanced but the callback is not invoked.
                    override fun onFailed(throwable: Throwable) {
                        MLog.e(throwable)
                        if (mContext is LifecycleActivity) {
                            DialogChain.get(mContext as LifecycleActivity).next()
                        }
                    }

                    override fun onSuccess(result: Result<CheckUpdate>) {
                        val latestVersion = result.getData()?.latestVersion
                        // The cache is refreshed first so the callback below, which reads
                        // MamSdk.appVersion(), sees the new value.
                        MamSdk.refreshAppVersion(latestVersion)
                        val showDialog = if (arguments != null) arguments.getBoolean("showDialog", true) else true
                        val dialogVersion = if (result.getData() != null) result.getData().latestVersion else null
                        if (showDialog && dialogVersion != null) {
                            checkIfShow(dialogVersion)
                        } else if (mContext is LifecycleActivity) {
                            DialogChain.get(mContext as LifecycleActivity).next()
                        }
                        // Reports true only when a cached version exists and hasNewVersion() is
                        // true.
                        if (mAppCheckUpdateCallback != null) {
                            mAppCheckUpdateCallback!!.onSuccess(MamSdk.appVersion() != null && MamSdk.appVersion().hasNewVersion())
                        }
                    }
                })
    }

    companion object {
        /**
         * The download auto-retries up to 3 times. On completion the file is applied only if its
         * MD5 matches and is deleted otherwise. Toasts appear only in debug builds.
         */
        private fun downloadPatch(context: Context, url: String, md5: String) {
            FileDownloader.getImpl().create(url).setAutoRetryTimes(3).setListener(object : FileDownloadSampleListener() {
                override fun completed(task: BaseDownloadTask) {
                    if (ConnectApplication.getInstance().isDebug) {
                        ToastUtils.showShort(context, "downloadPatch completed")
                    }
                    val file = File(task.targetFilePath)
                    if (SharePatchFileUtil.verifyFileMd5(file, md5)) {
                        BuglyBean.applyPatch(File(task.targetFilePath))
                    } else {
                        file.delete()
                    }
                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    if (ConnectApplication.getInstance().isDebug) {
                        ToastUtils.showShort(context, "downloadPatch error:" + e.message)
                    }
                    MLog.e(e)
                }
            }).start()
        }

        @JvmStatic
        fun checkAppPatch(context: Context) {
            MamSdk.restClient().checkPatchForApp("YOUR_APP_ID", "6.0.0.230417001")
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : McObserver<Result<PatchResult>>(context.applicationContext) {
                        override fun onFailed(e: Throwable) {
                            MLog.e(e)
                        }

                        override fun onSuccess(result: Result<PatchResult>) {
                            // If the server reports no patch but a patch id is recorded locally,
                            // the installed patch is cleared.
                            if (!result.data.existencePatch && !TextUtils.isEmpty(BuglyBean.getNewTinkerId())) {
                                if (ConnectApplication.getInstance().isDebug) ToastUtils.showShort(context, "clearPatch")
                                BuglyBean.clearPatch()
                                return
                            }
                            val patchInfo = result.data.patchInfo
                            if (patchInfo != null) {
                                if (ConnectApplication.getInstance().isDebug) ToastUtils.showShort(context, Gson().toJson(patchInfo))
                                MLog.i(patchInfo)
                                // Downloads only when the server's patch version differs from the
                                // installed id and both URL and MD5 are present; the same version
                                // is skipped.
                                if (!TextUtils.isEmpty(patchInfo.appPatchVersion) && patchInfo.appPatchVersion != BuglyBean.getNewTinkerId() && !TextUtils.isEmpty(patchInfo.downloadUrl)
                                        && !TextUtils.isEmpty(patchInfo.md5ForPatch)) {
                                    downloadPatch(context, patchInfo.downloadUrl!!, patchInfo.md5ForPatch!!)
                                }
                            }
                        }
                    })
        }

        /**
         * 检查更新
         */
        @JvmStatic
        fun checkUpdate(context: Context, forceRequest: Boolean) {
            // Shorthand with showDialog true and no callback.
            checkUpdate(context, true, forceRequest, null)
        }

        @JvmStatic
        fun isTaskRunning(context: Context, versionInfo: VersionInfo): Boolean { //判断下载任务的状态
            // The path is rebuilt the same way the download target would be, so
            // generateId(versionInfo.bundle, path) yields a matching id; a different directory or
            // version name gives another id and returns false.
            var fileName = "com_branoro_mmp2_v" + versionInfo.version + ".apk"
            fileName = if (SDCardUtils.isSDCardEnable(context)) {
                File(context.externalCacheDir, fileName).path
            } else {
                File(context.cacheDir, fileName).path
            }
            val taskId = FileDownloadUtils.generateId(versionInfo.bundle, fileName)
            val taskQueue = FileDownloadList.getImpl()
            val request = taskQueue.get(taskId)
            return request != null && request.origin != null && request.origin!!.isRunning
        }

        @JvmStatic
        fun onlyShowUpdateDialog(context: Context) { //仅仅显示升级
            val arguments = Bundle()
            arguments.putParcelable("versionInfo", MamSdk.appVersion())
            arguments.putBoolean("showDialog", true)
            arguments.putBoolean("alwaysShow", true)
            arguments.putBoolean("alwaysShow", true)
            arguments.putBoolean("onlyShow", true)
            val progressRunnable = AppUpdateTask(context, arguments)
            progressRunnable.run()
        }

        @JvmStatic
        fun showUpdateDialog(context: Context) { //始终显示升级
            val arguments = Bundle()
            arguments.putParcelable("versionInfo", MamSdk.appVersion())
            arguments.putBoolean("showDialog", true)
            arguments.putBoolean("alwaysShow", true)
            val progressRunnable = AppUpdateTask(context, arguments)
            progressRunnable.run()
        }

        /**
         * 检查更新
         */
        @JvmStatic
        fun checkUpdate(context: Context, showDialog: Boolean, forceRequest: Boolean, callback: AppCheckUpdateCallback?) {
            // run() is called directly on the caller's thread; only the network variant is
            // asynchronous, and the callback fires after either path completes.
            val arguments = Bundle()
            arguments.putBoolean("showDialog", showDialog)
            arguments.putBoolean("forceRequest", forceRequest)
            arguments.putParcelable("versionInfo", MamSdk.appVersion())
            val progressRunnable = AppUpdateTask(context, arguments)
            progressRunnable.setAppCheckUpdateCallback(callback)
            progressRunnable.run()
        }
    }
}
