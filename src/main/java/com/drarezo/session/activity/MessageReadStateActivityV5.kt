/*
 * Shows, in a list built in code, the readers stored on the message whose id comes in the intent.
 * The stored message is queried once off the main thread, and its readUser collection is handed to
 * the adapter.
 */
package com.drarezo.session.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.managers.MessageDao
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import com.drarezo.log.MLog
import com.drarezo.session.adapter.MessageReadAdapterV5
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Who has read a message (extra "msgId").
 */
class MessageReadStateActivityV5 : McBaseActivity() {

    private val adapter = MessageReadAdapterV5()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        setContentView(list)
        setToolbarTitle(R.string.p_session_read_state_title)
        val mid = intent.getStringExtra("msgId")
        // Any exception from the lookup, including a message that is not stored, reaches the error
        // consumer. That consumer only logs, so the screen stays empty.
        Observable.fromCallable { MessageDao.getInstance().queryByMid(mid).readUser.toList() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ adapter.setData(it) }) { MLog.e(it) }
    }
}
