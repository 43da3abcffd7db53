package service.chat.multi

import android.view.View
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.info.ServicePushInfo

/**
 * One service-number message row: itemView is the whole row and containerView its message body
 * (the same view unless the row wraps the body). bind is the entry point; it hands over to
 * bindData, which subclasses fill in.
 */
abstract class BaseServiceMessageHolder {
    lateinit var itemView: View
    lateinit var containerView: View

    /** A tap on a part of the message: the row's view, the push and the entry tapped (if any). */
    var clickListener: ((View, ServicePushInfo?, ServiceMessageInfo?) -> Unit)? = null

    /** A tap on the whole row. */
    var itemClickListener: ((View, ServicePushInfo?, ServiceMessageInfo?) -> Unit)? = null

    fun getContentView(): View = containerView

    open fun bind(pushInfo: ServicePushInfo?, serviceInfo: ServiceInfo?, isHistory: Boolean) {
        bindData(pushInfo, serviceInfo, isHistory)
    }

    open fun bindData(info: ServicePushInfo?, serviceInfo: ServiceInfo?, append: Boolean) {
    }
}
