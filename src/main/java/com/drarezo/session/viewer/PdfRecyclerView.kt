/*
 * A RecyclerView for PDF rows that decides whether to take over vertical drags or leave them to
 * the PDF view inside the first visible row. A GestureDetector, fed from onInterceptTouchEvent,
 * reports on each scroll whether that inner view can still scroll in the drag's direction. isLock
 * is set when a second pointer goes down and cleared on up, and while it is set the list never
 * intercepts.
 */
package com.drarezo.session.viewer

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoro.mmp2.R

class PdfRecyclerView : RecyclerView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private val mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            // GestureDetector gives a positive distanceY when the finger moves up. For example,
            // 12.7 becomes 12 and checks whether the inner view can scroll further down.
            return childViewCanScroll(distanceY)
        }
    })

    var isLock = false

    private fun childViewCanScroll(distanceY: Float): Boolean {
        val layoutManager = layoutManager
        if (layoutManager is LinearLayoutManager) {
            val itemView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
            val pdfView = itemView?.findViewById<View>(R.id.viewer_pdf_view)
            // Returns true when there is no visible row or the row has no viewer_pdf_view.
            return pdfView?.canScrollVertically(distanceY.toInt()) ?: true
        }

        // With any layout manager other than LinearLayoutManager, the child is always treated as
        // able to scroll.
        return true
    }

    /**
     * A second finger locks out interception until the next up or cancel event. The flag is set here and in
     * onInterceptTouchEvent, so a multi-finger gesture stays with the child.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event maps to -1, which matches neither branch.
        when (ev?.actionMasked ?: -1) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                isLock = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isLock = false
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        when (e?.actionMasked ?: -1) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                isLock = true
            }

            MotionEvent.ACTION_UP -> {
                isLock = false
            }
        }

        // The detector sees every intercepted event, even while isLock is set, before the decision
        // below is made.
        val onTouchEvent = mGestureDetector.onTouchEvent(e)

        // The list intercepts only when it is unlocked and the detector reported no child scroll;
        // then super decides. For example, with three items, a detector result of true returns
        // false, while false falls through to super.
        return if (!isLock && (adapter?.itemCount != 1 || onTouchEvent != true)) {
            if (!onTouchEvent) {
                super.onInterceptTouchEvent(e)
            } else {
                false
            }
        } else {
            //如果只有一个条目并且 canScrollVertically 返回true，或 childViewCanScroll 为true
            false
        }
    }
}
