/*
 * Shows and edits the apps attached to one group, identified by the "sid" intent extra, as a
 * four-column grid of added apps plus a list of all apps. onCreate reads the sid and calls
 * afterView, which builds both adapters, registers team listeners and loads the member list into
 * GroupAppBean.member. That member decides whether the menu's done action appears, and the action
 * either enters edit mode or saves. Both adapters are filled from GroupAppBean caches: admin data
 * while editing, shown and user data otherwise. Adapter events then move items between the lists,
 * open search or enter edit mode.
 */
package com.drarezo.session.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.exception.ImExceptionConsumer
import com.drarezo.im.api.listener.TeamListener
import com.drarezo.im.api.listener.TeamManagerListener
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.log.MLog
import com.drarezo.session.adapter.GroupAppAdapter
import com.drarezo.session.bean.GroupAppBean
import com.drarezo.util.ToastUtils
import com.drarezo.util.setSafeOnClickListener
import com.branoro.activity.McBaseActivity
import com.branoro.bean.ErrorTipBean
import com.branoro.connect.R.id as ViewIds
import com.branoro.map.sdk.model.GroupAppInfo
import com.branoro.mmp2.R
import com.branoro.utils.AppUtil
import com.drarezo.util.ResUtils
import app.widget.list.touch.ItemMoveCallback
import app.im.managers.GroupManagerProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class GroupAppActivity : McBaseActivity() {
    private lateinit var addedAdapter: GroupAppAdapter
    private lateinit var allAdapter: GroupAppAdapter

    /**
     * Set once in onCreate before afterView runs, and read by the adapters, the listeners and
     * every GroupAppBean cache lookup, so it must be assigned first.
     */
    private lateinit var sid: String

    /**
     * Adapters are created before the listeners are registered and before the first refreshMembers
     * call, because later callbacks and menu code read addedAdapter.
     */
    private   fun afterView() {
        initAddedLayout()
        initAllLayout()
        // Team callbacks are filtered by comparing teamId with sid, so events for other groups are
        // ignored.
        MIMClient.listener(object : TeamListener {
            override fun creatorChange(oldOwner: String, newOwner: String, teamId: String) {
                if (TextUtils.equals(teamId, sid)) {
                    refreshMembers(false)
                }
            }

            override fun created(teamInfo: TeamInfo) {
            }

            override fun dismissed(from: String?, appkey: String?, teamId: String?, teamName: String?) {
                if (TextUtils.equals(teamId, sid)) {
                    finish()
                }
            }

            override fun infoChange(teamInfo: TeamInfo) {
                if (TextUtils.equals(teamInfo.team_id, sid)) {
                }
            }

            override fun membersAdded(adds: List<String>, teamId: String, sender: String,
                                      appKeys: List<String>, nickNames: List<String>) {
                if (TextUtils.equals(sid, teamId)) {
                }
            }

            override fun quit(teamId: String, from: String, operator: String, nickName: String) {
                if (TextUtils.equals(sid, teamId)) {
                    // If the user who left is the current user, the page closes; any other
                    // departure only reloads members, which also refreshes the menu.
                    if (TextUtils.equals(from, MIMClient.getUsername())) {
                        finish()
                    } else {
                        refreshMembers(false)
                    }
                }
            }
        }).lifecycle(lifecycle).register()
        MIMClient.listener(object : TeamManagerListener {
            // Manager changes pass true, so only GroupAppBean.member is updated and the menu and
            // page refresh in refreshMembers' doFinally are skipped.
            override fun add(teamId: String?, from: String?, uids: Array<String>?, appkeys: Array<String>?, nickNames: Array<String>?) {
                if (TextUtils.equals(teamId, sid)) {
                    refreshMembers(true)
                }
            }

            override fun remove(teamId: String?, from: String?, uids: Array<String>?,
                                appkeys: Array<String>?, nickNames: Array<String>?) {
                if (TextUtils.equals(teamId, sid)) {
                    refreshMembers(true)
                }
            }
        }).lifecycle(lifecycle).register()
        // The initial load passes false, so the menu is rebuilt once the member role is known.
        showLoading(false)
        refreshMembers(false)
        GroupAppBean.create(GroupAppBean.From.MANAGE_PAGE)
            .sid(sid)
            .bind(this)
    }

    /**
     * Leaves edit mode without saving: it posts the toggled edit flag, puts the added list back
     * into view mode and reloads both lists from the non-edit caches.
     */
    private val resetListener: () -> Unit = {
        GroupAppAdapter.postEditEvent(!addedAdapter.isEditMode())
        addedAdapter.mode = GroupAppAdapter.VIEW_TYPE_IN_ADDED
        refreshAdapters()
        invalidateOptionsMenu()
    }

    /**
     * The toggled edit flag is posted before the menu is invalidated and the lists reload, so
     * refreshAdapters sees edit mode and reads the admin cache.
     */
    private   fun doEditMode() {
        GroupAppAdapter.postEditEvent(!addedAdapter.isEditMode())
        addedAdapter.mode = GroupAppAdapter.VIEW_TYPE_IN_ADDED_EDITED
        invalidateOptionsMenu()
        refreshAdapters()
    }

    private   fun doCancel() {
        val member = GroupAppBean.member
        // A save prompt appears only when the edit differs from the cache and the member is null
        // or not a group member; otherwise edits are dropped through resetListener.
        if (editDataChanged() && (member == null || !member.isGroupMember)) {
            AlertDialog.Builder(this)
                .setMessage(R.string.p_session_group_app_save_tips)
                .setPositiveButton(R.string.save) { dialog, which -> doUpdate() }
                .setNegativeButton(R.string.p_session_group_app_no_save) { dialog, which -> finish() }
                .create().show()
        } else {
            resetListener()
        }
    }

    private   fun doUpdate() {
        // When the member is known and isGroupMember is true, no save is attempted; the dialog
        // closes the page on OK.
        if (GroupAppBean.member != null && GroupAppBean.member?.isGroupMember == true) {
            showNotGroupManagerDialog(null)
            return
        }
        if (editDataChanged()) {
            // Saves the whole added list, header item included.
            GroupAppBean.save(context, sid, addedAdapter.data)
                .doOnSubscribe { showLoading(false) }
                .subscribe({ it ->
                    if (it.isSuccess) {
                        // On success the page leaves edit mode and asks GroupAppBean to refresh
                        // this page for the sid.
                        val listener = {
                            GroupAppAdapter.postEditEvent(!addedAdapter.isEditMode())
                            addedAdapter.mode = GroupAppAdapter.VIEW_TYPE_IN_ADDED
                            invalidateOptionsMenu()
                            GroupAppBean.refreshInGroupAppPage(this, sid)
                        }
                        listener()
                    } else {
                        hideTipsDialog()
                        // Only these five codes get a dialog, with text from ErrorTipBean; the
                        // dialog closes the page on OK. Any other failure shows a short toast with
                        // the server message.
                        if (it.getCode() == 60001 || it.getCode() == 60002 ||
                            it.getCode() == 59201 || it.getCode() == 59202 ||
                            it.getCode() == 59203) {
                            val tip = ErrorTipBean.getErrorMsg(activity, it.getCode().toString(), it.msg)
                            showNotGroupManagerDialog(tip)
                        } else {
                            ToastUtils.showShort(context, it.msg)
                        }
                    }
                }, {
                    // A stream error hides the tips dialog, shows a network error toast and logs
                    // the throwable.
                    hideTipsDialog()
                    ToastUtils.showShort(context, getString(R.string.p_app_card_net_work_error))
                    MLog.e(it)
                })
        } else {
            resetListener()
        }
    }

    /**
     * The comparison uses identity (!==), so a list with the same content in new object instances
     * counts as changed. Example: adapter [header, A, B] against cache [A, B] gives equal sizes,
     * and each position holds the same object, so the result is false. Dragging to [header, B, A]
     * puts B against A at index 0, so the result is true. With no cache entry and only the header,
     * 0 equals 0, so the result is false.
     */
    private   fun editDataChanged(): Boolean {
        //首项不参与比较，数量或顺序与缓存不同即视为已修改
        val data = addedAdapter.data
        val addedData: MutableList<GroupAppInfo> = ArrayList()
        var index = 0
        for (info in data) {
            if (index++ == 0) {
                continue
            }
            addedData.add(info)
        }

        val adminApps = GroupAppBean.cacheAdminData[sid]
        val oldAddedData: List<GroupAppInfo>? = adminApps?.addedUserWidgets
        val addedCountChanged = addedData.size != (if (oldAddedData == null) 0 else oldAddedData.size)
        if (addedCountChanged) {
            return true
        }

        //内容顺序改变
        if (oldAddedData != null && oldAddedData.isNotEmpty()) {
            for (i in oldAddedData.indices) {
                if (addedData[i] !== oldAddedData[i]) {
                    return true
                }
            }
        }
        return false
    }

    override fun getActionBarTitle(): Int {
        return R.string.p_session_group_app
    }

    private   fun initAddedLayout() {
        val isEditMode = intent.getBooleanExtra("isEditMode", false)
        // The starting mode comes from the "isEditMode" extra set by start.
        val mode = if (isEditMode) GroupAppAdapter.VIEW_TYPE_IN_ADDED_EDITED else GroupAppAdapter.VIEW_TYPE_IN_ADDED
        addedAdapter = GroupAppAdapter(this, mode, sid, isEditMode)
        val manager = GridLayoutManager(this, 4)
        // Out-of-range spans are clamped to the full row. Example: with 4 columns, an item span of
        // -1 or 6 fills the whole row, and a span of 1 takes one cell.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val spanSize = addedAdapter.getItemSpanSize(position)
                return if (spanSize < 0 || spanSize > manager.spanCount) {
                    manager.spanCount
                } else {
                    spanSize
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.added_list).layoutManager = manager
        findViewById<RecyclerView>(ViewIds.added_list).isNestedScrollingEnabled = false
        val dragCallback: ItemTouchHelper.Callback = object : ItemMoveCallback(addedAdapter) {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Positions with no item get zero movement flags, so they can be neither dragged
                // nor swiped.
                return if (addedAdapter.getItem(viewHolder.adapterPosition) == null) {
                    ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                } else {
                    super.getMovementFlags(recyclerView, viewHolder)
                }
            }

            override fun isLongPressDragEnabled(): Boolean {
                // Long-press drag works only while editing and when the adapter reports drag
                // support.
                return addedAdapter.isEditMode() && addedAdapter.supportDrag()
            }
        }
        val touchHelper = ItemTouchHelper(dragCallback)
        touchHelper.attachToRecyclerView(findViewById<RecyclerView>(ViewIds.added_list))
        findViewById<RecyclerView>(ViewIds.added_list).adapter = addedAdapter
        // The first refresh uses null; real data arrives through refreshAdapters.
        addedAdapter.refresh(null)
    }

    private   fun initAllLayout() {
        val isEditMode = intent.getBooleanExtra("isEditMode", false)
        allAdapter = GroupAppAdapter(this, GroupAppAdapter.VIEW_TYPE_IN_ALL, sid, isEditMode)
        // The all-apps list is a plain vertical list. It is shown only in edit mode, as set in
        // onPrepareOptionsMenu.
        findViewById<RecyclerView>(ViewIds.all_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.all_list).adapter = allAdapter
        findViewById<RecyclerView>(ViewIds.all_list).isNestedScrollingEnabled = false
        allAdapter.refresh(null)
    }

    private   fun refreshAdapters() {
        val addedData: List<GroupAppInfo> = ArrayList()
        val allData: MutableList<GroupAppInfo> = ArrayList()

        // The lists are filled on the chat pool and applied on the main thread in doFinally, so
        // the views are updated even if the callable throws.
        Observable.fromCallable {
            if (addedAdapter.isEditMode()) {
                GroupAppBean.cacheAdminData[sid]?.run { this.addedUserWidgets?.let { (addedData as ArrayList).addAll(it) } }
                GroupAppBean.cacheAdminData[sid]?.run { this.notAddedUserWidgets?.let { allData.addAll(it) } }
            } else {
                GroupAppBean.shownData[sid]?.run { (addedData as ArrayList).addAll(this) }
                GroupAppBean.userAppsData[sid]?.run { allData.addAll(this) }
            }
        }.compose(bindToLifecycle())
            .subscribeOn(AppUtil.chatPool())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // When both sources are empty the scroll view is hidden and the adapters keep
                // their old data.
                if (addedData.isEmpty() && allData.isEmpty()) {
                    findViewById<NestedScrollView>(ViewIds.scrollview).visibility = View.GONE
                } else {
                    findViewById<NestedScrollView>(ViewIds.scrollview).visibility = View.VISIBLE
                    addedAdapter.refresh(addedData)
                    allAdapter.refresh(allData)
                }
            }
            .subscribe()
    }

    private   fun refreshMembers(onlyRefreshMember: Boolean) {
        // Members are fetched with DataFetchType.LOCAL_REMOTE on the IO scheduler.
        Observable.fromCallable { GroupManagerProvider.getInstance().getMembers(sid, DataFetchType.LOCAL_REMOTE) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .doFinally {
                // This runs whether the fetch succeeds or fails, so the menu is rebuilt even when
                // no member is found.
                if (!onlyRefreshMember) {
                    invalidateOptionsMenu()
                    GroupAppBean.refreshInGroupAppPage(this, sid)
                }
            }
            .subscribe(Consumer { it: List<Member?> ->
                if (it.isNotEmpty()) {
                    // The member becomes the entry whose account matches the current username, or
                    // null if none matches. An empty list leaves the previous member unchanged.
                    GroupAppBean.member = it.firstOrNull { it?.account == MIMClient.getUsername() }
                }
            }, object : ImExceptionConsumer() {
                override fun onError(errorCode: String, errorMsg: String) {
                    MLog.e("errorCode:$errorCode errorMsg:$errorMsg")
                }
            })
    }

    /**
     * 不支持分组用户操作提示
     */
    private   fun showNotGroupManagerDialog(msg: String?) {
        var str = msg
        // A null or blank message falls back to the default text. The dialog cannot be cancelled,
        // so OK, which finishes the page, is the only way out.
        if (msg.isNullOrBlank()) {
            str = getString(R.string.p_session_group_app_not_owner_manager)
        }
        AlertDialog.Builder(activity)
            .setMessage(str)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, which -> finish() }
            .show()
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // In edit mode, back goes through doCancel, which may prompt to save, instead of closing
        // the page.
        if (addedAdapter.isEditMode()) {
            doCancel()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_app)
        // A missing extra gives an empty sid, which is then used as the key for every cache lookup
        // and team comparison.
        sid = getIntent()?.getStringExtra("sid") ?: ""
        // The navigation button is routed to onBackPressed, so in edit mode it acts as the cancel
        // button.
        getNavigationButton().setSafeOnClickListener { this.onBackPressed() }

        afterView()
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val member = GroupAppBean.member
        // The menu is inflated only for an owner or manager. Until refreshMembers sets the member,
        // no menu is shown.
        if (member != null && (member.isOwner || member.isManager)) {
            menuInflater.inflate(R.menu.p_session_group_app_menu, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapters' onDestroy is called after the activity's own teardown.
        addedAdapter.onDestroy()
        allAdapter.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppBean.Companion.RefreshEvent) {
        // The added list is made visible before reloading. hideTipsDialog closes any dialog left
        // open by a save.
        findViewById<RecyclerView>(ViewIds.added_list).visibility = View.VISIBLE
        hideTipsDialog()
        refreshAdapters()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A single action_done item both enters edit mode and saves, depending on the adapter's
        // current mode.
        if (item.itemId == R.id.action_done) {
            if (addedAdapter.isEditMode()) {
                doUpdate()
            } else {
                doEditMode()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        getToolbar()?.let { toolbar ->
            toolbar.post {
                val tv_done = getToolbar()?.findViewById<TextView>(R.id.action_done)
                val member = GroupAppBean.member
                val canShow = member != null && (member.isOwner || member.isManager)
                if (!canShow) {
                    tv_done?.visibility = View.GONE
                } else {
                    tv_done?.setTextColor(Color.parseColor("#2496FF"))
                    tv_done?.setTypeface(null, Typeface.NORMAL)
                    tv_done?.invalidate()
                }
                // Edit mode turns the navigation button into a text-only cancel button and shows
                // the all-apps list. View mode restores the navigation icon from the theme
                // attribute, clears the text and hides that list.
                if (addedAdapter.isEditMode()) {
                    tv_done?.text = getString(R.string.action_done)
                    getNavigationButton()?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    getNavigationButton()?.setText(R.string.app_cancel)
                    setToolbarTitle(R.string.p_session_group_app)
                    findViewById<RecyclerView>(ViewIds.all_list).visibility = View.VISIBLE
                } else {
                    tv_done?.text = getString(R.string.p_session_group_app_manage)
                    getNavigationButton()?.setCompoundDrawablesWithIntrinsicBounds(
                        ResUtils.getAttrDrawable(toolbar.context,
                            com.exmidea.R.attr.navigationIcon), null, null, null)
                    getNavigationButton()?.setText("")
                    setToolbarTitle(R.string.p_session_group_app)
                    findViewById<RecyclerView>(ViewIds.all_list).visibility = View.GONE
                }
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.ItemAddEvent) {
        // Item 0 of each adapter is rebound on every add. The item is appended only if no added
        // entry has the same widgetId, so a repeated event does nothing.
        addedAdapter.notifyItemChanged(0)
        allAdapter.notifyItemChanged(0)
        if (addedAdapter.data.firstOrNull { it.widgetId == event.info.widgetId } == null) {
            addedAdapter.data.add(event.info)
            addedAdapter.notifyItemInserted(addedAdapter.data.size - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.ItemRemoveEvent) {
        addedAdapter.notifyItemChanged(0)
        allAdapter.notifyItemChanged(0)
        // The removed item is put back at the end of the all-apps list unless an entry with the
        // same widgetId is already there. This handler does not touch addedAdapter's data.
        if (allAdapter.data.firstOrNull { it.widgetId == event.info.widgetId } == null) {
            allAdapter.data.add(event.info)
            allAdapter.notifyItemInserted(allAdapter.data.size - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.EditModeClickEvent) {
        doEditMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.SearchClickEvent) {
        // The search page gets the current mode and both adapters' data lists.
        val isEdit = addedAdapter.isEditMode()
        val onlyAdded = addedAdapter.data
        val onlyAll = allAdapter.data
        GroupAppSearchActivity.start(sid, isEdit, onlyAdded, onlyAll)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, sid: String, isEdit: Boolean) {
            val i = Intent(context, GroupAppActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            i.putExtra("sid", sid)
            i.putExtra("isEditMode", isEdit)
            context.startActivity(i)
        }
    }
}
