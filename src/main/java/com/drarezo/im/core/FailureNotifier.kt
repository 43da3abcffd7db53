/*
 * Reports a failed sync to each listener it is given by casting it to ImTodoMsgSyncListener; one
 * shared instance serves every call.
 */
package com.drarezo.im.core

import com.drarezo.im.api.listener.ImListener
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import io.reactivex.functions.Consumer

class FailureNotifier : Consumer<ImListener> {
    companion object{
        val instance = FailureNotifier()
    }
    @Throws(Exception::class)
    override fun accept(imListener: ImListener) {
        (imListener as ImTodoMsgSyncListener).failed()
    }
}
