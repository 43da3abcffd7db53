/*
 * Lists the user's departments in a RecyclerView built in code and, on a tap, turns the chosen
 * department into an open group chat. The list is loaded once in onCreate from
 * GroupManagerProvider, off the main thread. A tap calls createDeptGroup for that department; on
 * success it starts V5ChatActivity for the returned team and closes this screen.
 */
package com.drarezo.session.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.managers.GroupManagerProvider
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import com.drarezo.im.model.DepartmentGroup
import com.drarezo.log.MLog
import com.drarezo.session.adapter.DepartGroupAdapter
import com.drarezo.session.chat.V5ChatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The user's departments with their department groups: create a department's group, or open the
 * one it has.
 */
class DepartGroupActivity : McBaseActivity() {

    private val adapter = DepartGroupAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        setContentView(list)
        setToolbarTitle(R.string.p_session_depart_group_title)
        adapter.setOnActionClickListener(object : DepartGroupAdapter.OnActionClickListener {
            // Viewing and creating take the same path, so even opening an existing group goes
            // through createDeptGroup.
            override fun onViewClick(view: View, holder: DepartGroupAdapter.ViewHolder, item: DepartmentGroup) = openGroup(item)

            override fun onCreateClick(view: View, holder: DepartGroupAdapter.ViewHolder, item: DepartmentGroup) = openGroup(item)
        })
        // Loaded on the IO scheduler and delivered on the main thread. bindToLifecycle disposes
        // the load if the screen goes first, and a failure is only logged, which leaves the list
        // empty.
        GroupManagerProvider.getInstance().deptGroupList
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ adapter.setData(it) }) { MLog.e(it) }
    }

    /** The department's group, made when it has none yet, opens as a chat. */
    private fun openGroup(item: DepartmentGroup) {
        // The returned team's team_id serves as both uid and sid of the chat that opens. An error
        // is only logged, and the screen stays open.
        GroupManagerProvider.getInstance().createDeptGroup(item.deptId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ team ->
                V5ChatActivity.intent(this).uid(team.team_id).name(team.name).sid(team.team_id).appkey(team.app_key).start()
                finish()
            }) { MLog.e(it) }
    }
}
