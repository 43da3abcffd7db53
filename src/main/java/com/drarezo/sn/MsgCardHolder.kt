/*
 * Binds a service push message whose content is a JSON card list: Gson parses it with
 * ElementCardListType, msg_card_view renders the cards, and click handlers are attached so card
 * taps open links.
 */
package com.drarezo.sn

import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.biz.model.ElementMsgCard
import com.drarezo.session.widget.MsgCardView
import com.branoro.connect.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo
import service.chat.multi.BaseServiceMessageHolder

class MsgCardHolder : BaseServiceMessageHolder() {

    override fun bindData(info: ServicePushInfo?, serviceInfo: ServiceInfo?, append: Boolean) {
        super.bindData(info, serviceInfo, append)
        info?.also {
            val cards: List<ElementMsgCard>? = IMMessage.getGson().fromJson(it.content, ElementCardListType().type)
            // When parsing yields null, the method returns before rendering or attaching any
            // listener.
            if (cards == null)
                return
            val msgCardView = containerView.findViewById<MsgCardView>(R.id.msg_card_view)
            msgCardView.render(cards, it, it.pushId)
            msgCardView.setOnCardClickListener(CardClickListener(cards, it, this, it))
            // Container clicks reach this lambda through CardBodyClickListener, so tapping outside
            // a card behaves like the view's performCardClick.
            itemClickListener = { _, _, _ ->
                containerView.findViewById<MsgCardView>(R.id.msg_card_view).performCardClick()
            }
            containerView.setOnClickListener(CardBodyClickListener(it, this, it))
        }

    }
}
