/*
 * Inflates the translation content layout into this frame. On each refresh it shows only the parts
 * that match the message's state, as reported by the chat's extBubbleStateHelper. The frame itself
 * is visible only while that state is loading, succeeded or failed. The progress and its tips
 * share one visibility, and so do the result text and its done mark.
 */
package com.drarezo.session.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.binding.ChatTranslateContentBinding
import com.drarezo.im.api.model.IMMessage
import com.drarezo.session.chat.ChatEnv

/**
 * The bubble under a message holding its translation or speech-to-text: hidden until asked
 * for, then loading, the result, or the failure.
 */
class ChatExtendBubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = ChatTranslateContentBinding.inflate(LayoutInflater.from(context), this)

    fun refresh(message: IMMessage, env: ChatEnv) {
        val helper = env.extBubbleStateHelper
        helper.serial(message)
        visibility = if (helper.isLoading(message) || helper.isSuccess(message) || helper.isFailed(message)) View.VISIBLE else View.GONE
        binding.translateProgress.visibility = if (helper.isLoading(message)) View.VISIBLE else View.GONE
        binding.translateProgressTips.visibility = binding.translateProgress.visibility
        binding.translateText.visibility = if (helper.isSuccess(message)) View.VISIBLE else View.GONE
        binding.translateDone.visibility = binding.translateText.visibility
        binding.errorText.visibility = if (helper.isFailed(message)) View.VISIBLE else View.GONE
        // The text is set only on success. In the other states the old text stays in place but is
        // hidden, so a reused view never shows it.
        if (helper.isSuccess(message)) binding.translateText.text = helper.getResult(message)
    }
}
