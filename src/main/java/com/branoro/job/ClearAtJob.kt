/*
 * A WorkManager worker that deletes expired "at" messages. It runs only when login is possible and
 * the app is in the background. It clears messages once more than the configured expiry has passed
 * since the last clear, and saves the time of that clear in the default preferences. If the
 * conditions fail or an error is thrown, it returns retry. `enqueue` schedules it as unique work
 * under TAG, replacing any earlier request. It needs a network and a battery that is not low, and
 * on non-debuggable builds an idle device.
 */
package com.branoro.job

import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.im.managers.MessageDao
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.AppUtils
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.McPreferences
import com.branoro.ConnectApplication
import java.util.UUID

class ClearAtJob(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

	override fun doWork(): Result {
		MLog.i("ClearAtJob doWork")
		var ret = false
		// If this check fails, ret stays false and the job asks to be retried.
		if (MucSdk.canLogin() && ConnectApplication.getInstance().isAppBackground) {
			var t: Throwable? = null
			try {
				val mPreferences = McPreferences.getDefault()
				// Defaults to 0, so the first run always clears as long as the current time
				// exceeds the expiry.
				val oldTimestamp = mPreferences.getLong(KEY_TIMESTAMP, 0)
				val newTimestamp = System.currentTimeMillis()
				val expiry = BuildConfigHelper.atMsgExpiry()
				// Example: with expiry 1000, old 5000 and now 7000, the gap is 2000, so messages
				// before 6000 are cleared and 7000 is saved. With now 5500, nothing is cleared,
				// but the run still succeeds.
				if (newTimestamp - oldTimestamp > expiry) {
					MessageDao.getInstance().clearExpiredAt(newTimestamp - expiry)
					mPreferences.putLong(KEY_TIMESTAMP, newTimestamp)
				}
				ret = true
				MLog.i("ClearAtJob doWork success")
			} catch (e: Throwable) {
				t = e
			}
			if (t != null) {
				MLog.e("ClearAtJob doWork error:" + t.message)
			}
		}
		return if (ret) Result.success() else Result.retry()
	}

	companion object {
		private const val KEY_TIMESTAMP = "clearAtTimestamp"
		const val TAG = "ClearAtJob"

		@JvmStatic
		fun enqueue(context: Context): UUID {
			val builder = Constraints.Builder()
				.setRequiredNetworkType(NetworkType.CONNECTED)
				.setRequiresBatteryNotLow(true)
			// On O and above the comparison is against O, and below it is against M, so the
			// condition amounts to API 23 or higher on a release build.
			if (!AppUtils.isApkDebugable(context) && Build.VERSION.SDK_INT >= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Build.VERSION_CODES.O else Build.VERSION_CODES.M) {
				//requires API 23
				builder.setRequiresDeviceIdle(true)
			}
			val constraints = builder
				.build()

			val req = OneTimeWorkRequest.Builder(ClearAtJob::class.java).setConstraints(constraints).addTag(TAG)
			val request = req.build()
			// REPLACE cancels any pending or running work with the same name before queuing this
			// request.
			WorkManager.getInstance(context)
				.beginUniqueWork(TAG, ExistingWorkPolicy.REPLACE, request)
				.enqueue()
			// Callers can use this id to follow or cancel this particular request.
			return request.id
		}
	}
}
