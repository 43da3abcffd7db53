/*
 * Handles a tap on a single card element by opening its url in an in-app web page through
 * WebHelper, titled with the element's title.
 */
package com.drarezo.sn

import com.drarezo.im.biz.model.ElementMsgCard
import com.drarezo.session.widget.MsgCardView
import com.branoro.commonui.util.WebHelper
import com.branoro.serviceno.info.ServicePushInfo

class CardClickListener(
    private val list: List<ElementMsgCard>,
    private val info: ServicePushInfo,
    private val holder: MsgCardHolder,
    private val pushInfo: ServicePushInfo
) : MsgCardView.OnClickListener {
    override fun onClick(element: ElementMsgCard) {
        // A null or empty url makes the tap do nothing, so cards without links stay inert.
        if (element.url?.isNotEmpty() == true) {
            WebHelper.intent(holder.containerView.context)
                .url(element.url)
                .from(1)
                .title(element.title)
                .start()
        }
    }
}
