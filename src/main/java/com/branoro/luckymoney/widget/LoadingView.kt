/*
 * An image view that spins continuously while it is visible. setVisibility starts a new one-second
 * linear rotation around the center whenever it is set to VISIBLE and clears the animation
 * otherwise. onFinishInflate forces VISIBLE, so an inflated view starts spinning at once.
 */
package com.branoro.luckymoney.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView

class LoadingView(context: Context, attributeSet: AttributeSet) :
        AppCompatImageView(context, attributeSet) {

    /**
     * Endless rotation around the view's center.
     */
    private fun getLoadingAnim(): Animation {
        val loadingAnim =
                RotateAnimation(
                        0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                )
        // With fillAfter false, no rotation is left applied once the animation ends or is cleared.
        loadingAnim.fillAfter = false
        loadingAnim.duration = 1000
        loadingAnim.repeatMode = Animation.RESTART
        loadingAnim.startOffset = 0
        loadingAnim.repeatCount = Animation.INFINITE
        loadingAnim.interpolator = LinearInterpolator()
        return loadingAnim
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        visibility = VISIBLE
    }

    /**
     * INVISIBLE and GONE both clear the animation, and every VISIBLE call starts a fresh animation
     * instance.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            startAnimation(getLoadingAnim())
        } else {
            clearAnimation()
        }
    }
}
