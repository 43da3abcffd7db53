/*
 * An image view that drops to 60% opacity while pressed and returns to full opacity on release. It
 * does this by recomputing alpha each time the view system reports a drawable-state change.
 */
package com.branoro.luckymoney.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class AlphaImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    /**
     * Dims the view while it is pressed.
     */
    private fun changeDrawableState() {
        alpha = (if (isPressed) 0.6f else 1.0f)
    }

    /**
     * Pressing and releasing both trigger this callback, so alpha follows the touch without a
     * separate touch listener.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        changeDrawableState()
    }
    constructor(context: Context, attrs: AttributeSet?) : this(
            context,
            attrs,
            0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

}
