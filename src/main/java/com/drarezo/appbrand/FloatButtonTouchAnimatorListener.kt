package com.drarezo.appbrand

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** When the float button has snapped to a screen side, its background follows the side. */
internal class FloatButtonTouchAnimatorListener(private val button: FloatButton) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        val params = button.layoutParams as? android.view.WindowManager.LayoutParams ?: return
        button.updateBackground(params.x)
    }
}
