/*
 * Shows a group's assistants and lets an owner or manager open one that is not yet authorized to
 * add it. onCreate reads the group id and observes the current user's membership through
 * MemberLiveData. The first membership update records whether the user is owner or manager and
 * starts the first load with a loading indicator. fetchAssistantData posts a JSON request and then
 * shows the list, an empty-state message or a network-error message. Pull-to-refresh, the dialog's
 * confirm button and a refresh event reload the list, and a finish event closes the screen.
 */
package com.drarezo.session.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.Member
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.GetAssistantRequestBody
import com.drarezo.mrm.api.model.GroupAssistantManager
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.adapter.GroupAssistantAddAdapter
import com.drarezo.session.events.GroupAssistantFinishEvent
import com.drarezo.session.events.GroupAssistantRefreshEvent
import com.drarezo.util.ResUtils
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import app.eventbus.rx.transformer.ResultTransformer
import app.im.member.MemberLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群助理信息
 */
class GroupAssistantManagerActivity : McBaseActivity(), Observer<Member> {
    /**
     * Each view is looked up again on every access, and the !! throws if the id is missing, so
     * these views can only be used after setContentView in onCreate.
     */
    private val group_assistant_setting_recycle_view get() = findViewById<RecyclerView>(R.id.group_assistant_setting_recycle_view)!!
    private val assistant_default get() = findViewById<View>(R.id.assistant_default)!!
    private val group_assistant_tips get() = findViewById<TextView>(R.id.group_assistant_tips)!!
    private val refresh_layout get() = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!
    private val group_assistant_none_tips_one get() = findViewById<View>(R.id.group_assistant_none_tips_one)!!
    private val group_assistant_none_tips_two get() = findViewById<View>(R.id.group_assistant_none_tips_two)!!
    private val group_assistant_none_tips get() = findViewById<View>(R.id.group_assistant_none_tips)!!
    private var groupId: String? = null
    /**
     * It is only compared with == true, so a null value counts as not privileged, and it stays
     * false until the first onChanged.
     */
    private var isOwnerOrManager: Boolean? = false
    private var groupAssistantAddAdapter: GroupAssistantAddAdapter? = null
    /**
     * Makes sure only the first membership update starts a load; later updates only refresh
     * isOwnerOrManager.
     */
    private var isFirstVisibility: Boolean = true

    /**
     * Only the first load from onChanged passes true; the swipe and dialog paths pass false, so no
     * extra loading overlay appears.
     */
    private fun getData(isShowLoading: Boolean) {
        if (isShowLoading) {
            this.showLoading()
        }
        this.fetchAssistantData()
    }

    /**
     * Replaces the list with the placeholder and shows msg; callers set the visibility of the
     * three tip views themselves.
     */
    private fun errorView(msg:String) {
        group_assistant_setting_recycle_view.visibility = View.GONE
        assistant_default.visibility = View.VISIBLE
        group_assistant_tips.text = msg
    }

    /**
     * Each successful load creates a new adapter and attaches the click listener again instead of
     * updating the old adapter.
     */
    private fun initView(groupAssistantManagers: List<GroupAssistantManager>) {
        group_assistant_setting_recycle_view.visibility = View.VISIBLE
        assistant_default.visibility = View.GONE
        groupAssistantAddAdapter = GroupAssistantAddAdapter()
        group_assistant_setting_recycle_view.adapter = groupAssistantAddAdapter
        group_assistant_setting_recycle_view.layoutManager = LinearLayoutManager(this)
        groupAssistantAddAdapter!!.setData(groupAssistantManagers)
        groupAssistantAddAdapter!!.setOnActionClickListener(object : GroupAssistantAddAdapter.OnActionClickListener {
            override fun onViewClick(view: View, holder: GroupAssistantAddAdapter.ViewHolder, item: GroupAssistantManager) {
                // Clicks on authorized items do nothing. An unauthorized item opens the detail
                // screen for an owner or manager, and shows the dialog for anyone else.
                if (!item.isAuth) {
                    if (isOwnerOrManager == true) {
                        val intent =
                                Intent(this@GroupAssistantManagerActivity, GroupAssistantDetailActivity::class.java)
                        // Passes the item id and group id, and marks the screen it came from as
                        // "add".
                        intent.putExtra("id",item.id);
                        intent.putExtra("groupId",groupId);
                        intent.putExtra("from", "add")
                        startActivity(intent)
                    } else {
                        showInputDialog(resources.getString(R.string.p_session_group_add_assistant_master))
                    }
                }
            }
        })
    }

    private fun showInputDialog(msg: String) {
        val inflater = LayoutInflater.from(getActivity()).inflate(R.layout.group_assistant_remove_role_dialog, null)
        val dialogConfirm = inflater.findViewById<TextView>(R.id.dialog_confirm)
        val dialogTv = inflater.findViewById<TextView>(R.id.dialog_tv)
        dialogTv.text = msg
        val dialog = AlertDialog.Builder(this, R.style.InputDialog).setView(inflater).create()
        // The dialog cannot be closed by tapping outside it, so only the confirm button closes it,
        // and that button also reloads without the loading overlay.
        dialog.setCanceledOnTouchOutside(false)
        dialogConfirm.setOnClickListener {
            getData(false)
            dialog.dismiss()
        }

        dialog.show()
    }


    fun fetchAssistantData() {
        // The body is GetAssistantRequestBody with the app key and groupId, serialized to JSON by
        // Gson; groupId is null if the starting intent had no "groupId" extra.
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val value: String = Gson().toJson(GetAssistantRequestBody("YOUR_APP_KEY", groupId))
        val annotation: RequestBody = RequestBody.create(JSON, value)
        // The request runs on the io scheduler and passes through ResultTransformer. It is bound
        // to the activity lifecycle and delivers results on the main thread, so the view updates
        // below happen on the UI thread.
        MrmSdk.getLazyInstance().getRestClient(getContext()).getUserAssistant(annotation).subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<List<GroupAssistantManager>>>(application) {
                    override fun onSuccess(result: Result<List<GroupAssistantManager>>) {
                        refresh_layout.isRefreshing=false
                        // For example, an empty list shows the "none" message with all three tip
                        // views visible, while a list with two items shows the recycler view with
                        // two rows.
                        if(result.data.isNotEmpty()){
                            initView(result.data)
                        }else{
                            errorView(resources.getString(R.string.p_session_group_assistant_none))
                            group_assistant_none_tips_one.visibility = View.VISIBLE
                            group_assistant_none_tips_two.visibility = View.VISIBLE
                            group_assistant_none_tips.visibility = View.VISIBLE
                        }
                    }

                    override fun onFailed(throwable: Throwable) {
                        refresh_layout.isRefreshing=false
                        // Hides the empty-state tips so that only the network-error message shows.
                        group_assistant_none_tips.visibility = View.GONE
                        group_assistant_none_tips_one.visibility = View.GONE
                        group_assistant_none_tips_two.visibility = View.GONE
                        errorView(resources.getString(R.string.p_session_group_network_error))
                    }

                    override fun onFinal() {
                        hideTipsDialog()
                    }
                })
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun getActionBarTitle(): Int {
        return R.string.p_session_group_setting_add_assistant
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_assistant_add_list)
        groupId = intent.getStringExtra("groupId")
        var memberLiveData: MemberLiveData? = null
        if (groupId != null) {
            val mucUid = MucSdk.uid()
            // The observer exists only when groupId was given; without one, onChanged never runs,
            // so there is no first automatic load.
            memberLiveData = MemberLiveData(this, groupId!!, mucUid, "YOUR_APP_KEY")
        }
        memberLiveData?.observe(this, this)

        refresh_layout.setColorSchemeColors(ResUtils.getAttrColor(this, com.exmidea.R.attr.colorPrimary))
        // A swipe reloads with false because the refresh spinner already shows progress; onSuccess
        // and onFailed both turn it off.
        refresh_layout.setOnRefreshListener { getData(false) }
    }

    /**
     * This EventBus handler runs on the main thread and reloads without showing the loading
     * overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAssistantRefreshEvent) {
        fetchAssistantData()
    }

    override fun onChanged(member: Member?) {
        // The user counts as privileged if they are the group owner or a manager; this decides
        // what a click on an unauthorized item does.
        isOwnerOrManager = member?.isOwner!! || member.isManager
        if (isFirstVisibility) {
            isFirstVisibility = false
            getData(true)
        }
    }


    /**
     * Closes this screen whenever a GroupAssistantFinishEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAssistantFinishEvent) {
        this.finish()
    }
}
