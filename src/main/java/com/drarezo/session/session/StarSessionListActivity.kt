/*
 * Shows the starred sessions and reloads them after every unstar. load fetches the list with
 * SessionRepository.refreshStaredSessionIdList on io and gives it to the adapter on the main
 * thread. Removing a star also goes through the repository, choosing group or contact removal by
 * the session's type, and each success runs load again.
 */
package com.drarezo.session.session

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.managers.ChatSessionManager
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SidType
import com.drarezo.log.MLog
import com.drarezo.session.fragment.OnSessionItemClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The starred groups and colleagues. A tap opens the chat; the row's action removes the star.
 */
class StarSessionListActivity : McBaseActivity() {

    /**
     * lazy delays creating the repository until onCreate first uses it, when application is
     * available.
     */
    private val repository by lazy { SessionRepository(application) }
    private val adapter = StarSessionListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        setContentView(list)
        setToolbarTitle(R.string.p_session_star_session_title)
        adapter.v5Operation.setOnItemClickListener(OnSessionItemClickListener(0))
        adapter.setOnActionClickListener(object : StarSessionListAdapter.OnActionClickListener {
            override fun onViewClick(view: View, holder: SessionAdapterHolder, item: IMSession) {
                // Only GROUPCHAT sessions are unstarred as groups; every other type goes through
                // removeStarContact.
                val remove = if (ChatSessionManager.getInstance().getType(item.sid) == SidType.GROUPCHAT) {
                    repository.removeStaredGroup(item)
                } else {
                    repository.removeStarContact(item)
                }
                remove.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe({ load() }) { MLog.e(it) }
            }
        })
        load()
    }

    private fun load() {
        repository.refreshStaredSessionIdList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ adapter.submitList(it) }) { MLog.e(it) }
    }
}
