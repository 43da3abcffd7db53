/*
 * Shows a link preview card using JSON stored in the message's local extension under the
 * TEXT_URL_INFO subtype name. bind() hides the card when that value is empty, is not a JSON
 * object, or lacks a url. Otherwise it loads the icon, fills in the title and description, and
 * opens the url through WebHelper on click. The background tint is set on every bind according to
 * the message's direction, even when the card is hidden.
 */
package com.drarezo.session.chat

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import app.util.JsonUtils
import app.ui.session.databinding.PSessionChatShareContentBinding
import com.google.gson.JsonParser
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.branoro.commonui.util.WebHelper
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

class TextUrlInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private lateinit var binding: PSessionChatShareContentBinding

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        binding = PSessionChatShareContentBinding.inflate(LayoutInflater.from(context), this)
        setBackgroundResource(R.drawable.p_session_shape_txt_url_info)
        binding.icon.parent?.let {
            with(it as RelativeLayout) {
                // setPadding takes left, top, right and bottom in that order, so mc_px_7 goes on
                // both sides and mc_px_9 on the top and bottom.
                val paddingTop = context.resources.getDimensionPixelSize(com.exmidea.R.dimen.mc_px_7)
                val paddingBottom = context.resources.getDimensionPixelSize(com.exmidea.R.dimen.mc_px_9)
                setPadding(paddingTop, paddingBottom, paddingTop, paddingBottom)
            }
        }
    }

    fun bind(message: IMMessage) {
        val json = message.getLocalExtValue(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_TEXT_URL_INFO.name)
        // An absent or empty value hides the card without any parsing.
        if (json.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            // JsonParser throws on malformed text. Only an object root is read, so an array or
            // primitive root also hides the card.
            val jsonObject = JsonParser().parse(json)
            if (jsonObject.isJsonObject) {
                val url = JsonUtils.getString(jsonObject.asJsonObject, "url")
                if (!url.isNullOrEmpty()) {
                    visibility = View.VISIBLE
                    // The icon goes through the profile transform and shows the link placeholder
                    // until it loads.
                    GlideApp.with(binding.icon)
                            .load(JsonUtils.getString(jsonObject.asJsonObject, "icon"))
                            .transform(GlideUtil.createProfileTransform(binding.icon.context))
                            .placeholder(R.drawable.mc_ic_link)
                            .into(binding.icon)
                    binding.title.text = JsonUtils.getString(jsonObject.asJsonObject, "title")
                    binding.description.text = JsonUtils.getString(jsonObject.asJsonObject, "content")
                    setOnClickListener {
                        WebHelper.intent(context)
                                .url(url)
                                .from(1)
                                .start()
                    }
                } else {
                    // Clearing the listener stops a card without a url from opening a link set by
                    // an earlier bind.
                    setOnClickListener(null)
                    visibility = View.GONE
                }
            } else {
                visibility = View.GONE
            }
        }
        // mutate() gives this view its own drawable state, so the tint does not affect other users
        // of the same background resource. Messages sent by the current user get the bg2 color.
        DrawableCompat.setTint(background.mutate(), if (message.isSender) {
            ContextCompat.getColor(context, R.color.p_session_txt_url_info_bg2)
        } else {
            ContextCompat.getColor(context, R.color.p_session_txt_url_info_bg)
        })
    }
}
