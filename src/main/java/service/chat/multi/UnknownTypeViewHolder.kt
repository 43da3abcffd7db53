/*
 * After the base binding, shows a fixed unknown-type string in the content's text view.
 */
package service.chat.multi

import com.drarezo.widget.textview.McLinkTextView
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo

class UnknownTypeViewHolder : BaseServiceMessageHolder() {
    override fun bind(pushInfo: ServicePushInfo?, serviceInfo: ServiceInfo?, isHistory: Boolean) {
        super.bind(pushInfo, serviceInfo, isHistory)
        val text =getContentView().findViewById<McLinkTextView>(R.id.text)
        // Skipped when the content view has no such text view.
        text?.setText(R.string.sn_chat_un_known_type)
    }
}
