/*
 * Tracks, per message id, the state of a message's extended bubble (1 success, 2 failed, 3
 * loading) and the text it shows on success. serial restores success from translation or
 * speech-to-text text kept in the message's local extras. getResult returns that text, with a
 * fallback when it is missing.
 */
package com.drarezo.session.chat

import android.text.TextUtils
import android.util.SparseArray
import android.util.SparseIntArray
import androidx.annotation.NonNull
import com.drarezo.im.api.model.IMMessage
import com.branoro.ConnectApplication
import com.branoro.mmp2.R

// States: 1 = success, 2 = failed, 3 = loading
class ExtBubbleStateHelper {
    val extendBubbleStateMap = SparseIntArray()
    val extendBubbleResultMap = SparseArray<String>()

    fun clear() {
        extendBubbleStateMap.clear()
        extendBubbleResultMap.clear()
    }

    @NonNull
    fun getResult(msg: IMMessage): String {
        val result = extendBubbleResultMap[msg.getId()]
        // A missing or empty result falls back to the no-content string, so callers always get a
        // display string.
        return if (TextUtils.isEmpty(result)) {
            ConnectApplication.getInstance().getString(R.string.p_session_no_content)
        } else {
            result!!
        }
    }

    fun getState(msg: IMMessage): Int {
        // SparseIntArray returns 0 for an unknown id, which matches none of the three states.
        return extendBubbleStateMap[msg.getId()]
    }

    fun isFailed(msg: IMMessage): Boolean {
        return getState(msg) == 2
    }

    fun isLoading(msg: IMMessage): Boolean {
        return getState(msg) == 3
    }

    fun isSuccess(msg: IMMessage): Boolean {
        return getState(msg) == 1
    }

    fun onFail(msg: IMMessage) {
        extendBubbleStateMap.put(msg.getId(), 2)
    }

    fun onLoading(msg: IMMessage) {
        extendBubbleStateMap.put(msg.getId(), 3)
    }

    fun onSuccess(msg: IMMessage, result: String?) {
        extendBubbleStateMap.put(msg.getId(), 1)
        extendBubbleResultMap.put(msg.getId(), result)
    }

    fun serial(msg: IMMessage) {
        if (isSuccess(msg)) {
            return
        }
        if (msg.getMsgLocalExt() == null) {
            return
        }
        val localExtMap = msg.getLocalExtMap()
        // When both extras are present, the speech-to-text result is applied second and replaces
        // the translation.
        localExtMap["extra_translate_content"]?.apply {
            onSuccess(msg, this)
        }
        localExtMap["extra_speech_to_text"]?.apply {
            onSuccess(msg, this)
        }

    }

    /**
     * Stores any int without checking it, so values other than 1 to 3 read as none of the states.
     */
    fun setState(msg: IMMessage, state: Int) {
        extendBubbleStateMap.put(msg.getId(), state)
    }
}
