/*
 * Shows one assistant's description, instructions and a reminder switch, and saves switch changes
 * to the server. onCreate picks one of two start modes: with an "assistantId" extra it shows the
 * network-error tip and waits for a pull-to-refresh to fetch the assistant through initData;
 * otherwise it renders the PersonAssistantSettingInfo passed in the intent. initView copies the
 * loaded status into the shared status field. onBackPressed compares that field with person's
 * status to tell the caller whether anything changed.
 */
package com.drarezo.contacts.activity

import android.os.Bundle
import android.view.View
import app.eventbus.rx.transformer.ResultTransformer
import com.google.gson.Gson
import com.drarezo.log.MLog
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.BusinessEmpRequestBody
import com.drarezo.mrm.api.model.PersonAssistantSettingInfo
import com.drarezo.util.ResUtils
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView
import com.drarezo.widget.SettingOptionView
import okhttp3.MediaType
import okhttp3.RequestBody

class PersonAssistantDetailActivity : McBaseActivity() {
    /**
     * Each of these getters calls findViewById on every access and throws if the layout lacks the
     * id, so they work only after setContentView.
     */
    private val refresh_layout get() = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!
    private val person_assistant_detail_lin get() = findViewById<View>(R.id.person_assistant_detail_lin)!!
    private val person_assistant_introduce get() = findViewById<TextView>(R.id.person_assistant_introduce)!!
    private val person_assistant_skill_introduce get() = findViewById<TextView>(R.id.person_assistant_skill_introduce)!!
    private val person_assistant_chat_sticky_top get() = findViewById<SettingOptionView>(R.id.person_assistant_chat_sticky_top)!!
    private val group_assistant_tips get() = findViewById<TextView>(R.id.group_assistant_tips)!!

    private var assistantId: String? = null
    private var assistantName: String? = null
    private var person: PersonAssistantSettingInfo? = null

    /**
     * Reminder state as last set by initView or by the switch: 1 when checked, 0 otherwise.
     */
    private var status: Int = 0

    override fun onBackPressed() {
        // Result 144 is sent when status differs from the loaded person's status, e.g. loaded as 0
        // and switched on to 1. If no person was ever loaded, null differs from any Int, so 144 is
        // sent then as well.
        if (person?.status != status) {
            setResult(144)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_person_assistant_detail_activity)
        val bundle = intent.extras
        if (bundle!!.containsKey("assistantId")) {
            assistantId = intent.extras!!.getString("assistantId")
            assistantName = intent.extras!!.getString("assistantName")
            // In id mode person stays null, and initView runs only after a later initData
            // succeeds.
            showErrorVIew()
        } else {
            person = intent.getSerializableExtra("PersonAssistantSettingInfo") as PersonAssistantSettingInfo?
            assistantId = person?.id
            assistantName = person?.name
            initView()
        }
        setToolbarTitle(assistantName)
        refresh_layout.setColorSchemeColors(ResUtils.getAttrColor(this, com.drarezo.contacts.R.attr.colorPrimary))
        // Pulling down is the only trigger for initData in this screen.
        refresh_layout.setOnRefreshListener { initData() }
    }

    fun initData() {
        MrmSdk.getLazyInstance().getRestClient(context).getEmpBusinessById(assistantId)
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The spinner stops on every response; an unsuccessful one leaves the current
                    // view as it was.
                    refresh_layout.isRefreshing = false
                    if (it.isSuccess) {
                        person_assistant_detail_lin.visibility = View.VISIBLE
                        this.person = it.data
                        initView()
                    }
                }, {
                    refresh_layout.isRefreshing = false
                    MLog.e(it.message)
                })
    }

    private fun initView() {
        // Needs person to be non-null; copying status here gives onBackPressed a baseline to
        // compare against.
        status = person!!.status
        person_assistant_introduce.setText(person?.description)
        person_assistant_skill_introduce.setText(person?.instructions)
        // The reminder switch is shown only when isRemind is 1.
        person_assistant_chat_sticky_top.setVisibility(if (person != null && person?.isRemind == 1) View.VISIBLE else View.GONE)
        person_assistant_chat_sticky_top.setChecked(status == 1)
        // Each toggle updates status at once and posts it, so status follows the switch even if
        // the save later fails.
        person_assistant_chat_sticky_top.setOnCheckedChangeListener { buttonView, isChecked ->
            status = if (isChecked) 1 else 0
            setAlarm(status)
        }
    }

    /**
     * 设置消息提醒
     */
    private fun setAlarm(status: Int) {
        // Sends the assistant id and the new status as a JSON request body.
        val businessEmpRequestBody = BusinessEmpRequestBody(person?.id, status)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(businessEmpRequestBody))
        MrmSdk.getLazyInstance().getRestClient(context).saveBusinessEmpRel(body)
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Response code 67004 opens the unused dialog, whose confirm reloads the
                    // assistant through initData; any other reply is shown as a toast of its msg.
                    if (it.code == 67004) {
                        PersonAssistantUnUsedDialog.showUnUsedDialog(this, object : PersonAssistantUnUsedDialog.CallBack {
                            override fun callBack() {
                                initData()
                            }

                        })
                    } else {
                        ToastUtils.showShort(this, it.msg)
                    }
                }, {
                    MLog.e(it.message)
                    // A request error only logs and toasts; the switch and status keep the new
                    // value.
                    ToastUtils.showShort(this, "保存失败")
                })
    }

    private fun showErrorVIew() {
        // Hides the details panel and puts the network-error string into the tip view.
        person_assistant_detail_lin.visibility = View.GONE
        group_assistant_tips.text = resources.getString(R.string.p_session_group_network_error)
    }

}
