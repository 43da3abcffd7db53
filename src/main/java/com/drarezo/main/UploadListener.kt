/*
 * Reflects a FileDownloader task in the notification shade and hands the finished APK over for
 * installation. Callbacks from the download library drive it: pending shows a toast, progress
 * posts or updates a notification, paused removes it, error logs and replaces it with a failure
 * notice, and completed removes it and installs. Every notification uses the task id as its id, so
 * each state replaces the previous one for the same task. On Android O and above, the
 * low-importance channel is created in init, before any notification is posted.
 */
package com.drarezo.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.ContextThemeWrapper
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import app.lifecycle.AppStateProvider
import com.drarezo.log.MLog
import com.drarezo.util.ResUtils
import com.drarezo.util.ToastUtils
import com.branoro.mmp2.R
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener

class UploadListener(private val context: Context) : FileDownloadLargeFileListener() {
    private val manager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val channelId: String = context.packageName + ".file.download"
    /**
     * The status icon is resolved through a theme wrapper with AppStyle, so the attribute is
     * looked up in that theme rather than in whatever theme the passed context carries.
     */
    private val appStatusIcon: Int = ResUtils.getAttrResId(ContextThemeWrapper(context, R.style.AppStyle), com.exmidea.R.attr.appStatusIcon)

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.p_main_file_download_channel_name)
            createNotificationChannel(channelId, channelName)
        }
    }

    private fun cancel(task: BaseDownloadTask) {
        manager.cancel(task.id)
    }

    private fun showErrorNotification(task: BaseDownloadTask) {
        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(context, channelId)
        } else {
            // Before O there are no channels, so the builder takes no channel id, and the priority
            // is set to minimum instead.
            builder = NotificationCompat.Builder(context)
                    .setDefaults(4)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
        }
        builder.setContentTitle(task.filename)
        builder.setSmallIcon(appStatusIcon)
        builder.setContentText(context.getString(R.string.p_main_upload_download_failed))
        manager.notify(task.id, builder.build())
    }

    /**
     * The percent is soFar * 100 / total, e.g. 512 of 2048 bytes gives 25 on a 0..100 bar.
     */
    private fun showNotification(task: BaseDownloadTask, soFar: Long, total: Long) {
        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(context, channelId)
        } else {
            builder = NotificationCompat.Builder(context)
                    .setDefaults(4)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
        }
        builder.setSmallIcon(appStatusIcon)
        builder.setContentTitle(task.filename)
        // An unknown total size shows an indeterminate progress bar
        builder.setProgress(100, (soFar * 100.0 / total).toInt(), total < 0)
        manager.notify(task.id, builder.build())
    }

    override fun completed(task: BaseDownloadTask) {
        cancel(task)
        // The context must be an AppStateProvider, otherwise this cast throws.
        val appStateProvider = context as AppStateProvider
        val apkPath = task.path
        // The callback installs the APK at the task's path; while the app is in the background, it
        // is registered to run later instead of installing immediately.
        val callback = AppUpdateCallback(appStateProvider, apkPath)
        if (appStateProvider.isAppBackground) {
            appStateProvider.registerMcAppCallbacks(callback)
        } else {
            callback.install()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(channelId: String, channelName: String) {
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
        channel.description = channelName
        manager.createNotificationChannel(channel)
    }

    override fun error(task: BaseDownloadTask, e: Throwable?) {
        // Logs the url and both retry counters with the stack trace before the failure
        // notification takes over from the progress one.
        MLog.e("AppUpdate", "url:${task.url},retrying times:${task.retryingTimes},retry times:${task.autoRetryTimes}\n${Log.getStackTraceString(e)}")
        showErrorNotification(task)
    }

    override fun paused(task: BaseDownloadTask, soFar: Long, total: Long) {
        // Pausing only removes this task's notification.
        cancel(task)
    }

    override fun pending(task: BaseDownloadTask, soFar: Long, total: Long) {
        // Shown when the task enters pending, before progress notifications start.
        ToastUtils.showShort(context, context.getString(R.string.p_main_background_update_tips))
    }

    override fun progress(task: BaseDownloadTask, soFar: Long, total: Long) {
        showNotification(task, soFar, total)
    }

    /**
     * Warnings produce no notification or log.
     */
    override fun warn(task: BaseDownloadTask) {
    }

}
