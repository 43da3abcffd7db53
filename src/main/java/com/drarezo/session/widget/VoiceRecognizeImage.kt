/*
 * Turns touch events into calls on one recognize listener: startRecognize on down, onMove while
 * the finger is held, and on release either cancelRecognize or finishRecognize. A CountDownTimer
 * runs only while recognizing and sends elapsed time to the timer listener. The recognizing flag
 * makes finish and a later release end the session only once. Without a recognize listener,
 * touches fall back to the ImageView's default handling.
 */
package com.drarezo.session.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * The hold-to-talk button: pressing starts recognition, sliding up past the button marks a
 * cancel, releasing finishes or cancels. Its timer stops recording at the maximum length.
 */
class VoiceRecognizeImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    interface OnAudioRecognizeListener {
        fun startRecognize(): Boolean
        fun isCancel(touchY: Float): Boolean
        fun onMove(touchY: Float)
        fun cancelRecognize()
        fun finishRecognize()
    }

    interface OnTimerListener {
        fun onStart(finish: Long)
        fun onTime(time: Long, total: Long)
        fun onStop()
        fun onFinish()
    }

    private var recognizeListener: OnAudioRecognizeListener? = null
    private var timerListener: OnTimerListener? = null
    /**
     * Maximum length in seconds; startTimer turns it into milliseconds.
     */
    private var maxSeconds = 60L
    private var timer: CountDownTimer? = null
    private var recognizing = false

    fun setOnAudioRecognizeListener(listener: OnAudioRecognizeListener?) {
        recognizeListener = listener
    }

    fun setOnTimerFinishListener(maxSeconds: Long, listener: OnTimerListener?) {
        this.maxSeconds = maxSeconds
        timerListener = listener
    }

    /** Shows the time recorded so far against the maximum. */
    fun updateTimer(seconds: Long, maxSeconds: Long) {
        // Only the content description changes, for example to "12/60"; the image stays the same.
        contentDescription = "$seconds/$maxSeconds"
    }

    /** Ends the recording, as releasing the button does. */
    fun finish() {
        if (!recognizing) return
        // recognizing is cleared before the listener is called, so a later ACTION_UP skips its own
        // finish.
        recognizing = false
        // Clears the pressed look, because the finger may still be on the button.
        isPressed = false
        stopTimer()
        recognizeListener?.finishRecognize()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = recognizeListener ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            // Recognition begins only if the listener agrees. When startRecognize returns false,
            // later moves and the release are ignored.
            MotionEvent.ACTION_DOWN -> if (listener.startRecognize()) {
                recognizing = true
                startTimer()
            }
            MotionEvent.ACTION_MOVE -> if (recognizing) listener.onMove(event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (recognizing) {
                recognizing = false
                stopTimer()
                // A gesture cancelled by the system always cancels. Otherwise isCancel decides
                // from the release's y, which is relative to this view and negative above it.
                if (event.actionMasked == MotionEvent.ACTION_CANCEL || listener.isCancel(event.y)) listener.cancelRecognize() else listener.finishRecognize()
            }
        }
        // Returns true for every event, so the view keeps receiving the gesture even when
        // startRecognize refused it.
        return true
    }

    private fun startTimer() {
        val total = maxSeconds * 1000
        timerListener?.onStart(total)
        // Ticks every 1000 ms, and onTime gets the elapsed milliseconds. For example, with 60 s in
        // total and 45 000 ms left, it reports 15 000 of 60 000.
        timer = object : CountDownTimer(total, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerListener?.onTime(total - millisUntilFinished, total)
            }

            override fun onFinish() {
                // The timer is cleared first, so a later stopTimer finds none and does not send
                // onStop after onFinish.
                timer = null
                timerListener?.onFinish()
            }
        }.start()
    }

    private fun stopTimer() {
        timer?.cancel()
        // onStop is sent only when a timer was still running, so stopping after the timer has
        // finished, or stopping twice, sends nothing.
        if (timer != null) timerListener?.onStop()
        timer = null
    }
}
