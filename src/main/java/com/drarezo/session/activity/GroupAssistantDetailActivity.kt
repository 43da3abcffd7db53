/*
 * Shows one group assistant's details and lets the user add it to the group, remove it, switch its
 * messages on or off, and reset or copy its webhook link. onCreate reads the intent extras, lays
 * out the buttons for the caller's role and starts observing the current user's membership in the
 * group. The first membership update sets the role and loads the details, and viewCreate then
 * fills the views and calls initView again with the loaded data. Each action sends a JSON request
 * through MrmSdk, shows a toast and posts a refresh or finish event on EventBus, and add and
 * remove also close the page.
 */
package com.drarezo.session.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.im.member.MemberLiveData
import app.eventbus.rx.transformer.ResultTransformer
import com.google.gson.Gson
import com.drarezo.base.BaseApplication
import com.drarezo.im.api.model.Member
import com.drarezo.log.MLog
import com.drarezo.mrm.api.MrmSdk
import com.drarezo.mrm.api.model.GroupAssistantDetailInfo
import com.drarezo.mrm.api.model.ResetAssistantHookRequestBody
import com.drarezo.mrm.api.model.SaveAssistantRequestBody
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.events.GroupAssistantFinishEvent
import com.drarezo.session.events.GroupAssistantRefreshEvent
import com.drarezo.util.ResUtils
import com.drarezo.util.RotateUtil
import com.drarezo.util.ToastUtils
import com.drarezo.widget.SettingOptionView
import com.branoro.activity.McBaseActivity
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.util.Collections

/**
 * 添加助手、查看助手公用页面
 */
class GroupAssistantDetailActivity : McBaseActivity(), Observer<Member> {

    /**
     * Mode flag from the intent: only a value equal to ACTION_ADD selects add mode, and any other
     * value, including null, is treated as show mode.
     */
    private var from:String? = null
    /**
     * Assistant id from the intent, sent unchanged in the detail, save and reset requests.
     */
    private var assistantId:String? = null
    /**
     * Stays null until the first successful detail load. initView reads its isShowWebhook flag,
     * and the notice row reads its pushMsgInstruction URL.
     */
    private var assistantDetail: GroupAssistantDetailInfo? = null
    private var groupId:String? = null
    /**
     * Starts false, is replaced by the intent extra, and is then recomputed on each membership
     * update. The shown code only ever assigns it non-null values.
     */
    private var isOwnerOrManager: Boolean? = false
    /**
     * Ensures that only the first membership update triggers a load with the loading dialog. Later
     * updates only change the role.
     */
    private var isFirstVisibility = true

    companion object {
        const val EXTRA_FROM = "from"
        const val EXTRA_NAME = "assistantName"
        const val EXTRA_ID = "id"
        const val EXTRA_GROUP_ID = "groupId"
        const val ACTION_ADD = "add"
        const val ACTION_SHOW = "show"
        const val EXTRA_MANAGER = "isOwnerOrManager"
        /**
         * The name is used only to choose the action bar title. Passing ACTION_ADD as from opens
         * add mode, and any other string opens show mode.
         */
        fun startGroupAssistantDetailActivity(context: Context, id:String?,groupId:String?, name: String, isOwnerOrManager: Boolean?, from: String) {
            val intent = Intent(context, GroupAssistantDetailActivity::class.java)
            intent.putExtra(EXTRA_ID, id)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            intent.putExtra(EXTRA_FROM, from)
            intent.putExtra(EXTRA_NAME, name)
            intent.putExtra(EXTRA_MANAGER, isOwnerOrManager)
            context.startActivity(intent)
        }
    }


    /**
     * Whether the developer section is expanded. It starts collapsed, so the arrow begins at 180
     * degrees.
     */
    private var isShowWebHook  = false

    override fun getActionBarTitle(): Int {
        // A missing or empty name gives the "add assistant" title, and any other name gives the
        // plain assistant title.
        if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_NAME))) {
            return R.string.p_session_group_setting_add_assistant
        }
        return R.string.p_session_group_setting_assistant
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_assistant_detail)
        // Must run before initView, because initView reads from and isOwnerOrManager.
        initExtra()
        // This first pass has only the intent's role and no loaded details, so the developer row
        // stays hidden until viewCreate runs initView again.
        initView()
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setColorSchemeColors(ResUtils.getAttrColor(this, com.exmidea.R.attr.colorPrimary))
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Pull to refresh reloads without the loading dialog. The spinner is cleared again by
            // viewCreate or errorView.
            getData(false)
        }
    }

    @SuppressLint("CheckResult")
    private fun getData(isShowLoading: Boolean) {
        // The request is made on the IO scheduler and shows the loading dialog on subscribe only
        // when asked. It is tied to the activity lifecycle, and its result is delivered on the
        // main thread.
        MrmSdk.getLazyInstance().getRestClient(this).getAssistantDetail(groupId, assistantId, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    if (isShowLoading) {
                        showLoading()
                    }
                }
                .compose(bindToLifecycle())
                .compose(ResultTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    // The dialog is hidden on every path, so a failed load never leaves it
                    // showing.
                    hideTipsDialog()
                    if (it.isSuccess) {
                        assistantDetail = it.data
                        viewCreate(it.data)

                    } else {
                        errorView()
                    }
                }, {
                    hideTipsDialog()
                    MLog.e(it.message)
                    errorView()
                })


    }

    /**
     * Fills the detail views from a successful response. A groupStatus of 0 shows the message
     * switch as on. Turning the switch off sends UPDATE with isShow 1, and turning it on sends
     * UPDATE with isShow 0.
     */
    private fun viewCreate(assistantDetail: GroupAssistantDetailInfo) {
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        findViewById<View>(R.id.assistant_default).visibility = View.GONE
        findViewById<LinearLayout>(R.id.assistant_detail_info).visibility = View.VISIBLE
        GlideUtil.loadRobotImgUrl(findViewById(R.id.assistant_img), assistantDetail.icon, true)
        findViewById<TextView>(R.id.assistant_title_tv).text = assistantDetail.name
        findViewById<TextView>(R.id.assistant_content_tv).text = assistantDetail.description
        findViewById<TextView>(R.id.assistant_instructions_tv).text = assistantDetail.instructions
        findViewById<TextView>(R.id.web_hook_address_tv).text = assistantDetail.webhook
        // The checked state is set before this call registers the new listener.
        findViewById<SettingOptionView>(R.id.message_show_option).setChecked(assistantDetail.groupStatus == 0)
        //设置消息是否显示或隐藏
        findViewById<SettingOptionView>(R.id.message_show_option).setOnCheckedChangeListener { _, isChecked ->
            actionAssistant(if (!isChecked) 1 else 0, "UPDATE")
        }
        // Runs initView again now that assistantDetail and the latest role are known, so the
        // developer row can follow isShowWebhook. It also sets every click listener again,
        // replacing the earlier ones.
        initView()

    }

    /**
     * Used both when the server reports failure and when the request throws. It shows the default
     * panel with the network error text and hides the details and the add button.
     */
    private fun errorView() {
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        findViewById<View>(R.id.assistant_default).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.assistant_detail_info).visibility = View.GONE
        findViewById<TextView>(R.id.add_assistant_detail).visibility = View.GONE
        findViewById<TextView>(R.id.group_assistant_tips).text = resources.getString(R.string.p_session_group_network_error)
    }

    private fun initView() {
        findViewById<TextView>(R.id.reset_link).setOnClickListener {
            val finalTitle = getString(R.string.p_session_group_assistant_reset_dialog_title)
            val finalContent = getString(R.string.p_session_group_assistant_reset_dialog_content)
            val finalConfirm = getString(R.string.p_session_group_assistant_reset_link)
            // Confirming the reset dialog resets the link using the current groupId and
            // assistantId fields.
            showInputDialog(finalTitle, finalConfirm, finalContent, View.OnClickListener {
                resetHook(groupId, assistantId)

            })
        }
        findViewById<TextView>(R.id.copy_link).setOnClickListener {
            val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the text shown on screen rather than assistantDetail.webhook, so a link that
            // was just reset is the one copied.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, findViewById<TextView>(R.id.web_hook_address_tv).text))
            ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_hook_link_copied))

        }
        findViewById<TextView>(R.id.remove_assistant).setOnClickListener {
            val finalTitle = getString(R.string.p_session_group_assistant_action_remove)
            val finalContent = getString(R.string.p_session_group_assistant_is_remove)
            val finalConfirm = getString(R.string.confirm)
            showInputDialog(finalTitle, finalConfirm, finalContent, View.OnClickListener {
                // The role is checked when confirm is pressed, so an update that arrives after the
                // page was built is still respected.
                if (isOwnerOrManager!!) {
                    actionAssistant(0, "DEL")
                }else {
                    ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_no_access))
                }


            })
        }
        //添加助手详情页
        findViewById<TextView>(R.id.add_assistant_detail).setOnClickListener {
            if (isOwnerOrManager!!) {
                actionAssistant(0, "ADD")
            }else {
                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_no_access))
            }
        }
        // In add mode only the add button is shown. In show mode an owner or manager gets the
        // remove button and, if isShowWebhook is 1, the developer row, while other members get the
        // assistant display option.
        if (TextUtils.equals(ACTION_ADD, from)) {
            findViewById<TextView>(R.id.add_assistant_detail).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.assistant_developer).visibility = View.GONE
            findViewById<TextView>(R.id.remove_assistant).visibility = View.GONE
            findViewById<SettingOptionView>(R.id.assistant_show_option).visibility = View.GONE
            findViewById<SettingOptionView>(R.id.message_show_option).visibility = View.GONE
        } else {//助手显示或隐藏以及助手详情页可以开发者设置
            findViewById<TextView>(R.id.add_assistant_detail).visibility = View.GONE
            if (isOwnerOrManager == true) {
                findViewById<RelativeLayout>(R.id.assistant_developer).visibility = if ( assistantDetail != null && assistantDetail?.isShowWebhook == 1) View.VISIBLE else View.GONE
                findViewById<SettingOptionView>(R.id.assistant_show_option).visibility = View.GONE
                findViewById<TextView>(R.id.remove_assistant).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.assistant_developer).visibility = View.GONE
                findViewById<SettingOptionView>(R.id.assistant_show_option).visibility = View.VISIBLE
                findViewById<TextView>(R.id.remove_assistant).visibility = View.GONE
            }

        }
        // This check runs after the mode branch and overrides it. For a member who is not owner or
        // manager, add and remove stay hidden in both modes and the tips text is shown.
        if (isOwnerOrManager == true) {//非群主管理员机器人助手详情页不可以移除机器人
            findViewById<TextView>(R.id.common_tips_tv).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.add_assistant_detail).visibility = View.GONE
            findViewById<TextView>(R.id.remove_assistant).visibility = View.GONE
            findViewById<TextView>(R.id.common_tips_tv).visibility = View.VISIBLE
        }

        // The arrow is set to 0 degrees when expanded and 180 when collapsed, so each pass through
        // initView matches the current flag.
        findViewById<AppCompatImageView>(R.id.assistant_developer_arrow).rotation = if (isShowWebHook) 0.0f else 180.0f
        findViewById<RelativeLayout>(R.id.assistant_developer).setOnClickListener {
            // The flag flips first, so the panel visibility and the arrow animation both use the
            // new state. The arrow animates from 180 to 0 when opening and from 0 to 180 when
            // closing.
            isShowWebHook = !isShowWebHook
            findViewById<RelativeLayout>(R.id.assistant_manager).visibility = if (isShowWebHook) View.VISIBLE else View.GONE
            if (isShowWebHook) {
                RotateUtil.rotate(findViewById(R.id.assistant_developer_arrow), 180.0f, 0.0f, 200)
            } else {
                RotateUtil.rotate(findViewById(R.id.assistant_developer_arrow), 0.0f, 180.0f, 200)
            }

        }

        findViewById<RelativeLayout>(R.id.web_hook_notice_push_detail).setOnClickListener {
            // The URL comes from the loaded details and is null if no load has succeeded yet.
            WebHelper.intent(BaseApplication.getInstance())
                    .url(assistantDetail?.pushMsgInstruction)
                    .from(1)
                    .userAgent(UserAgentType.LINK)
                    .start()
        }
    }


    /**
     * 公用请求接口
     */
    @SuppressLint("CheckResult")
    private fun actionAssistant(isShow: Int, type: String) {

        // The body holds a single relation of assistantId, isShow and type, plus the app key and
        // groupId, and Gson turns it into a JSON request body.
        val assistantStr = SaveAssistantRequestBody(Collections.singletonList(SaveAssistantRequestBody.RelList(assistantId, isShow, type)), "YOUR_APP_KEY", groupId)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(assistantStr))

        MrmSdk.getLazyInstance().getRestClient(this).saveAssistant(requestBody)
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    // UPDATE posts a refresh whatever the result. ADD posts finish on success and
                    // refresh on failure. DEL posts refresh on success and finish on failure. ADD
                    // and DEL then close the page, and any other type does nothing.
                    when(type) {
                        "UPDATE" -> {
                            EventBus.getDefault().post(GroupAssistantRefreshEvent())
                        }
                        "ADD" -> {
                            if (it.isSuccess) {
                                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_added_success))
                                EventBus.getDefault().post(GroupAssistantFinishEvent())
                            }else {
                                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_added_failed))
                                EventBus.getDefault().post(GroupAssistantRefreshEvent())
                            }
                            finish()
                        }
                        "DEL" -> {
                            if (it.isSuccess) {
                                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_removed_success))
                                EventBus.getDefault().post(GroupAssistantRefreshEvent())
                            }else {
                                ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_removed_failed))
                                EventBus.getDefault().post(GroupAssistantFinishEvent())
                            }
                            finish()
                        }
                    }

                }, {
                    // On a network error the page only shows a toast and stays open, so the user
                    // can try again.
                    ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_network_error))
                })

    }

    @SuppressLint("CheckResult")
    fun resetHook(groupId: String?,assistantId:String?) {
        // The body carries the app key, groupId and assistantId, the same ids used for the detail
        // request.
        val hookBody = ResetAssistantHookRequestBody("YOUR_APP_KEY", groupId, assistantId)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(hookBody))
        MrmSdk.getLazyInstance().getRestClient(this).resetKey(requestBody)
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_reset_link_success))
                        // The new link from the response replaces the shown text, which is what
                        // copy_link copies. assistantDetail.webhook keeps the old value until the
                        // next load.
                        findViewById<TextView>(R.id.web_hook_address_tv).text = it.data
                    }else {
                        ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_reset_link_failed))
                    }

                },{
                    ToastUtils.showShort(this, resources.getString(R.string.p_session_group_assistant_reset_link_failed))
                    MLog.e(it.message)
                })
    }


    /**
     * Builds a confirm dialog from a custom layout using the given title, body text and confirm
     * label. Cancel only dismisses it, while confirm runs the listener first and then dismisses.
     */
    private fun showInputDialog(title: String, confirm: String, content: String, listener: View.OnClickListener) {
        val inputDialogView = LayoutInflater.from(activity).inflate(R.layout.group_assistant_remove_dialog, null)
        val negativeButton = inputDialogView.findViewById<TextView>(R.id.dialog_cancel)
        val tileTV = inputDialogView.findViewById<TextView>(R.id.assistant_dialog_title)
        val positiveButton = inputDialogView.findViewById<TextView>(R.id.dialog_confirm)
        val dialogContent = inputDialogView.findViewById<TextView>(R.id.dialog_content)
        dialogContent.text = content
        tileTV.text = title
        positiveButton.text = confirm
        val alertDialog = AlertDialog.Builder(this, R.style.InputDialog)
                .setView(inputDialogView)
                .create()
        negativeButton.setOnClickListener {
            alertDialog.dismiss()
        }
        positiveButton.setOnClickListener {
            listener.onClick(it)
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun initExtra() {
        groupId = intent.getStringExtra(EXTRA_GROUP_ID)
        from = intent.getStringExtra(EXTRA_FROM)
        assistantId = intent.getStringExtra(EXTRA_ID)
        isOwnerOrManager = intent.getBooleanExtra(EXTRA_MANAGER, false)
        // The membership observer is created only when groupId is present. Without one, onChanged
        // never runs, so no detail load starts and the page keeps its first layout.
        val memberLiveData = groupId?.let { MemberLiveData(this, it, MucSdk.uid(), "YOUR_APP_KEY") }
        // The activity is both the lifecycle owner and the observer, so updates stop when it is
        // destroyed.
        memberLiveData?.observe(this, this)
    }

    override fun onChanged(member: Member?) {
        // The user counts as a manager here if the member is either the owner or a manager.
        isOwnerOrManager = member?.isOwner()!! || member.isManager()
        // Only the first update loads the details. Later updates change the role without
        // redrawing, and the new role shows on the next viewCreate.
        if (isFirstVisibility) {
            isFirstVisibility = false
            getData(true)
        }
    }
}
