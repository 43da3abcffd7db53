package service.widget

import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

/**
 * Draws the given drawable, with the bounds already set on it, in place of the spanned text.
 */
class DrawableSpan(private val drawable: Drawable?) : DynamicDrawableSpan() {
    override fun getDrawable(): Drawable? = drawable
}
