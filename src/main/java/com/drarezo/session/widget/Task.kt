/*
 * Background task that checks the quoted parts of a rich-text message for recalls. If one is
 * found, it writes the updated body back to storage. The action then runs on success. As a
 * lifecycle observer, it cancels itself on ON_DESTROY once it is registered with a lifecycle.
 */
package com.drarezo.session.widget

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.im.managers.MessageDao
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.util.ThreadUtils
import java.sql.SQLException

class Task @JvmOverloads constructor(val message: IMMessage, val action: Runnable?, val all: Boolean = false) : ThreadUtils.SimpleTask<Void?>(), LifecycleObserver {

    @Throws(SQLException::class)
    override fun doInBackground(): Void? {
        val bodyElement = message.getBodyElement<Any?>() as List<ElementRichText>?
        if (bodyElement.isNullOrEmpty()) {
            return null
        }
        val group = bodyElement.groupByQuote()
        // Walk the quote groups backwards, skipping the last one, and mark recalled quotes
        val firstIndex = group.size - 2
        // With all false, only the second-to-last group is checked. With 3 groups, firstIndex is
        // 1, so i = 1 runs and the loop breaks. With fewer than 2 groups, firstIndex is below 0
        // and the loop does not run.
        for (i in firstIndex downTo 0) {
            val each = group.getOrNull(i) as? List<*>
            val first = each?.getOrNull(0) as? ElementRichText
            first?.let {
                // The store is only queried when the quote has an mid and is not already flagged.
                if (it.mid.isNullOrEmpty().not() && it.isRecall != true) {
                    it.isRecall = MessageDao.getInstance().isMsgRecall(it.mid!!)
                }
                // The whole body list is serialized again, including the changed flag. With all
                // true, this write repeats for each recalled group.
                if (it.isRecall == true) {
                    message.body = IMMessage.getGson().toJson(bodyElement)
                    message.setLocalExtValue("ignoreCheckRecall" to "1")
                    MessageDao.getInstance().updateMessage(message.mid, arrayOf("body"), arrayOf(message.body))
                }
            }
            if (!all) {
                break;
            }
        }
        return null
    }

    override fun onSuccess(result: Void?) {
        action?.run()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun cancel() {
        super.cancel()
    }

}
