package com.drarezo.app.utlis

import android.app.Activity
import android.view.View
import android.view.animation.AnimationUtils

/**
 * Shows and hides the tag row at the top of the workplace.
 */
object TabAnimator {
    /**
     * Fades the tab row and the tag title out and leaves the app title in their place.
     */
    @JvmStatic
    fun hideTop(tabLayout: View, tagTitle: View, appTitle: View, activity: Activity) {
        tabLayout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out))
        tagTitle.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out))
        tabLayout.visibility = View.GONE
        tagTitle.visibility = View.GONE
        appTitle.visibility = View.VISIBLE
    }

    /**
     * Fades the tab row and the tag title back in.
     */
    @JvmStatic
    fun showTop(tabLayout: View, tagTitle: View, activity: Activity) {
        tabLayout.visibility = View.VISIBLE
        tagTitle.visibility = View.VISIBLE
        tabLayout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in))
        tagTitle.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in))
    }
}
