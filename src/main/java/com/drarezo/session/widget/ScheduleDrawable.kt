/*
 * A Drawable that draws a wrapped drawable and then today's day of month, centred in bold over it.
 * Intrinsic size and opacity come from the wrapped drawable, and bounds are copied to it. Alpha
 * and colour filter go to both the wrapped drawable and the text paint, so icon and number fade
 * and tint together. The day is read once at construction, so an instance kept past midnight still
 * shows the earlier day.
 */
package com.drarezo.session.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import com.exmidea.R
import java.util.Calendar

class ScheduleDrawable @JvmOverloads constructor(context: Context, private val drawable: Drawable, private val offset: Int = 0) : Drawable() {
    // today's day of month, drawn over the icon
    val txt = String.format("%2d", Calendar.getInstance().get(Calendar.DATE)).trim()
    private val mPaint = TextPaint().apply {
        textSize = context.resources.getDimensionPixelSize(R.dimen.mc_px_8).toFloat()
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.mc_common_t1)
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }
    private fun drawText(canvas: Canvas) {
        val fontMetrics = mPaint.fontMetrics
        // baseline that centres the text vertically within the bounds
        val baseLineY = bounds.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2
        // offset shifts the baseline down in pixels. With centerY 20, top -10 and bottom 3, the
        // baseline is 20 + 5 - 1.5 = 23.5.
        canvas.drawText(txt, (bounds.centerX()).toFloat(), (baseLineY + offset).toFloat(), mPaint)
    }

    override fun draw(canvas: Canvas) {
        drawable.draw(canvas)
        drawText(canvas)
    }

    override fun getIntrinsicHeight(): Int {
        return drawable.intrinsicHeight
    }

    override fun getIntrinsicWidth(): Int {
        return drawable.intrinsicWidth
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
        mPaint.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // The wrapped drawable must share these bounds, because drawText centres the number on
        // this drawable's own bounds.
        drawable.setBounds(left, top, right, bottom)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
        mPaint.colorFilter = colorFilter
    }
}
