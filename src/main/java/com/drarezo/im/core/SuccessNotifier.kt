/*
 * Hands one fixed message list to each listener it receives through success(), casting it to
 * ImTodoMsgSyncListener. Each successful fetch builds one instance.
 */
package com.drarezo.im.core

import com.drarezo.im.api.listener.ImListener
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import com.drarezo.im.api.model.ImBizMessage
import io.reactivex.functions.Consumer

class SuccessNotifier(private val messages: List<ImBizMessage?>) :
    Consumer<ImListener> {
    @Throws(Exception::class)
    override fun accept(imListener: ImListener) {
        (imListener as ImTodoMsgSyncListener).success(messages)
    }
}
