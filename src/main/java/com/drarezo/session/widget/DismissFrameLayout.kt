/*
 * Takes over touch events once a single finger has moved down more than 30 px from where it went
 * down; before that, touches go to the children as usual. While dragging, the frame follows the
 * finger and reports a scale. On release it snaps back and calls onDismiss or onCancel.
 */
package com.drarezo.session.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout


/**
 * A viewer's frame dismissed by dragging it down: while dragging it reports the shrink (1 to
 * 0.5); released past a quarter of its height it is dismissed, otherwise the drag is cancelled.
 */
class DismissFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnDismissListener {
        fun onDismiss()
        fun onCancel()
        fun onScaleProgress(scale: Float)
    }

    private var dismissListener: OnDismissListener? = null
    private var downY = 0f
    private var dragging = false

    fun setDismissListener(listener: OnDismissListener?) {
        dismissListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // rawY is used rather than y because the frame itself moves through translationY, and
            // that would shift coordinates measured relative to the view.
            MotionEvent.ACTION_DOWN -> downY = ev.rawY
            // Only downward moves with one pointer count. Once dragging is set, it stays set until
            // the gesture ends in onTouchEvent.
            MotionEvent.ACTION_MOVE -> if (ev.pointerCount == 1 && ev.rawY - downY > DRAG_SLOP) dragging = true
        }
        return dragging || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(event)
        val distance = (event.rawY - downY).coerceAtLeast(0f)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                translationY = distance
                // The scale falls from 1 as the drag grows and stops at 0.5. For example, a 400 px
                // drag on a 1000 px frame reports 0.6, and any drag of 500 px or more reports 0.5.
                // The height is held at least 1 so the division never divides by zero.
                dismissListener?.onScaleProgress(1f - (distance / height.coerceAtLeast(1)).coerceAtMost(0.5f))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                translationY = 0f
                // The threshold is a quarter of the height: on a 1000 px frame, a release after
                // 260 px dismisses and a release after 240 px cancels. The frame is put back
                // before either callback runs.
                if (distance > height / 4f) dismissListener?.onDismiss() else dismissListener?.onCancel()
            }
        }
        // Returning true makes this view keep receiving the rest of the drag.
        return true
    }

    companion object {
        private const val DRAG_SLOP = 30
    }
}
