/*
 * A text view that dims to 60% opacity while pressed, recomputing alpha on every drawable-state
 * change.
 */
package com.branoro.luckymoney.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AlphaTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    /**
     * Dims the view while it is pressed.
     */
    private fun changeDrawableState() {
        alpha = (if (isPressed) 0.6f else 1.0f)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        changeDrawableState()
    }
    /**
     * Passes the platform text-view style as the default, so views inflated from XML keep the
     * standard text appearance instead of the empty style that 0 would give.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

}
