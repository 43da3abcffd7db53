/*
 * Reaches into framework internals by reflection on an Activity. One method resets the screen
 * orientation held in the Activity's private ActivityInfo. The other asks the hidden ActivityInfo
 * check whether the Activity's window theme is translucent or floating. Both catch every Exception
 * and return false instead of throwing.
 */
package com.drarezo.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import com.drarezo.log.MLog

@TargetApi(Build.VERSION_CODES.O)
internal class API26Compat {
    companion object {
        @JvmStatic
        fun fixOrientation(activity: Activity): Boolean {

            try {
                // Reads the Activity's private ActivityInfo and sets its orientation to
                // unspecified; true is returned only if every step succeeds.
                val field = Activity::class.java.getDeclaredField("mActivityInfo")
                field.isAccessible = true
                val info = field.get(activity) as ActivityInfo
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                field.isAccessible = false
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        @JvmStatic
        fun isTranslucentOrFloating(activity: Activity): Boolean {
            var isTranslucentOrFloating = false
            try {
                val ref = Class.forName("com.android.internal.R\$styleable").getField("Window")
                // The styleable Window array is a static field, so get takes null; the TypedArray
                // is recycled in finally even if the invoke throws.
                val styleable = ref.get(null) as IntArray
                val ta = activity.obtainStyledAttributes(styleable)
                try {
                    val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                    m.isAccessible = true
                    isTranslucentOrFloating = m.invoke(null, ta) as Boolean
                    m.isAccessible = false
                } finally {
                    ta.recycle()
                }
            } catch (e: Exception) {
                MLog.e(e)
            }
            return isTranslucentOrFloating
        }
    }
}
