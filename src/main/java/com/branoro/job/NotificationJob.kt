/*
 * Schedules and posts reminder notifications through WorkManager. schedule turns a trigger time, a
 * repeat index and a flag bitmask into a one-time or periodic work request. Its input Data carries
 * the text, a URI and the sound and vibrate switches, and schedule returns the request id that
 * cancelById later takes as a string. When the work runs, doWork reads that Data back, builds a
 * notification that opens the URI, creates the reminder channel on Android O and above, and posts
 * it. The Data keys are the only link between scheduling and running.
 */
package com.branoro.job

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.drarezo.notification.V5NotificationHelper
import com.branoro.mmp2.R
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.UUID
import java.util.concurrent.TimeUnit

class NotificationJob(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        const val DEFAULT_TAG = "NotificationJob"

        const val KEY_CONTENT = "content"
        const val KEY_URI = "uri"
        const val KEY_VOICE = "voice"
        const val KEY_VIBRATE = "vibrate"

        const val REMINDER_SUFFIX = ".reminder"

        //间隔天数
        private val INTERVAL_DAYS = arrayListOf<Long>(1, 7, 30, 365)

        /**
         * Example: a trigger one hour from now with interval 1 enqueues a periodic request that
         * first runs after 3,600,000 ms and then every 7 days. Every request gets the tag, so
         * cancelByTag with the default tag cancels all reminders scheduled without one.
         */
        @JvmStatic
        fun schedule(context: Context, content: String?, uri: String?, trigger: Long, interval: Int, flag: Int, tag: String = DEFAULT_TAG): UUID {
            // The interval is an index into INTERVAL_DAYS: 0 gives 1 day, 1 gives 7, 2 gives 30
            // and 3 gives 365. Any other value, including negatives, gives 0 and takes the OneTimeWorkRequest
            // branch.
            val intervalDay = INTERVAL_DAYS.getOrNull(interval) ?: 0L
            val builder = if (intervalDay > 0) {
                PeriodicWorkRequest.Builder(NotificationJob::class.java, intervalDay, TimeUnit.DAYS)
            } else {
                OneTimeWorkRequest.Builder(NotificationJob::class.java)
            }
            // If the trigger is already past, the setInitialDelay call is skipped.
            val delay = trigger - System.currentTimeMillis()
            if (delay > 0) {
                builder.setInitialDelay(delay, TimeUnit.MILLISECONDS)
            }
            builder.addTag(tag)
            val data = Data.Builder()
            data.putString(KEY_CONTENT, content)
            data.putString(KEY_URI, uri)
            // Each switch is true only when every bit of its mask is set in flag; the vibrate mask
            // is the literal 0x10, not a NotificationCompat constant.
            data.putBoolean(KEY_VOICE, (flag and NotificationCompat.DEFAULT_SOUND) == NotificationCompat.DEFAULT_SOUND)
            data.putBoolean(KEY_VIBRATE, (flag and 0x10) == 0x10)
            builder.setInputData(data.build())
            val request = builder.build()
            WorkManager.getInstance(context).enqueue(request)
            return request.id
        }

        fun cancelById(context: Context, id: String) {
            // UUID.fromString throws IllegalArgumentException on a malformed id, so pass the
            // string form of the UUID that schedule returned.
            WorkManager.getInstance(context).cancelWorkById(UUID.fromString(id))
        }

        fun cancelByTag(context: Context, tag: String) {
            WorkManager.getInstance(context).cancelAllWorkByTag(tag)
        }
    }


    override fun doWork(): Result {
        val notificationHelper = V5NotificationHelper.getInstance(context)
        val channelId = context.packageName + REMINDER_SUFFIX
        val channelName = context.getString(R.string.notification_channel_task_name)
        // Missing keys fall back to empty text and to sound and vibrate both on.
        val content = inputData.getString(KEY_CONTENT) ?: ""
        val uri = inputData.getString(KEY_URI)
        val voice = inputData.getBoolean(KEY_VOICE, true)
        val vibrate = inputData.getBoolean(KEY_VIBRATE, true)
        // The current millisecond time cut to Int almost always gives each run its own request
        // code. That way FLAG_UPDATE_CURRENT does not overwrite the PendingIntent of an earlier
        // reminder that is still showing.
        val requestCode = System.currentTimeMillis().toInt()
        val intent = Intent()
        intent.data = uri?.let { Uri.parse(it) }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.mc_ic_notification)
                .setContentTitle(channelName)
                .setContentText(content)
                .setTicker(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        // Below O, the setDefaults argument is picked from voice and vibrate, replacing DEFAULT_ALL. With
        // both off, only DEFAULT_LIGHTS is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (voice && vibrate) {
                builder.setDefaults(NotificationCompat.DEFAULT_ALL)
            } else if (voice) {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND)
            } else if (vibrate) {
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            } else {
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above, sound and vibration come from the channel rather than setDefaults,
            // and the channel must exist before notify posts to it. This id matches the channelId
            // the builder uses.
            notificationHelper.createNotificationChannel(context.packageName + REMINDER_SUFFIX, channelName)
        }
        // The id is also the truncated time, so each reminder posts as a new notification rather
        // than replacing the previous one.
        notificationHelper.notify(System.currentTimeMillis().toInt(), builder)

        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }
}
