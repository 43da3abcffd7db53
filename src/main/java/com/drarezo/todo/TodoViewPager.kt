/*
 * Blocks swipe paging on a ViewPager: touches reach the pager only while `scrollable` is true.
 */
package com.drarezo.todo

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class TodoViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)


    /**
     * Defaults to false, so swiping between pages stays off until a caller enables it.
     */
    var scrollable = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When disabled, the pager returns false and never intercepts, so touches go to the child
        // views.
        return scrollable && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return scrollable && super.onTouchEvent(ev)
    }
}
