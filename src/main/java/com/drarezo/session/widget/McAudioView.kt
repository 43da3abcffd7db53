/*
 * Plays voice message files with a single MediaPlayer held in the companion object, so starting
 * playback in one view stops whatever another view was playing. playingPath records which file the
 * shared player holds, and playingView records which view is marked selected. McAudioView.stop
 * releases the player and clears both. A view counts as playing only when its own path equals
 * playingPath and the player is running.
 */
package com.drarezo.session.widget

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.FileState
import com.drarezo.log.MLog

/**
 * A voice message: its length and recognised text, tapping plays the file once it is on the
 * device. One recording plays at a time across all views; mode 3 plays through the earpiece,
 * any other mode through the speaker.
 */
class McAudioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val durationView = TextView(context)
    private val textView = TextView(context)
    private var filePath: String? = null
    private var errorState: FileState? = null
    private var mode = 0
    private var stopOnDetached = false
    private var showModeChanged = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        addView(durationView)
        addView(textView)
        textView.visibility = GONE
    }

    fun setDuration(duration: Long) {
        // Milliseconds are rounded up to whole seconds. For example, 1001 ms shows 2" and 0 ms
        // shows 0".
        durationView.text = String.format("%d\"", (duration + 999) / 1000)
    }

    fun setAudioText(text: String?) {
        textView.text = text
        textView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setDescriptionTextColor(color: Int) {
        durationView.setTextColor(color)
        textView.setTextColor(color)
    }

    fun setErrorState(state: FileState?) {
        errorState = state
        // Only a file in the DONE state leaves the view enabled.
        isEnabled = state == FileState.DONE
    }

    fun setFilePath(path: String?) {
        filePath = path
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setStopOnDetached(stop: Boolean) {
        stopOnDetached = stop
    }

    /**
     * Because only paths are compared, two views that show the same file both report playing.
     */
    fun isAudioPlaying(path: String?) = path != null && path == playingPath && player?.isPlaying == true

    fun isPlaying() = isAudioPlaying(filePath)

    /** True once playing has been switched between speaker and earpiece. */
    fun isShowModeChanged() = showModeChanged

    fun bindAudioListener() {
        // Marks this view as the selected one, which the companion's stop will unselect.
        playingView = this
        isSelected = true
    }

    fun unBindAudioListener() {
        if (playingView === this) playingView = null
        isSelected = false
    }

    /** Plays this view's file from the start, or stops it when it is the one playing. */
    fun play(message: IMMessage?) {
        // Without a file path, play does nothing.
        val path = filePath ?: return
        // A tap on the file that is already playing acts as stop.
        if (isAudioPlaying(path)) {
            stop()
            return
        }
        // Stops any current playback first, so there is only ever one shared player.
        stop()
        try {
            player = MediaPlayer()
            player?.apply {
                // The audio attributes have to be set before setDataSource and prepare for them to
                // apply to this player.
                setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(if (mode == 3) AudioAttributes.USAGE_VOICE_COMMUNICATION else AudioAttributes.USAGE_MEDIA).build())
                setDataSource(path)
                // When the file ends, the companion's stop releases the player and unselects the
                // view.
                setOnCompletionListener { McAudioView.stop() }
                // prepare blocks until the file is ready; any failure here throws into the catch
                // below.
                prepare()
                start()
            }
            playingPath = path
            bindAudioListener()
        } catch (e: Exception) {
            MLog.e(e)
            // On any failure, the partly set-up player is released and the shared state is
            // cleared.
            stop()
        }
    }

    /** Plays the current recording again through the other output. */
    fun switchPlayMode() {
        // Switches between 3 and 0, so any mode other than 3 also becomes 3; for example, mode 1
        // becomes 3.
        mode = if (mode == 3) 0 else 3
        showModeChanged = true
        val path = filePath
        stop()
        // Playback restarts from the beginning, not from where it stopped. With no file path, only
        // the mode changes.
        if (path != null) play(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops on detach only when setStopOnDetached asked for it, and only if this view's file
        // is the one playing. Otherwise playback goes on after the view leaves the window.
        if (stopOnDetached && isPlaying()) stop()
        // Clears playingView if it points to this view, so the companion does not keep a detached
        // view.
        unBindAudioListener()
    }

    companion object {
        private var player: MediaPlayer? = null
        private var playingPath: String? = null
        private var playingView: McAudioView? = null

        @JvmStatic
        fun stop() {
            player?.run {
                try {
                    // stop throws IllegalStateException when the player is in a state that cannot
                    // be stopped. The exception is logged, and the player is released anyway.
                    stop()
                } catch (e: IllegalStateException) {
                    MLog.e(e)
                }
                release()
            }
            player = null
            playingPath = null
            playingView?.isSelected = false
            playingView = null
        }
    }
}
