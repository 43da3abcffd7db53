/*
 * A quote row of arrow icon, text and divider, inflated from a layout resource. Each setter looks
 * its child view up by id on every call, and the class holds no state of its own. setTextColor
 * colours the text and tints the divider with the same colour, so the two always match.
 */
package com.drarezo.session.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.branoro.connect.R

class RichQuoteTextLayout @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr){

    init {
        inflate(context, com.branoro.mmp2.R.layout.p_session_layout_rich_quote_text, this)
    }

    fun setIconTint(tint :ColorStateList?){
        // A null tint list removes any tint from the arrow.
        findViewById<ImageView>(R.id.quote_text_arrow).imageTintList = tint
    }

    fun setText(text :CharSequence?){
        findViewById<TextView>(R.id.quote_text_tv).text = text
    }

    fun setTextColor(@ColorInt textColor :Int){
        findViewById<TextView>(R.id.quote_text_tv).setTextColor(textColor)
        findViewById<View>(R.id.quote_text_divider).backgroundTintList = ColorStateList.valueOf(textColor)
    }
}
