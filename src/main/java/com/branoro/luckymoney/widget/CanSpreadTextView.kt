/*
 * A text view that shows its text cut down to a chosen number of lines with a down arrow, and
 * expands to the full text with an up arrow when clicked. setText(text, line) stores originText
 * and originLine, then waits for layout to decide whether the text overflows. retract and spread
 * each rebuild the shown text from originText and put an arrow image span on a trailing
 * placeholder character. The click listener switches between them only when isNeedSpread is set.
 */
package com.branoro.luckymoney.widget

import android.content.Context
import android.graphics.Rect
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.branoro.luckymoney.R
import android.text.style.ImageSpan as DrawableSpan

class CanSpreadTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs, android.R.attr.textViewStyle) {
    var originLine: Int = 0
    var isSpread: Boolean = false
    /**
     * Only setText's posted check sets this; while it is false, clicks do nothing.
     */
    var isNeedSpread: Boolean = false
    var originText: CharSequence = ""
    private var txtW: Int = 0

    private val imgW = resources.getDimension(R.dimen.mc_px_14).toInt()
    private val imgH = resources.getDimension(R.dimen.mc_px_8).toInt()

    init {
        this.setOnClickListener {
            if (isNeedSpread) {
                if (isSpread) {
                    retract()
                } else {
                    spread()
                }
            }
        }
    }

    /**
     * Keeps the prefix of originText that fits on the first line of a StaticLayout whose width is
     * the view width times originLine, minus the arrow width, the " ... " width and a fixed
     * margin. For example, width 300 with originLine 2 starts from 600 pixels before those
     * deductions.
     */
    private fun retract() {
        isSpread = false
        maxLines = originLine
        setLines(maxLines)
        val rect = Rect()
        paint.getTextBounds(" ... ", 0, 5, rect)
        val lineEnd =
                StaticLayout(
                        originText,
                        paint,
                        width * originLine - imgW - rect.width() - resources.getDimension(R.dimen.mc_px_70)
                                .toInt(),
                        Layout.Alignment.ALIGN_CENTER,
                        1f,
                        0f,
                        false
                )
                        .getLineEnd(0)
        // The trailing X is only a placeholder; the span set below draws the arrow over it.
        val str = "${originText.subSequence(0, lineEnd).toString()} ... X"
        val s = SpannableString(str)
        val drawable = resources.getDrawable(R.drawable.lm_ic_arrow_down)
        drawable.setBounds(0, 0, imgW, imgH)
        val drawableSpan = DrawableSpan(drawable)
        s.setSpan(drawableSpan, s.length - 1, s.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        super.setText(s)
    }

    private fun spread() {
        isSpread = true
        maxLines = Int.MAX_VALUE
        val s = SpannableString("${originText.toString()} X")
        val drawable = resources.getDrawable(R.drawable.lm_ic_arrow_up)
        drawable.setBounds(0, 0, imgW, imgH)
        val drawableSpan = DrawableSpan(drawable)
        s.setSpan(drawableSpan, s.length - 1, s.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        super.setText(s)
    }

    /**
     * Empty text or a line count below 1 is ignored. Width is read inside post because it is still
     * zero before the first layout; if it is zero even then, no text is set.
     */
    fun setText(text: CharSequence, line: Int) {
        if (TextUtils.isEmpty(text) || line < 1) {
            return
        }
        originText = text
        originLine = line
        val str = text.toString()
        val rect = Rect()
        paint.getTextBounds(str, 0, str.length, rect)
        txtW = rect.width()
        post {
            if (width > 0) {
                // Compares the single-line width of the text with the room across all lines. For
                // example, 500 px of text in a 300 px view with 2 lines fits in 600 px, so the
                // text is shown as is and clicks do nothing.
                if (txtW < width * originLine) {
                    isNeedSpread = false
                    isSpread = false
                    super.setText(text)
                } else {
                    isNeedSpread = true
                    retract()
                }
            }
        }
    }
}
