/*
 * Builds a scrolling vertical list in code. When the argument message has a mid, it observes that
 * message's reply stickers on the view lifecycle and rebuilds the list on each emission, one
 * TextView per sticker. With no message or no mid, the sheet stays empty.
 */
package com.drarezo.session.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.drarezo.im.api.model.IMMessage
import com.drarezo.sticker.database.StickerRepository
import com.drarezo.sticker.emojicon.Emojix
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Everyone's reply stickers on one message, newest first: the sticker and who put it there.
 */
class ReplyStickerBottomDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // newInstance accepts a null message, which leaves mid null.
        val mid = (arguments?.getSerializable(ARG_MESSAGE) as IMMessage?)?.mid
        if (mid != null) {
            StickerRepository.getInstance(inflater.context).observeReplyStickers(mid).observe(viewLifecycleOwner, Observer { stickers ->
                list.removeAllViews()
                // A null emission leaves the list cleared.
                stickers?.forEach {
                    list.addView(TextView(list.context).apply {
                        // Falls back to senderId when senderName is empty.
                        text = "${it.stickerId} ${if (it.senderName.isEmpty()) it.senderId else it.senderName}"
                        Emojix.wrapView(this)
                    })
                }
            })
        }
        return ScrollView(inflater.context).apply { addView(list) }
    }

    companion object {
        private const val ARG_MESSAGE = "message"

        @JvmStatic
        fun newInstance(message: IMMessage?) = ReplyStickerBottomDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_MESSAGE, message) }
        }
    }
}
