package com.drarezo.session.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image over a picture being sent or fetched: its drawable (a spinner) or, once a percent is
 * set, the percent written in its middle.
 */
class LoadingImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var percent = -1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    /** percent from 0 to 1; a negative value hides the number. */
    fun setPercent(percent: Float) {
        this.percent = percent
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (percent >= 0) {
            canvas.drawText("${(percent * 100).toInt()}%", width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }
}
