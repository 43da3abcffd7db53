/*
 * Lists the assistants available to the user and opens the detail screen for one of them. onCreate
 * wires the adapter and pull-to-refresh, then loads the list through initData. A tapped item is
 * fetched again by id in getEmpBusinessById before PersonAssistantDetailActivity is started with
 * request code 145. When that screen finishes with result 144, the list is reloaded. A failed list
 * load hides the list and shows the network-error tip.
 */
package com.drarezo.contacts.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.eventbus.rx.transformer.ResultTransformer
import com.drarezo.contacts.adapter.PersonAssistantSettingAdapter
import com.drarezo.log.MLog
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.PersonAssistantSettingInfo
import com.drarezo.util.ResUtils
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView

class PersonAssistantSettingActivity : McBaseActivity() {
    /**
     * These getters look up the view on every access and throw if the id is missing from the
     * layout.
     */
    private val person_assistant_setting_recycle_view get() = findViewById<RecyclerView>(R.id.person_assistant_setting_recycle_view)!!
    private val refresh_layout get() = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!
    private val group_assistant_tips get() = findViewById<TextView>(R.id.group_assistant_tips)!!

    /**
     * Created in onCreate before the first initData call, so the list load has an adapter to fill.
     */
    private var personAssistantSettingAdapter: PersonAssistantSettingAdapter? = null

    override fun getActionBarTitle(): Int {
        return R.string.p_person_assistant_item_title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_person_assistant_setting_activity)
        personAssistantSettingAdapter = PersonAssistantSettingAdapter()
        person_assistant_setting_recycle_view.adapter = personAssistantSettingAdapter
        person_assistant_setting_recycle_view.layoutManager = LinearLayoutManager(this)
        initData()
        refresh_layout.setColorSchemeColors(ResUtils.getAttrColor(this, com.drarezo.contacts.R.attr.colorPrimary))
        refresh_layout.setOnRefreshListener { initData() }
        personAssistantSettingAdapter?.setOnActionClickListener(object : PersonAssistantSettingAdapter.OnActionClickListener {
            override fun onViewClick(item: PersonAssistantSettingInfo) {
                getEmpBusinessById(item)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so a 144 from any activity started here triggers a
        // reload.
        if (resultCode == 144) {
            initData()
        }
    }

    fun initData() {
        MrmSdk.getLazyInstance().getRestClient(context).getEmpAuthBusiness()
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stops the refresh spinner whether or not the response succeeded.
                    refresh_layout.isRefreshing = false
                    if (it.isSuccess) {
                        // Makes the list visible again in case errorView hid it on an earlier
                        // load.
                        person_assistant_setting_recycle_view.visibility = View.VISIBLE
                        personAssistantSettingAdapter?.setData(it.data)
                    } else {
                        errorView()
                    }
                }, {
                    refresh_layout.isRefreshing = false
                    MLog.e(it.message)
                    errorView()
                })
    }

    private fun getEmpBusinessById(personAssistantSettingInfo: PersonAssistantSettingInfo) {
        MrmSdk.getLazyInstance().getRestClient(context).getEmpBusinessById(personAssistantSettingInfo.id)
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success passes the fetched data to the detail screen; code 67004 shows the
                    // unused dialog, whose confirm reloads this list; any other code still opens
                    // the detail screen with it.data.
                    if (it.isSuccess) {
                        var intent = Intent(this, PersonAssistantDetailActivity::class.java)
                        intent.putExtra("PersonAssistantSettingInfo", it.data)
                        startActivityForResult(intent, 145)
                    } else if (it.code == 67004) {
                        PersonAssistantUnUsedDialog.showUnUsedDialog(this, object : PersonAssistantUnUsedDialog.CallBack {
                            override fun callBack() {
                                initData()
                            }

                        })
                    } else {
                        val intent = Intent(this, PersonAssistantDetailActivity::class.java)
                        intent.putExtra("PersonAssistantSettingInfo", it.data)
                        startActivityForResult(intent, 145)
                    }
                }, {
                    // On a request error the detail screen starts in id mode with the item's id
                    // and name, and shows its error tip until the user refreshes.
                    var intent = Intent(this, PersonAssistantDetailActivity::class.java)
                    intent.putExtra("assistantId", personAssistantSettingInfo.id)
                    intent.putExtra("assistantName", personAssistantSettingInfo.name)
                    startActivityForResult(intent, 145)
                    MLog.e(it.message)
                })
    }

    private fun errorView() {
        // Hides the list and shows the network-error string; the next successful initData makes
        // the list visible again.
        person_assistant_setting_recycle_view.visibility = View.GONE
        group_assistant_tips.text = resources.getString(R.string.p_session_group_network_error)
    }

}
