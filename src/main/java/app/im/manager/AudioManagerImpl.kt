/*
 * Keeps at most one recorder and one player in fields, and their presence is the state:
 * isRecording and isPlaying read them, while stop and close clear them before releasing. start
 * records into a new file under cache/audio. play closes any current player, applies the play mode
 * to the system audio mode and speakerphone, and prepares the file asynchronously. When
 * preparation ends, playback starts and the play listener and mode listeners are told. Completion
 * or close releases the player, puts the system back in the normal mode and reports onFinish.
 */
package app.im.manager

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.AudioManager
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Voice messages: records with MediaRecorder into the cache and plays with MediaPlayer. The play
 * mode is the platform audio mode: MODE_NORMAL (0) out of the speaker, MODE_IN_COMMUNICATION (3)
 * out of the earpiece.
 */
class AudioManagerImpl : AudioManager {
    private val context: Context = MIMClient.getContext()
    private val system = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
    /**
     * A copy-on-write list lets listeners add or remove themselves while being notified.
     */
    private val listeners = CopyOnWriteArrayList<AudioManager.OnAudioListener>()
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    /**
     * Given to setOutputFormat on the next start; ready changes it.
     */
    private var format = MediaRecorder.OutputFormat.AMR_NB
    /**
     * Path of the latest recording, kept after stop for getAudioFilePath and deleteOldFile.
     */
    private var audioFilePath: String? = null
    private var playingFile: String? = null
    private var playMode = android.media.AudioManager.MODE_NORMAL
    private var playListener: AudioManager.OnAudioPlayListener? = null

    override fun ready(format: Int) {
        this.format = format
    }

    override fun start() {
        // Named by the millisecond clock, so each start makes a new file; mkdirs creates the
        // folder on first use.
        val file = File(File(context.cacheDir, "audio").apply { mkdirs() }, "${System.currentTimeMillis()}.amr")
        audioFilePath = file.path
        val newRecorder = MediaRecorder()
        // If any setup step throws, the new recorder is released and the error rethrown, and the
        // recorder field is not assigned.
        recorder = try {
            newRecorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(format)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(file.path)
                prepare()
                start()
            }
        } catch (e: Exception) {
            newRecorder.release()
            throw e
        }
    }

    override fun stop() {
        recorder?.let {
            // Cleared before stop, so isRecording turns false even when stop throws, as
            // MediaRecorder does when nothing was captured; finally still releases it.
            recorder = null
            try {
                it.stop()
            } finally {
                it.release()
            }
        }
    }

    override fun isRecording() = recorder != null

    override fun isPlaying() = player?.isPlaying == true

    override fun getAudioFilePath() = audioFilePath

    override fun getPlayMode() = playMode

    /**
     * Resumes the current player after pause; with no player nothing plays.
     */
    override fun play() {
        player?.start()
        playListener?.onStart()
    }

    override fun play(filePath: String, playMode: Int) = play(filePath, playMode, null)

    override fun play(filePath: String, listener: AudioManager.OnMediaPreparedListener?) = play(filePath, playMode, listener)

    override fun play(filePath: String, playMode: Int, listener: AudioManager.OnMediaPreparedListener?) {
        // Closing first keeps one player at a time and reports onFinish for the one being
        // replaced.
        close()
        this.playMode = playMode
        system.mode = playMode
        // Speakerphone is on only for MODE_NORMAL, so mode 3 plays through the earpiece with it
        // off.
        system.isSpeakerphoneOn = playMode == android.media.AudioManager.MODE_NORMAL
        playingFile = filePath
        val newPlayer = MediaPlayer()
        player = try {
            newPlayer.apply {
                setDataSource(filePath)
                setOnPreparedListener {
                    listener?.onPrepared()
                    it.start()
                    playListener?.onBind(it.duration, 0)
                    playListener?.onStartPlay()
                    listeners.forEach { l -> l.onPlay() }
                }
                // Completion goes through close, which resets the system mode and calls onFinish.
                setOnCompletionListener { close() }
                // Returns at once; playback begins in the prepared listener above.
                prepareAsync()
            }
        } catch (e: Exception) {
            newPlayer.release()
            throw e
        }
    }

    override fun play(filePath: String) = play(filePath, playMode, null)

    override fun changeToHeadset() = changeMode(android.media.AudioManager.MODE_NORMAL)

    override fun changeToSpeaker() = changeMode(android.media.AudioManager.MODE_NORMAL)

    override fun changeToReceiver() = changeMode(android.media.AudioManager.MODE_IN_COMMUNICATION)

    /**
     * Takes effect on the playing audio at once, while play sets the mode per file.
     */
    private fun changeMode(mode: Int) {
        playMode = mode
        system.mode = mode
        system.isSpeakerphoneOn = mode == android.media.AudioManager.MODE_NORMAL
        listeners.forEach { it.onChangeMode() }
    }

    override fun pause() {
        player?.pause()
        playListener?.onPause()
    }

    override fun seekTo(duration: Int) {
        player?.seekTo(duration)
    }

    override fun close() {
        // Returns early when there is no player, so a close after completion does not notify
        // listeners a second time.
        val current = player ?: return
        player = null
        playingFile = null
        current.release()
        // The system goes back to the normal mode after each playback, while playMode keeps the
        // chosen mode for the next play.
        system.mode = android.media.AudioManager.MODE_NORMAL
        playListener?.unBind()
        listeners.forEach { it.onFinish() }
    }

    override fun getPlayingFile() = playingFile

    override fun setOnAudioPlayListener(listener: AudioManager.OnAudioPlayListener?) {
        playListener = listener
    }

    /**
     * MediaRecorder gives the peak since the previous call; 0.0 when not recording.
     */
    override fun getAmplitude(): Double = recorder?.maxAmplitude?.toDouble() ?: 0.0

    /**
     * 0 when no player is loaded.
     */
    override fun getCurrentPosition() = player?.currentPosition ?: 0

    override fun deleteOldFile() {
        // Deletes the latest recording and forgets its path; with no recording nothing is deleted.
        audioFilePath?.let { File(it).delete() }
        audioFilePath = null
    }

    override fun addOnAudioModeChangeListener(listener: AudioManager.OnAudioListener) {
        listeners.add(listener)
    }

    override fun removeOnAudioModeChangeListener(listener: AudioManager.OnAudioListener) {
        listeners.remove(listener)
    }
}
