package com.drarezo.todo

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

/**
 * Bottom bar behavior that never reacts to nested scrolling, so the bar is not hidden by scrolling.
 */
class TodoBottomBarBehavior<V : View> : HideBottomViewOnScrollBehavior<V>{
    constructor() : super() {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    override fun slideDown(child: V) {
        super.slideDown(child)
    }

    override fun slideUp(child: V) {
        super.slideUp(child)
    }

    /**
     * Declining every nested scroll means the bar never hides or shows on scroll; slideUp and
     * slideDown run only when called directly.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return false
    }
}
