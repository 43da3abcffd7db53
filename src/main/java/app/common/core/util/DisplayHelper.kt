/*
 * Thin static wrappers used by the red packet screens. Each call goes to Android display metrics,
 * status bar, network or toast helpers.
 */
package app.common.core.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import app.eventbus.util.StatusBarUtils
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ToastUtils

/** Screen, network and toast helpers of the red packet screens. */
object DisplayHelper {

    /** {width, height} of the screen in pixels. */
    @JvmStatic
    fun getScreenWH(activity: Activity): IntArray {
        // Gives the metrics of the activity's resources, which can leave out system bars.
        val metrics: DisplayMetrics = activity.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = StatusBarUtils.getStatusBarHeight(context)

    /**
     * An activity counts as alive only when it is non-null, not finishing and not destroyed.
     */
    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = NetworkUtils.isConnected(context)

    @JvmStatic
    fun shortToast(context: Context, text: String?) = ToastUtils.showShort(context, text)

    /**
     * Same as shortToast; both show a short toast.
     */
    @JvmStatic
    fun showToast(context: Context, text: String?) = ToastUtils.showShort(context, text)
}
