package com.drarezo.im.core

import android.content.Context
import android.text.TextUtils
import app.im.connection.ListenerDispatcher
import app.im.managers.ConfigStore
import app.im.managers.MessageDao
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import com.drarezo.im.api.model.ImBizMessage
import com.drarezo.im.rest.ImRestHelper
import com.drarezo.im.rest.ImResult
import com.drarezo.log.MLog
import io.reactivex.schedulers.Schedulers

class ImTodoMsgSync private constructor() {

    fun syncIfNeeded(mContext: Context) {
        if (needsSync()) {
            fetchTodoMessages(mContext)
        }
    }


    // A sync is due when the last one is older than two days or was never recorded
    fun needsSync(): Boolean {
        try {
            val userSyncTime = ConfigStore.getInstance()
                .getLocalCommon("user_sync_todo_msg_time_" + MIMClient.getUsername())
            if (!TextUtils.isEmpty(userSyncTime)) {
                // This is the elapsed time in milliseconds since the stored value. With the "0"
                // that resetAndSync writes, it equals the whole current epoch time, so the check
                // below always finds a sync due.
                val userTimestamp = System.currentTimeMillis() - userSyncTime.toLong()
                // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which fits in an Int. A stored time in
                // the future gives a negative elapsed value, so no sync is due.
                if (userTimestamp < 2 * 24 * 60 * 60 * 1000) {
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            MLog.d(e)
            return true
        }

    }


    fun resetAndSync(mContext: Context) {
        try {
            // If saving throws, the fetch below is skipped and only the log line runs.
            ConfigStore.getInstance().saveLocalCommon("user_sync_todo_msg_time_" + MIMClient.getUsername(), "0")
            fetchTodoMessages(mContext)
        } catch (e: Exception) {
            MLog.d(e)
        }
    }

    fun fetchTodoMessages(mContext: Context) {
        ImRestHelper.getInstance().restClient.todoList.subscribeOn(Schedulers.io())
            .subscribe(object : McObserver<ImResult<List<ImBizMessage?>>>(mContext) {

                @Throws(Exception::class)
                override fun onSuccess(imResult: ImResult<List<ImBizMessage?>>) {
                    MLog.d(javaClass.simpleName.toString() + ":success")
                    var result: List<ImBizMessage?>? = null
                    // The data is accepted when the call succeeded and the list is empty or its
                    // first entry is non-null. Only index 0 is checked, so later null entries
                    // still reach MessageDao and the listeners.
                    if (imResult.isSuccess && imResult.getData() != null
                        && (imResult.getData()!!.isEmpty() || imResult.getData()!!
                            .get(0) != null)
                    ) {
                        result = imResult.getData()
                        MessageDao.getInstance().createOrUpdateWhenTodoSync(result)
                    }
                    // A rejected response goes through the same onFailed path as a transport
                    // error. Listeners get failed() and the stored timestamp stays as it was.
                    if (result == null) {
                        onFailed(Exception("server error"))
                    } else {
                        ListenerDispatcher.getInstance()
                            .listenersOf(
                                ImTodoMsgSyncListener::class.java
                            )
                            .forEach(SuccessNotifier(result))
                        // It is written after the messages are saved and listeners notified.
                        // needsSync then returns false for the next two days.
                        ConfigStore.getInstance().saveLocalCommon(
                            "user_sync_todo_msg_time_" + MIMClient.getUsername(),
                            System.currentTimeMillis().toString() + ""
                        )
                    }
                }

                override fun onFailed(throwable: Throwable) {
                    MLog.d(javaClass.simpleName.toString() + ":onFailed")
                    ListenerDispatcher.getInstance()
                        .listenersOf(
                            ImTodoMsgSyncListener::class.java
                        )
                        .forEach(FailureNotifier.instance)
                }

                override fun report(context: Context, throwable: Throwable) {}
            })
    }

    companion object {
        // Lazily created shared instance (double-checked locking)
        @JvmStatic
        @Volatile
        var instance: ImTodoMsgSync? = null
            get() {
                if (field == null) {
                    synchronized(ImTodoMsgSync::class.java) {
                        if (field == null) {
                            field =
                                ImTodoMsgSync()
                        }
                    }
                }
                return field
            }
            /**
             * Outside code can only read the getter. The getter alone assigns the field.
             */
            private set
    }
}
