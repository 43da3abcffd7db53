/*
 * Lists the group types a user can create and opens the contact picker for the chosen one. On
 * create it loads the list from GroupMarkHelper.cacheGroupTypeList; when onlyCommonGroup() holds
 * it skips the screen, opening the picker with the first type and finishing. Otherwise
 * handleGroupTypes renders one card per type into either the top layout or the custom layout and
 * wires taps to toChoosePage or the department-group screen. A RefreshEvent delivered on the main
 * thread rebuilds the cards without a loading dialog. isChat is shared state: toChoosePage sets
 * it, and the click handlers read it to pick the analytics event.
 */
package com.drarezo.session.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.exmidea.R as ExmideaR
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.contacts.choose.SelectedViewModel
import com.drarezo.contacts.choose.item.UserSelectedItem
import com.drarezo.contacts.choose.SelectActionType
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.GroupTypeInfo
import com.drarezo.log.MLog
import com.drarezo.session.bean.GroupMarkHelper
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.connect.R as ConnectR
import com.branoro.glide.GlideUtil
import com.branoro.model.OrganizationUser
import com.branoro.mmp2.R
import com.jakewharton.rxbinding3.view.clicks
import app.eventbus.analytics.AnalyticsTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupTypeActivity : McBaseActivity() {
    /**
     * Set to true by toChoosePage when the launch intent carries KEY_USER; it is never reset, so
     * it stays true for the rest of this activity instance.
     */
    private var isChat = false

    companion object {
        const val KEY_HAS_DEPART = "key_has_depart"
        const val KEY_USER = "key_user"

        @JvmStatic
        fun start(context: Context, hasDepart: Boolean) {
            val intent = Intent(context, GroupTypeActivity::class.java)
            intent.putExtra(KEY_HAS_DEPART, hasDepart)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, user: OrganizationUser) {
            val intent = Intent(context, GroupTypeActivity::class.java)
            intent.putExtra(KEY_HAS_DEPART, false)
            intent.putExtra(KEY_USER, user as Serializable)
            context.startActivity(intent)
        }

        /**
         * Posted through the event bus; onEvent reacts to it by reloading the group types.
         */
        class RefreshEvent
    }

    @SuppressLint("InflateParams")
    private fun addGroupTypeCustom(groupTypeInfo: GroupTypeInfo) {
        val groupTypeCustomContent = findViewById<LinearLayout>(ConnectR.id.group_type_custom_content)
        val groupTypeItem = setGroupTypeItem(groupTypeCustomContent, groupTypeInfo)
        groupTypeItem.tag = groupTypeInfo
        // throttleFirst drops taps within 300 ms of the previous accepted one, so a double tap
        // opens only one picker.
        groupTypeItem.clicks().throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe {
            toChoosePage(groupTypeInfo)
        }
    }

    private fun getGroupTypeList(showLoading: Boolean) {
        // onCreate passes true and RefreshEvent passes false, so only the first load shows a
        // loading dialog. onFinal hides the dialog on success and on failure alike.
        GroupMarkHelper.cacheGroupTypeList(this)
            .doOnSubscribe {
                if (showLoading) {
                    showLoading(false)
                }
            }
            .compose(this.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<List<GroupTypeInfo>>(this) {
                override fun onSuccess(result: List<GroupTypeInfo>) {
                    if (GroupMarkHelper.onlyCommonGroup()) {
                        // Only the first element is used here. The screen finishes right after
                        // starting the picker, so the user returns past it.
                        toChoosePage(result[0])
                        finish()
                    } else {
                        handleGroupTypes(result)
                    }
                }

                override fun onFailed(e: Throwable) {
                    // Failures are only logged and no cards are rendered. onFinal still hides the
                    // loading dialog.
                    MLog.e(e)
                }

                override fun onFinal() {
                    hideTipsDialog()
                }

                override fun showToast(t: Throwable): Boolean {
                    return true
                }

            })
    }

    /**
     * Clearing both containers first keeps a refresh from duplicating cards. Cards are appended in
     * list order. For example, types [0, 10, 12] give one top card for 0, a top card for 10 only
     * with department access and KEY_HAS_DEPART, and a custom card for 12.
     */
    private fun handleGroupTypes(result: List<GroupTypeInfo>) {
        findViewById<LinearLayout>(ConnectR.id.group_type_custom_content).removeAllViews()
        findViewById<LinearLayout>(ConnectR.id.group_type_top_layout).removeAllViews()
        var showCustomLayout = false
        result.forEach { info ->
            when (info.type) {
                // Types 0 to 9 all render as top cards with the same handler; without group access
                // no card appears for them.
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9 -> {
                    // 普通群组
                    if (UserAppAccess.hasGroupAccess()) {
                        renderTopGroupTypeItem(info).clicks()
                            .throttleFirst(300L, TimeUnit.MILLISECONDS)
                            .doOnNext {
                                // toChoosePage runs before the isChat check, so in chat mode the
                                // very first tap already takes the chat analytics branch.
                                toChoosePage(info)
                                if (isChat) {
                                    val params = Bundle()
                                    params.putString("module_name1", "消息")
                                    params.putString("module_name2", "单聊右上角组件")
                                    params.putString("module_name3", "聊天设置")
                                    params.putString("page_name", "聊天设置")
                                    params.putString("page_eng_name", "page_setup_chat")
                                    params.putString("element_id", "click_button_commongroup")
                                    params.putString("element_content", "创建普通群")
                                    params.putString("unique_id", "10000280")
                                    AnalyticsTracker.track(
                                        "user_behavior_event",
                                        params
                                    )
                                } else
                                    report("70000037")
                            }
                            .subscribe()
                    }
                }
                10 -> {
                    // 部门群组
                    // 部门群权限
                    if (UserAppAccess.hasGroupWithDepartAccess()) {
                        if (intent.getBooleanExtra(KEY_HAS_DEPART, false)) {
                            renderTopGroupTypeItem(info).clicks()
                                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                                .doOnNext {
                                    // Opens the department-group screen directly rather than the
                                    // contact picker. The report is skipped in chat mode, but
                                    // isChat can only be true here after toChoosePage has run for
                                    // another type.
                                    val intent = Intent(activity, DepartGroupActivity::class.java)
                                    activity.startActivity(intent)
                                    if (!isChat)
                                        report("70000038")
                                }
                                .subscribe()
                        }
                    }
                }
                else -> {
                    // Flags that at least one type fell outside 0..10, so the custom section is
                    // shown below; it is hidden otherwise.
                    showCustomLayout = true
                    addGroupTypeCustom(info)
                }
            }
        }
        val groupTypeCustom = findViewById<LinearLayout>(ConnectR.id.group_type_custom)
        groupTypeCustom.visibility = if (showCustomLayout) View.VISIBLE else View.GONE
    }

    @SuppressLint("InflateParams")
    private fun renderTopGroupTypeItem(groupTypeInfo: GroupTypeInfo): View {
        val layout = findViewById<LinearLayout>(ConnectR.id.group_type_top_layout)
        return setGroupTypeItem(layout, groupTypeInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_type)
        getGroupTypeList(true)
    }

    /**
     * Only "70000037" maps to the common-group element; every other id, here only "70000038", is
     * recorded as the department-group element.
     */
    private fun report(uniqueId: String) {
        val analyticsParams = Bundle()
        analyticsParams.putString("module_name1", "插件")
        analyticsParams.putString("module_name2", "创建群组")
        analyticsParams.putString("page_name", "创建群组")
        analyticsParams.putString("page_eng_name", "page_creategroup")
        if (TextUtils.equals(uniqueId, "70000037")) {
            analyticsParams.putString("element_id", "click_button_commongroup")
            analyticsParams.putString("element_content", "普通群")
        } else {
            analyticsParams.putString("element_id", "click_button_departmentgroup")
            analyticsParams.putString("element_content", "部门群")
        }
        analyticsParams.putString("unique_id", uniqueId)
        AnalyticsTracker.track(
            "user_behavior_event",
            analyticsParams
        )
    }

    private fun setGroupTypeItem(
        container: ViewGroup,
        groupTypeInfo: GroupTypeInfo
    ): View {
        // The card is inflated without a parent, so it gets no layout params from the XML root.
        // They are built below: full width, wrap height, start and end margins from mc_px_15, and
        // a bottom margin from mc_px_10.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_group_type_card_item, null)
        val icon = view.findViewById<ImageView>(R.id.group_type_item_icon)
        // A null icon is passed as an empty string, so GlideUtil always receives a non-null path.
        GlideUtil.loadGroupHead(icon, groupTypeInfo.icon ?: "")

        view.findViewById<TextView>(R.id.group_type_item_title).text = groupTypeInfo.name
        view.findViewById<TextView>(R.id.group_type_item_subtitle).text =
            groupTypeInfo.description

        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val px15 = activity.resources.getDimension(ExmideaR.dimen.mc_px_15).toInt()
        lp.marginStart = px15
        lp.marginEnd = px15
        lp.bottomMargin = activity.resources.getDimension(ExmideaR.dimen.mc_px_10).toInt()

        container.addView(view, lp)
        return view
    }

    /**
     * The picker is set to create a group with forced multi-select. The group type travels as
     * extras: title text formatted with the type name, the numeric type, and the type id.
     */
    private fun toChoosePage(groupTypeInfo: GroupTypeInfo) {
        val chooseIntent = ChooseActivity.intent(activity)
            .actionType(SelectActionType.CREATE_GROUP)
            .supportCustomerTitle(true)
            .forceMulti(true)

        // In chat mode the conversation partner is preselected through a SelectedViewModel
        // attached to this activity, so no minimum count is set. Without KEY_USER the picker
        // requires at least two selections.
        if (intent.hasExtra(KEY_USER)) {
            isChat = true
            val user = intent.getSerializableExtra(KEY_USER) as OrganizationUser
            val multiSelect = UserSelectedItem(user)

            activity.let { it ->
                val items = mutableListOf<UserSelectedItem>()
                items.add(multiSelect)

                SelectedViewModel
                    .attachViewModelProvider(it)
                    .setSelectedItems(items, false)
            }
        } else {
            chooseIntent.minSelectedCount(2)
        }

        chooseIntent.get()
            .apply {
                putExtra(
                    "group_title",
                    getString(R.string.p_session_group_type_create_text, groupTypeInfo.name)
                )

                putExtra("group_business_type", groupTypeInfo.type)

                putExtra("group_type_id", groupTypeInfo.id)
            }.apply {
                startActivity(this)
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(
        refreshEvent: RefreshEvent
    ) {
        // Reloads silently. handleGroupTypes clears the old cards before rendering again, unless
        // onlyCommonGroup() sends the user straight to the picker.
        getGroupTypeList(false)
    }

    override fun getActionBarTitle(): Int {
        return R.string.p_session_group_create
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

}
