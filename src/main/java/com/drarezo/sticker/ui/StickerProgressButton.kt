package com.drarezo.sticker.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

/**
 * The download button of a sticker package: its text, and while downloading the part of it done
 * (0 to 100) drawn as a bar behind the text.
 */
class StickerProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var progress = 0
    private var state = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0x40, 0, 0, 0) }

    /** 0 is idle; any other value is downloading. */
    fun setState(state: Int) {
        this.state = state
        if (state == 0) progress = 0
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        state = 1
        invalidate()
    }

    fun setCurrentText(@StringRes text: Int) {
        setText(text)
    }

    override fun onDraw(canvas: Canvas) {
        if (state != 0 && progress > 0) {
            canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
        }
        super.onDraw(canvas)
    }
}
