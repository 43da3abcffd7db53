/*
 * Shows a confirmation dialog for sending a chosen emoticon or sticker with an optional text
 * message, headed by the avatar and name loaded for the envelope's jid. The init block inflates
 * the layout, wires cancel and send, loads the profile through the application context (which must
 * be a RedPacketContext or the cast throws) and previews the emoji. Sending dismisses the dialog
 * first and then hands the listener the untouched emoji object and the typed text.
 */
package com.branoro.luckymoney.dialog

import android.app.Activity
import android.app.Dialog
import android.view.WindowManager

import androidx.core.view.setPadding

import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.Emoticon
import com.drarezo.sticker.emojicon.emoji.Emojicon
import com.drarezo.sticker.model.Sticker
import com.branoro.luckymoney.R
import com.branoro.luckymoney.RedPacketContext
import com.branoro.luckymoney.model.RedEnvelopeInfo

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.view.View

class LMSelectedEmojiDialog(
    activity: Activity,
    mLMData: RedEnvelopeInfo,
    emoji: Any,
    onSendClickListener: OnSendClickListener
) : Dialog(activity, R.style.LM_DialogStyle) {
    /**
     * Each getter looks the view up again on every access and throws if the id is missing, so
     * these are only usable after setContentView in init.
     */
    private val et_msg get() = findViewById<EditText>(R.id.et_msg)!!
    private val tv_cancel get() = findViewById<View>(R.id.tv_cancel)!!
    private val tv_sure get() = findViewById<View>(R.id.tv_sure)!!
    private val iv_icon get() = findViewById<ImageView>(R.id.iv_icon)!!
    private val tv_name get() = findViewById<TextView>(R.id.tv_name)!!
    private val iv_emoji get() = findViewById<ImageView>(R.id.iv_emoji)!!

    interface OnSendClickListener {
        fun onSend(emoji: Any, txt: String?)
    }

    lateinit var mActivity: Activity
    lateinit var mLMData: RedEnvelopeInfo
    private lateinit var onSendClickListener: OnSendClickListener

    init {
        this.mActivity = activity
        this.mLMData = mLMData
        setContentView(R.layout.lm_dialog_selected_emoji)
        // Resize the dialog so the input stays visible while the keyboard is open
        et_msg.setOnClickListener {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        tv_cancel.setOnClickListener {
            dismiss()
        }
        tv_sure.setOnClickListener {
            dismiss()
            // The text comes from the input's toString, so the listener gets an empty string
            // rather than null when nothing was typed.
            onSendClickListener.onSend(emoji, et_msg.text.toString())
        }

        (mActivity.applicationContext as RedPacketContext).loadProfilePicture(
            iv_icon,
            mLMData.jid,
            null
        )
        (mActivity.applicationContext as RedPacketContext).loadProfile(
            tv_name,
            null,
            mLMData.jid,
            null
        )

        iv_emoji.requestFocus()
        // Emoticons get padding and a drawable resource, an Emojicon through its icon field and
        // other emoticons through res(). Stickers get zero padding and go to StickerCore.render.
        // Any other type leaves the image unset.
        when (emoji) {
            is Emoticon -> {
                iv_emoji.setPadding(mActivity.resources.getDimension(R.dimen.mc_px_20).toInt())
                if (emoji is Emojicon) {
                    iv_emoji.setImageResource(emoji.icon)
                } else {
                    iv_emoji.setImageResource(emoji.res())
                }
            }
            is Sticker -> {
                iv_emoji.setPadding(0)
                StickerCore.render(iv_emoji, emoji)
            }
        }
    }

    override fun dismiss() {
        // Undoes the ADJUST_RESIZE mode that a tap on the input may have set.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.dismiss()
    }


}
