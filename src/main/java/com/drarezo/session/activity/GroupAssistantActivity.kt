/*
 * Shows the assistants configured for one group, with a separate empty state and a network-error
 * state. onCreate reads the group id and observes the current user's membership, and the first
 * membership emission records whether the user is owner or manager and starts the first load
 * through getData. Later reloads come from pull-to-refresh (getData), refresh events and dialog
 * confirmation (fetchData through mMcObserver), and every successful load ends in initView. The
 * shared isOwnerOrManager flag decides whether add actions open the manager screen or only show a
 * message dialog.
 */
package com.drarezo.session.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.eventbus.rx.transformer.ResultTransformer
import app.im.member.MemberLiveData
import com.exmidea.R.attr
import com.drarezo.base.BaseApplication
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.Member
import com.drarezo.log.MLog
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.GroupAssistantInfo
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.adapter.GroupAssistantAdapter
import com.drarezo.session.events.GroupAssistantFinishEvent
import com.drarezo.session.events.GroupAssistantRefreshEvent
import com.drarezo.util.ResUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.R.id as ViewIds
import com.branoro.mmp2.R
import androidx.lifecycle.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements Observer<Member> so that membership updates for the current user arrive in onChanged.
 */
class GroupAssistantActivity : McBaseActivity(), Observer<Member> {
    private var assistantInfoList: List<GroupAssistantInfo>? = null
    private var groupId: String? = null
    /**
     * Starts as false, so add actions are treated as a non-manager's until the first membership
     * emission arrives. The shown code only ever assigns non-null values.
     */
    private var isOwnerOrManager: Boolean? = false
    /**
     * Makes sure only the first membership emission triggers the initial load with a loading
     * dialog. Later emissions only update the role flag.
     */
    private var isFirstVisibility: Boolean = true
    private var groupAssistantAdapter: GroupAssistantAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_assistant_list)
        // apply returns the extra itself, so groupId receives the string while the observer is
        // registered only when the extra is non-null. Without the extra, onChanged never runs and
        // no initial load happens.
        groupId = intent.getStringExtra("groupId").apply {
            this?.let {
                MemberLiveData(this@GroupAssistantActivity, it, MucSdk.uid(), "YOUR_APP_KEY").observe(this@GroupAssistantActivity, this@GroupAssistantActivity)
            }
        }
        findViewById<SwipeRefreshLayout>(ViewIds.refresh_layout).setColorSchemeColors(ResUtils.getAttrColor(this, attr.colorPrimary))
        // Pull-to-refresh reloads without the loading dialog, because the swipe indicator already
        // shows progress.
        findViewById<SwipeRefreshLayout>(ViewIds.refresh_layout).setOnRefreshListener { getData(false) }
    }

    /**
     * EventBus delivers refresh events on the main thread, where fetchData reloads the list.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(event: GroupAssistantRefreshEvent) {
        this.fetchData()
    }

    override fun onChanged(member: Member?) {
        // Recomputed on every emission. A null member gives false, which treats the user as a
        // regular member.
        isOwnerOrManager = member?.isOwner() == true || member?.isManager() == true
        if (isFirstVisibility) {
            isFirstVisibility = false
            getData(true)
        }
    }

    override fun getActionBarTitle(): Int {
        return R.string.p_session_group_setting_assistant
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    /**
     * Hides the list and both empty-state tips and the add button, then reuses the tips container
     * to show the network error text.
     */
    private fun errorView() {
        findViewById<SwipeRefreshLayout>(ViewIds.refresh_layout).isRefreshing = false
        findViewById<LinearLayout>(ViewIds.assistant_empty_tips).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.add_assistant).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(ViewIds.refresh_layout).visibility = View.GONE
        findViewById<TextView>(ViewIds.group_assistant_none_tips_one).visibility = View.GONE
        findViewById<TextView>(ViewIds.group_assistant_none_tips_two).visibility = View.GONE
        findViewById<TextView>(ViewIds.group_assistant_tips).text = this@GroupAssistantActivity.resources.getString(R.string.p_session_group_network_error)
    }

    /**
     * Runs the request on the io scheduler and shows the loading dialog at subscription only when
     * asked. Results arrive on the main thread and are bound to the activity lifecycle. Both
     * callbacks hide the dialog. A successful result stores the list and calls initView, while an
     * unsuccessful result or a thrown error calls errorView.
     */
    private fun getData(isShowLoading: Boolean){
        MrmSdk.getLazyInstance().getRestClient(context).getByGroupId(groupId, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    if (isShowLoading) {
                        showLoading()
                    }
                }.observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .compose(ResultTransformer())
                .subscribe({
                    hideTipsDialog()
                    if (it.isSuccess) {
                        this@GroupAssistantActivity.assistantInfoList = it.data
                        initView()
                    } else {
                        errorView()
                    }
                }, {
                    hideTipsDialog()
                    errorView()
                })
    }

    /**
     * Receives the results of fetchData. Unlike the getData callbacks, it does not hide a loading
     * dialog, because fetchData never shows one.
     */
    private val mMcObserver = object : McObserver<Result<List<GroupAssistantInfo>>>(BaseApplication.getInstance()) {
        override fun report(context: Context, throwable: Throwable) {
            // Failures are shown through errorView, so nothing is reported here.
        }

        override fun onSuccess(result: Result<List<GroupAssistantInfo>>) {
            assistantInfoList = result.data
            initView()
        }

        override fun onFailed(throwable: Throwable) {
            errorView()
        }
    }

    /**
     * A non-empty list fills the RecyclerView and returns early. A null or empty list falls
     * through to one of two empty-state layouts. The add-button click handling is attached only on
     * the empty path.
     */
    private fun initView() {

        assistantInfoList?.let {
            if (it.isNotEmpty()) {
                findViewById<SwipeRefreshLayout>(ViewIds.refresh_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.assistant_empty_tips).visibility = View.GONE
                findViewById<TextView>(ViewIds.add_assistant).visibility = View.GONE

                // The adapter is rebuilt on every load, so a role change since the previous load
                // is reflected in the new rows.
                groupAssistantAdapter = isOwnerOrManager?.let { it1 -> GroupAssistantAdapter(it1) }
                groupAssistantAdapter!!.setData(it)
                findViewById<RecyclerView>(ViewIds.group_assistant_setting_recycle_view).adapter = groupAssistantAdapter
                findViewById<RecyclerView>(ViewIds.group_assistant_setting_recycle_view).layoutManager = LinearLayoutManager(this)
                groupAssistantAdapter!!.setOnActionClickListener(object : GroupAssistantAdapter.OnActionClickListener {
                    override fun onAddClick(view: View, holder: GroupAssistantAdapter.ViewHolder) {
                        // Owners and managers open the manager screen for this group, while other
                        // users only see a message dialog.
                        if (isOwnerOrManager!!) {
                            val intent = Intent(this@GroupAssistantActivity, GroupAssistantManagerActivity::class.java).apply {
                                putExtra("groupId", groupId)
                            }
                            startActivity(intent)
                        } else {
                            showInputDialog(resources.getString(R.string.p_session_group_add_assistant_master))
                        }
                    }

                    override fun onViewClick(view: View, holder: GroupAssistantAdapter.ViewHolder, item: GroupAssistantInfo) {
                        // Checks whether the tapped assistant still exists before opening it. An
                        // unsuccessful result also falls through to the detail screen.
                        MrmSdk.getLazyInstance().getRestClient(getContext()).checkAssistantStatus(groupId, item.getId(), "YOUR_APP_KEY")
                                .subscribeOn(Schedulers.io())
                                .compose(ResultTransformer())
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // A successful result carrying false means the assistant is
                                    // gone. Confirming the dialog then reloads the list through
                                    // fetchData.
                                    if (it.isSuccess && !it.data!!){
                                        showInputDialog(resources.getString(R.string.p_session_group_assistant_removed))
                                    } else {
                                        GroupAssistantDetailActivity.Companion.startGroupAssistantDetailActivity(this@GroupAssistantActivity, item.getId(), groupId, item.getName(),isOwnerOrManager,"show")
                                    }
                                },{
                                    // Opens the detail screen even when the status check fails, so
                                    // a network error does not block viewing.
                                    MLog.e(it.message)
                                    GroupAssistantDetailActivity.Companion.startGroupAssistantDetailActivity(this@GroupAssistantActivity, item.getId(), groupId, item.getName(),isOwnerOrManager,"show")
                                })
                    }

                })
                findViewById<SwipeRefreshLayout>(ViewIds.refresh_layout).isRefreshing = false
                return
            }
        }
        // Whether the layout contains ad_iv decides which empty state is used. With it, only that
        // view is shown, plus the add button for managers.
        if (findViewById<View>(R.id.ad_iv) != null) {
            findViewById<LinearLayout>(ViewIds.assistant_empty_tips).visibility = View.GONE
            findViewById<View>(R.id.ad_iv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.add_assistant).visibility = if (isOwnerOrManager == true) View.VISIBLE else View.GONE
        } else {
            findViewById<SwipeRefreshLayout>(ViewIds.refresh_layout).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.assistant_empty_tips).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.group_assistant_none_tips_one).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.group_assistant_none_tips_two).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.add_assistant).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.group_assistant_tips).text = resources.getString(R.string.p_session_group_assistant_none)
            // Overrides the VISIBLE value set two lines above, so only owners and managers see the
            // add button.
            findViewById<TextView>(ViewIds.add_assistant).visibility = if (isOwnerOrManager == true) View.VISIBLE else View.GONE
        }
        // Reattached on every empty-state load. It applies the same role check as the adapter's
        // add action.
        findViewById<TextView>(ViewIds.add_assistant).setOnClickListener {
            if (isOwnerOrManager == true) {
                val intent = Intent(this@GroupAssistantActivity, GroupAssistantManagerActivity::class.java).apply {
                    putExtra("groupId", groupId)
                }
                startActivity(intent)
                return@setOnClickListener
            }
            showInputDialog(resources.getString(R.string.p_session_group_add_assistant_master))

        }
        findViewById<SwipeRefreshLayout>(ViewIds.refresh_layout).isRefreshing = false
    }

    /**
     * Shows a modal message that cannot be dismissed by touching outside. Its confirm button
     * reloads the list before closing, which is why the assistant-removed message refreshes stale
     * rows.
     */
    fun showInputDialog(msg: String) {
        val dialogView = LayoutInflater.from((this@GroupAssistantActivity)).inflate(R.layout.group_assistant_remove_role_dialog, null)
        val okBtn = dialogView.findViewById<View>(R.id.dialog_confirm) as TextView
        dialogView.findViewById<View>(R.id.dialog_tv).let { (it as TextView).text = msg }
        val dialog = AlertDialog.Builder((this@GroupAssistantActivity), R.style.InputDialog)
                .setView(dialogView)
                .create()
        dialog.setCanceledOnTouchOutside(false)
        okBtn.setOnClickListener({
            fetchData()
            dialog.dismiss();
        })
        dialog.show()
    }


    /**
     * Skips the request entirely when groupId is null. It differs from getData in showing no
     * loading dialog and in routing results through mMcObserver.
     */
    fun fetchData(){
        groupId?.let { it1 ->
            MrmSdk.getLazyInstance().getRestClient(context).getByGroupId(it1, "YOUR_APP_KEY")
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle<Result<List<GroupAssistantInfo>>>())
                    .compose(ResultTransformer())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(mMcObserver)
        }
    }


    /**
     * A finish event closes this screen from elsewhere in the app, delivered on the main thread.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(event: GroupAssistantFinishEvent) {
        finish()
    }

}
