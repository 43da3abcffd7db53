/*
 * Receives UMeng share outcomes and turns each result, error or cancel into a broadcast carrying a
 * boolean shareResult extra. It then tries to bring the original activity's task back to the
 * front. It keeps only the task id and the application context, not the activity. Errors also show
 * a short toast with the platform, a failure string and the throwable's message.
 */
package app.share

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.drarezo.util.ToastUtils
import com.branoro.mmp2.R
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareResultListener(activity: Activity) : UMShareListener {
    private val taskId = activity.taskId
    private val context = activity.applicationContext

    private fun bringAppToFront() {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (null != activityManager && activityManager.appTasks.isNotEmpty()) activityManager.moveTaskToFront(taskId, 0)
    }

    fun sendShareResult(result: Boolean) {
        val intent = Intent().apply {
            // The action is the package name plus ".share", so only receivers registered for that
            // exact action get the result.
            action = context.packageName + ".share"
            putExtra("shareResult", result)
        }
        context.sendBroadcast(intent)
        bringAppToFront()
    }

    override fun onStart(share_media: SHARE_MEDIA?) {

    }

    override fun onResult(share_media: SHARE_MEDIA?) {
        sendShareResult(true)
    }

    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
        ToastUtils.showShort(
            context,
            "${share_media.toString()}${context.getString(R.string.share_failed)}:${throwable?.message.toString()}"
        )
        sendShareResult(false)
    }

    override fun onCancel(share_media: SHARE_MEDIA?) {
        sendShareResult(false)
    }
}
