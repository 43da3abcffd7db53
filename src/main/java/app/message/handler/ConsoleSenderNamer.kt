/*
 * Filter that replaces the sender name of messages from sender id "imconsole" with the localized
 * manager string and returns false for every message.
 */
package app.message.handler

import com.drarezo.im.R
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImTextUtils

class ConsoleSenderNamer : MessageFilter {
    override fun handle(message: IMMessage): Boolean {
        if (ImTextUtils.equals(message.fId, "imconsole")) {
            message.fName = MIMClient.getContext().getString(R.string.im_manager)
        }
        return false
    }
}
