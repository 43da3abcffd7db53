package service.chat.multi

import android.view.View

/**
 * A message holder whose row view is known up front; the row is also its message body.
 */
open class BaseTextMessageHolder(itemView: View) : BaseServiceMessageHolder() {
    init {
        this.itemView = itemView
        this.containerView = itemView
    }
}
