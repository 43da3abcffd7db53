/*
 * Records microphone audio into an AMR temp file and plays audio back through one MediaPlayer,
 * driven by four Cordova actions. The recorder and the player are created lazily by getters, then
 * released and set to null when stopped, so the next use builds a fresh instance. The flags
 * isRecording and isPlaying decide which actions are accepted: playback is refused while
 * recording, and each stop action needs its matching flag. Starting a recording and starting
 * playback keep the JavaScript callback open, so a later result (the file path or a completion
 * code) can still reach it. onDestroy stops whatever the flags mark as active.
 */
package com.branoro.web.plugin

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.drarezo.log.MLog
import io.reactivex.functions.Consumer
import java.io.File
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray

class AudioPlugin : PermissionPlugin() {
    /**
     * The action names match the action string sent from JavaScript, and the ARG keys are read
     * from the first object in args.
     */
    companion object {
        const val ACTION_START_RECORD = "startRecord"
        const val ACTION_PLAY_RECORD = "playRecord"
        const val ACTION_STOP_RECORD = "stopRecord"
        const val ACTION_STOP_PLAYING = "stopPlaying"

        const val ARG_RECORD_FILE_PATH = "recordFilePath"
        const val ARG_MAX_RECORD_DURATION = "maxRecordDuration"
        const val ARG_SAMPLING_RATE = "samplingRate"
        const val ARG_NUM_CHANNELS = "numChannels"

        /**
         * In seconds; it is multiplied by 1000 before setMaxDuration, so the default 60 becomes
         * 60000 ms.
         */
        const val DEFAULT_MAX_RECORD_DURATION = 60
        const val DEFAULT_SAMPLING_RATE = 8000
        const val DEFAULT_NUM_CHANNELS = 1

        /**
         * Messages on OK results during playback: 0 comes with keepCallback when playback starts,
         * and 1 is the final success when it completes.
         */
        const val CODE_START_PLAYING = 0 // 开始播放
        const val CODE_PLAYING_COMPLETE = 1 // 播放完成
    }

    /**
     * Guards the actions in execute and tells onDestroy what still needs releasing.
     */
    private var isRecording: Boolean = false
    private var isPlaying: Boolean = false

    /**
     * Shared state: a recording start sets it to the new temp file, stopRecord callers return it,
     * and playRecord overwrites it with the requested path.
     */
    private var recordFilePath: String? = null
    private var _mediaPlayer: MediaPlayer? = null
    /**
     * Returns the existing player or creates one and stores it, so every call uses the same
     * instance until something sets _mediaPlayer to null.
     */
    private val mediaPlayer: MediaPlayer
        get() {
            return _mediaPlayer ?: MediaPlayer().apply {
                _mediaPlayer = this
            }
        }
    private var _recorder: MediaRecorder? = null
    private val recorder: MediaRecorder
        get() {
            return _recorder ?: MediaRecorder().apply {
                _recorder = this
            }
        }

    private fun stopPlaying() {
        this.isPlaying = false
        mediaPlayer.stop()
        mediaPlayer.release()
        _mediaPlayer = null
    }

    /**
     * The finally block releases and clears the recorder even if stop() throws, which
     * MediaRecorder does when no valid data was captured; the exception still reaches the caller.
     */
    private fun stopRecord() {
        this.isRecording = false
        try {
            recorder.stop()
        } finally {
            recorder.release()
            _recorder = null
        }
    }

    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        when (action) {
            // The permission request is asynchronous, so the recording setup runs later inside the
            // subscriber.
            ACTION_START_RECORD -> if (!isRecording) {
                // 开始录音
                requestPermissions(Manifest.permission.RECORD_AUDIO).subscribe(Consumer { granted ->
                    if (granted) {
                        var audioFile: File? = null
                        try {
                            audioFile =
                                File.createTempFile("tp_", ".amr", cordova.activity.externalCacheDir)
                            recordFilePath = audioFile.path
                            // MediaRecorder needs this order: source, then format, then output
                            // file, then encoder, all before prepare and start. Setting the
                            // encoder before the format throws IllegalStateException.
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                            recorder.setOutputFile(recordFilePath)
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                            // A missing config object or missing keys fall back to the defaults.
                            // For example, {"maxRecordDuration":30} gives 30000 ms, 8000 Hz and 1
                            // channel.
                            val config = args?.optJSONObject(0)
                            recorder.setMaxDuration((config?.optInt(ARG_MAX_RECORD_DURATION, DEFAULT_MAX_RECORD_DURATION)
                                ?: DEFAULT_MAX_RECORD_DURATION) * 1000)
                            recorder.setAudioSamplingRate(config?.optInt(ARG_SAMPLING_RATE, DEFAULT_SAMPLING_RATE) ?: DEFAULT_SAMPLING_RATE)
                            recorder.setAudioChannels(config?.optInt(ARG_NUM_CHANNELS, DEFAULT_NUM_CHANNELS) ?: DEFAULT_NUM_CHANNELS)
                            recorder.prepare()
                            recorder.start()

                            // When the duration limit is hit, the recorder is stopped and the path
                            // is sent as the final success on the original callback.
                            recorder.setOnInfoListener { _, what, _ ->
                                if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
                                    stopRecord()
                                    callbackContext?.success(recordFilePath)
                                }
                            }
                            isRecording = true
                            // A keepCallback OK result leaves this callback open for the later
                            // max-duration success.
                            callbackContext?.apply {
                                val pluginResult = PluginResult(PluginResult.Status.OK)
                                pluginResult.keepCallback = true
                                sendPluginResult(pluginResult)
                            }
                        } catch (e: Throwable) {
                            MLog.e(e)
                            // Releasing and clearing the recorder here means the next start builds
                            // a new one instead of reusing one in an error state.
                            recorder.release()
                            _recorder = null
                            callbackContext?.error(e.message)
                        }
                    } else {
                        callbackContext?.error("Permission denied")
                    }
                })

            } else {
                callbackContext?.error("You can not start record duplicated")
            }
            // The path goes to this call's own callback, not to the callback kept open by
            // startRecord.
            ACTION_STOP_RECORD -> if (isRecording) {
                stopRecord()
                callbackContext?.success(recordFilePath)
            } else {
                callbackContext?.error("You must call method $ACTION_START_RECORD first")
            }
            ACTION_PLAY_RECORD -> if (!isRecording) {
                // optString gives an empty string when the key is missing, so the isEmpty check
                // below rejects that case too.
                recordFilePath = args?.optJSONObject(0)?.optString(ARG_RECORD_FILE_PATH)
                if (TextUtils.isEmpty(recordFilePath)) {
                    callbackContext?.error("recordFilePath can not be empty")
                    return true
                }

                val audioFile = File(recordFilePath!!)
                // An existing local file is passed straight to Glide; any other value is parsed as
                // a Uri (for example a remote URL) and Glide delivers it as a local File.
                Glide.with(cordova.activity).asFile().load(
                    if (audioFile.exists()) audioFile else Uri.parse(recordFilePath)
                ).into(object : CustomViewTarget<View, File>(webView.view) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        callbackContext?.error("Load audio failed")
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        if (resource.exists()) {
                            try {
                                // reset() returns a player left over from an earlier playback to
                                // the idle state before it gets a new data source.
                                mediaPlayer.reset()
                                mediaPlayer.setDataSource(resource.path)
                                mediaPlayer.prepare()
                            } catch (e: Exception) {
                                MLog.e(e)
                                callbackContext?.error(e.message)
                                return
                            }
                            // Starting playback, sending CODE_START_PLAYING and setting isPlaying
                            // are all placed in the prepared listener.
                            mediaPlayer.setOnPreparedListener {
                                mediaPlayer.start()
                                callbackContext?.apply {
                                    val pluginResult = PluginResult(PluginResult.Status.OK, CODE_START_PLAYING)
                                    pluginResult.keepCallback = true
                                    sendPluginResult(pluginResult)
                                }
                                isPlaying = true
                            }
                            // Completion releases the player and sends CODE_PLAYING_COMPLETE as
                            // the final, non-kept result.
                            mediaPlayer.setOnCompletionListener {
                                stopPlaying()
                                callbackContext?.success(CODE_PLAYING_COMPLETE)
                            }
                        } else {
                            callbackContext?.error("Audio file not exist")
                        }
                    }

                })
            } else {
                callbackContext?.error("Can not play audio while recording")
            }
            // Same teardown as stopPlaying, plus a success to the caller.
            ACTION_STOP_PLAYING -> if (isPlaying) {
                isPlaying = false
                mediaPlayer.stop()
                mediaPlayer.release()
                _mediaPlayer = null
                callbackContext?.success()
            } else {
                callbackContext?.error("Can not stop playing")
            }
            else -> return super.execute(action, args, callbackContext)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Releases any active recorder or player when the plugin is destroyed.
     */
    override fun onDestroy() {
        if (isRecording) stopRecord()
        if (isPlaying) stopPlaying()
    }

}
