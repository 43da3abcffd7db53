/*
 * Shows the members of one group, identified by the intent's sid, as a letter-sectioned list with
 * a search header and an index sidebar, and lets the user manage the group according to the mode
 * the screen was opened in. onCreate maps the entry mode to an adapter edit mode; the toolbar
 * menu, the navigation button and member clicks all switch on that edit mode, and the manage sheet
 * can change it at run time. Member data lives in the shared MemberUserLiveData cache: getData
 * refetches it, while search, IM listener callbacks and deletions edit or filter it and pass it
 * through handleData, which sorts it off the main thread and hands it to refreshView. Team and
 * manager listeners are registered against the activity lifecycle and react only to events whose
 * group id equals sid.
 */
package com.drarezo.session.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.contacts.choose.SelectActionType;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.model.Member;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.bean.MemberUserLiveData;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.adapter.GroupMemberAdapter;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;
import com.branoro.widget.Sidebar;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.GroupManagerProvider;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * <p>说明：群成员界面</p>
 */
public class GroupMemberActivity extends McBaseActivity {
    /**
     * Intent extra holding the group id. It is stored in sid, which every listener compares
     * against before acting.
     */
    public static final String EXTRA_SID = "sid";
    public static final String EXTRA_IS_COCO_GROUP = "isCoCoGroup";
    public static final String EXTRA_IS_DEPART_GROUP = "isDepartGroup";
    public static final String EXTRA_ENTER_MODE = "mode";
    /**
     * Values for EXTRA_ENTER_MODE. onCreate maps 2 and 3 to EditMode.NORMAL, 4 to TRANSFER and 5
     * to MANAGER_SET2; any other value, MODE_CHAT_AT included, reaches the default branch and
     * finishes the activity.
     */
    public static final int MODE_CHAT_AT = 1;
    public static final int MODE_GROUP_SETTING_MEMBER = 2;
    public static final int MODE_GROUP_SETTING_MANAGER = 3;
    public static final int MODE_TRANSFER = 4;
    public static final int MODE_GROUP_MANAGER = 5;
    @BindView(R.id.sidebar)
    public Sidebar sidebar;
    @BindView(R.id.dialog_tv)
    public TextView dialogTv;
    @BindView(com.exmidea.R.id.empty_layout)
    public View emptyLayout;
    @BindView(R.id.group_member_list)
    public StickyListHeadersListView stickyListHeadersListView;
    public EditText searchTv;
    /**
     * Starts true and is set to false by the creatorChange listener when ownership passes between
     * other members; once false, tapping a member in transfer mode only shows a toast.
     */
    public boolean transAble = true;
    /**
     * Group id read from EXTRA_SID; passed to the fetch, save, remove, add-member and transfer
     * calls, and used to filter the IM callbacks.
     */
    public String sid;
    /**
     * Raw entry mode from the intent, defaulting to 0 when the extra is absent.
     */
    @IntRange(from = 0, to = 3)
    public int enterMode;
    public GroupMemberAdapter mAdapter;
    public boolean isDepartGroup;
    public boolean isCocoGroup;
    /**
     * Reusable buffer of members matched by search; search clears it on every call and hands a
     * copy to handleData.
     */
    public ArrayList<Member> searchResult;

    @Override
    public int getActionBarTitle() {
        return R.string.group_member_title;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard on every touch event reaching the window, including scrolls and
        // taps on the list, before normal dispatch continues.
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        ButterKnife.bind(this);
        // The extras are read before the adapter mode is chosen and before afterViews, which
        // starts the first fetch using sid.
        sid = getIntent().getStringExtra(EXTRA_SID);
        enterMode = getIntent().getIntExtra(EXTRA_ENTER_MODE, 0);
        isDepartGroup = getIntent().getBooleanExtra(EXTRA_IS_DEPART_GROUP, false);
        isCocoGroup = getIntent().getBooleanExtra(EXTRA_IS_COCO_GROUP, false);
        mAdapter = new GroupMemberAdapter();
        // Example: an intent with mode 4 gives EditMode.TRANSFER, so onCreateOptionsMenu inflates
        // no menu and member taps ask to transfer the group instead of opening a card.
        switch (enterMode) {
            case MODE_GROUP_SETTING_MEMBER:
                mAdapter.setEditMode(GroupMemberAdapter.EditMode.NORMAL);
                break;
            case MODE_GROUP_SETTING_MANAGER:
                mAdapter.setEditMode(GroupMemberAdapter.EditMode.NORMAL);
                break;
            case MODE_TRANSFER:
                mAdapter.setEditMode(GroupMemberAdapter.EditMode.TRANSFER);
                break;
            case MODE_GROUP_MANAGER:
                mAdapter.setEditMode(GroupMemberAdapter.EditMode.MANAGER_SET2);
                break;
            default:
                finish();
                break;
        }
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt on each supportInvalidateOptionsMenu or invalidateOptionsMenu call,
        // so the toolbar title, the navigation button look and the actions always follow the
        // adapter's current edit mode.
        switch (mAdapter.getEditMode()) {
            case NORMAL:
                // The manage action appears only once the current member is known, is not a plain
                // group member and the group is not a department group; before getData completes
                // it stays hidden until the menu is invalidated again.
                if (MemberUserLiveData.getCurrentMember() != null
                        && !MemberUserLiveData.getCurrentMember().isGroupMember()
                        && !isDepartGroup) {
                    getMenuInflater().inflate(R.menu.group_member_manage, menu);
                }
                setToolbarTitle(R.string.p_session_group_setting_member);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getAttrDrawable(this, com.exmidea.R.attr.navigationIcon), null, null, null);
                getNavigationButton().setText("");
                return true;
            case MEMBER_DEL:
                getMenuInflater().inflate(R.menu.group_member_manage_del, menu);
                // The delete action's title carries the number of selected rows; for example,
                // three checked members render as the delete string formatted with 3, and
                // onCheckChange invalidates the menu so the count follows each check.
                menu.findItem(R.id.action_manage_del).setTitle(getString(R.string.p_session_group_setting_member_delete, mAdapter.getSelectedItems().size()));
                setToolbarTitle(R.string.p_session_group_setting_delete_member);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getNavigationButton().setText(R.string.p_session_group_setting_cancel);
                return true;
            case MANAGER_SET:
            case MANAGER_SET2:
                getMenuInflater().inflate(R.menu.group_member_set_manager, menu);
                setToolbarTitle(R.string.p_session_group_setting_set_manager);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getNavigationButton().setText(R.string.p_session_group_setting_cancel);
                return true;
            case TRANSFER:
                setToolbarTitle(R.string.p_session_group_member_transfer);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getNavigationButton().setText(R.string.p_session_group_setting_cancel);
                return true;
            default:
                break;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean prepareMenu = super.onPrepareOptionsMenu(menu);
        if (getToolbar() == null) {
            return prepareMenu;
        }
        // 工具栏布局完成后再为菜单文字着色
        getToolbar().post(() -> {
            // Runs after the toolbar's pending layout, once the inflated menu's action views can
            // be found by id; each view is null-checked because the matching menu is inflated only
            // in its own mode.
            switch (mAdapter.getEditMode()) {
                case NORMAL: {
                    TextView actionView = getToolbar().findViewById(R.id.action_manage);
                    if (actionView != null) {
                        actionView.setTextColor(ContextCompat.getColor(getContext(), com.exmidea.R.color.mc_actionbarTitleColor));
                    }
                }
                break;
                case MEMBER_DEL: {
                    TextView actionView = getToolbar().findViewById(R.id.action_manage_del);
                    if (actionView != null) {
                        actionView.setTextColor(ContextCompat.getColor(getContext(), com.exmidea.R.color.R06));
                    }
                }
                break;
                case MANAGER_SET2:
                case MANAGER_SET: {
                    TextView actionView = getToolbar().findViewById(R.id.action_manage_save);
                    if (actionView != null) {
                        actionView.setTextColor(ContextCompat.getColor(getContext(), com.exmidea.R.color.A06));
                    }
                }
                break;
                default:
                    break;
            }
        });
        return prepareMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_manage:
                // Nothing happens when the current member is still unknown; the menu item is
                // consumed either way.
                if (MemberUserLiveData.getCurrentMember() != null) {
                    // For a group flagged as CoCo, management is handed off to openCocoGroup after
                    // a confirmation dialog instead of the local action sheet.
                    if (isCocoGroup) {
                        new AlertDialog.Builder(GroupMemberActivity.this)
                                .setMessage(R.string.p_session_group_setting_coco_dialog)
                                .setPositiveButton(R.string.p_session_group_setting_coco, (dialog, which) -> {
                                    CocoHelperKt.openCocoGroup(GroupMemberActivity.this, sid, MemberUserLiveData.getCurrentMember(), "edit");
                                })
                                .setNegativeButton(R.string.back, null)
                                .show();
                    } else {
                        report("管理", "click_button_manage", "10000260", "");
                        // Only the owner gets the set-manager option; invite and delete are
                        // offered to anyone who can see the manage action, so the sheet has two or
                        // three rows.
                        List<Integer> list = new ArrayList<>();
                        if (MemberUserLiveData.getCurrentMember() != null && MemberUserLiveData.getCurrentMember().isOwner()) {
                            list.add(R.string.p_session_group_setting_set_manager);
                        }
                        list.add(R.string.p_session_group_setting_invite_new);
                        list.add(R.string.p_session_group_setting_delete_member);
                        McActionSheet.ListAdapter<Integer> adapter = new McActionSheet.ListAdapter<Integer>(list) {
                            @Override
                            public String getTitle(Context context, Integer value) {
                                return context.getString(value);
                            }

                            @Override
                            public void onBindViewHolder(@NonNull McActionSheet.ItemHolder holder, int position) {
                                super.onBindViewHolder(holder, position);
                                // The delete row is tinted with the R06 color and every other row
                                // with A06, matching the color the delete action gets in
                                // onPrepareOptionsMenu.
                                if (getOption(position) == R.string.p_session_group_setting_delete_member) {
                                    holder.option.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.exmidea.R.color.R06));
                                } else {
                                    holder.option.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.exmidea.R.color.A06));
                                }
                            }
                        };

                        adapter.setOnItemClickListener(new McActionSheet.OnItemClickListener<Integer>() {
                            @Override
                            public void onItemClick(McActionSheet actionSheet, McActionSheet.ItemHolder holder, Integer item) {
                                // Switching to MANAGER_SET or MEMBER_DEL goes through resetMode,
                                // which clears the old selection and rebuilds the menu so the save
                                // or delete action appears.
                                if (item == R.string.p_session_group_setting_set_manager) {
                                    mAdapter.setEditMode(GroupMemberAdapter.EditMode.MANAGER_SET);
                                    resetMode();
                                    report("管理_设置管理员", "click_button_setupmanager", "10000261", "");
                                } else if (item == R.string.p_session_group_setting_invite_new) {
                                    addMember();
                                    report("管理_邀请新成员", "click_button_addgroupmember", "10000262", "");
                                } else if (item == R.string.p_session_group_setting_delete_member) {
                                    mAdapter.setEditMode(GroupMemberAdapter.EditMode.MEMBER_DEL);
                                    resetMode();
                                    report("管理_删除群成员", "click_button_deletemember", "10000263", "");
                                }
                            }
                        });

                        new McActionSheet.Builder()
                                .setAdapter(adapter)
                                .build()
                                .show(getSupportFragmentManager());
                    }
                }
                return true;
            case R.id.action_manage_del:
                deleteMembers();
                return true;
            case R.id.action_manage_save:
                // Saves the adapter's manager choices on the io scheduler with the loading dialog
                // shown until the stream ends; failures are only logged and the screen stays in
                // its edit mode.
                mAdapter.saveManagers(sid)
                        .subscribeOn(Schedulers.io())
                        .compose(bindToLifecycle())
                        .doOnSubscribe(disposable -> showLoading())
                        .doFinally(this::hideTipsDialog)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tempList -> {
                            ToastUtils.showShort(getContext(), R.string.p_session_group_member_manager_set_success);
                            // MANAGER_SET2 is only reached by opening the screen in
                            // MODE_GROUP_MANAGER, so success closes the screen; MANAGER_SET came
                            // from the manage sheet, so success returns to the normal list and
                            // resetNormalMode refetches it.
                            if (mAdapter.getEditMode() == GroupMemberAdapter.EditMode.MANAGER_SET2) {
                                finish();
                            } else {
                                resetNormalMode();
                            }
                        }, e -> MLog.e("handleManagerChange error" + e.getMessage()));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void deleteMembers() {
        // With nothing checked, only a toast is shown and no confirmation dialog opens.
        if (!mAdapter.getSelectedItems().isEmpty()) {
            showRemoveMemberDialog();
        } else {
            ToastUtils.showShort(getContext(), R.string.p_session_group_member_select_none);
        }
    }

    /**
     * 群设置界面获取群成员列表接口
     */
    private void getData() {
        // Loading is shown on subscribe and hidden in doFinally on success or error; the result is
        // drawn on the main thread and the menu is rebuilt, because the manage action depends on
        // the current member read from the same cache.
        MemberUserLiveData.fetch(this, sid, true)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideTipsDialog)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        members -> {
                            refreshView(members);
                            // Invalidating here lets onCreateOptionsMenu see the freshly fetched
                            // current member.
                            supportInvalidateOptionsMenu();
                        },
                        MLog::e);
    }

    private void handleData(List<Member> members, boolean fromSearch) {
        // Sorts on the app pool and draws on the main thread; bindToLifecycle drops the result if
        // the activity is destroyed first.
        Observable.just(members)
                .subscribeOn(AppUtil.appPool())
                .filter(cacheMembers -> {
                    // Empty input from a search-driven call is checked against the whole cache;
                    // when that is also empty, an empty list is posted to the main thread so the
                    // empty view shows, and the filter stops the stream.
                    if (cacheMembers.isEmpty() && fromSearch) {
                        cacheMembers = MemberUserLiveData.getCacheMembers();
                    }
                    if (cacheMembers.isEmpty()) {
                        new Handler(getMainLooper()).post(() -> refreshView(new ArrayList<>()));
                    }
                    return !cacheMembers.isEmpty();
                })
                .compose(bindToLifecycle())
                .map(MemberUserLiveData.INSTANCE::sortMembers)
                .doFinally(this::hideTipsDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            refreshView(result);
                            supportInvalidateOptionsMenu();
                        },
                        MLog::e);
    }

    private void resetMode() {
        // Clearing the selection and invalidating the menu together reset the delete count in the
        // title to zero when a new edit mode starts.
        mAdapter.notifyDataSetChanged();
        mAdapter.getSelectedItems().clear();
        supportInvalidateOptionsMenu();
    }

    private void resetNormalMode() {
        // Leaving MANAGER_SET refetches the list, because saving managers changes roles the cached
        // rows show; leaving any other mode just clears the selection and redraws the current
        // rows.
        if (mAdapter.getEditMode() == GroupMemberAdapter.EditMode.MANAGER_SET) {
            mAdapter.setEditMode(GroupMemberAdapter.EditMode.NORMAL);
            getData();
        } else {
            mAdapter.setEditMode(GroupMemberAdapter.EditMode.NORMAL);
            mAdapter.getSelectedItems().clear();
            mAdapter.notifyDataSetChanged();
            supportInvalidateOptionsMenu();
        }
    }

    private void showRemoveMemberDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.p_session_group_setting_delete_member)
                .setMessage(R.string.p_session_group_setting_delete_member_msg)
                .setPositiveButton(R.string.p_session_confirm_delete, (dialog, which) -> {
                    // The account list is built on the main thread before the request so the
                    // success handler can match cache entries and adapter rows by account.
                    List<MemberSelectedItem> selectedLists = mAdapter.getSelectedItems();
                    final List<String> uidList = new ArrayList<>();
                    for (MemberSelectedItem m : selectedLists) {
                        uidList.add(m.getMember().getAccount());
                    }
                    // removeMembers runs on the app pool with parallel arrays of accounts and app
                    // keys indexed alike; for two selected rows both arrays have length 2.
                    Observable.just(selectedLists)
                            .subscribeOn(AppUtil.appPool())
                            .map(members -> {
                                String[] uids = new String[members.size()];
                                String[] appkeys = new String[members.size()];
                                for (int i = 0; i < members.size(); i++) {
                                    uids[i] = members.get(i).getMember().getAccount();
                                    appkeys[i] = members.get(i).getMember().getAccountApp();
                                }
                                return GroupManagerProvider.getInstance().removeMembers(sid, MucSdk.uid(), uids, appkeys, ConnectApplication.getInstance().getLastName());
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(success -> {
                                // Only a true result prunes the cache and the adapter; whatever
                                // the outcome, the doFinally step below returns the screen to
                                // normal mode.
                                if (success) {
                                    for (Iterator<Member> iterator = MemberUserLiveData.getCacheMembers().iterator(); iterator.hasNext(); ) {
                                        if (uidList.contains(iterator.next().getAccount())) {
                                            iterator.remove();
                                        }
                                    }
                                    // Adapter rows are matched by avatarKey against the collected
                                    // accounts, and the cache above by getAccount.
                                    for (Iterator<MemberSelectedItem> iterator = mAdapter.getItems().iterator(); iterator.hasNext(); ) {
                                        if (uidList.contains(iterator.next().avatarKey())) {
                                            iterator.remove();
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            })
                            .doFinally(GroupMemberActivity.this::resetNormalMode)
                            .subscribe(Functions.emptyConsumer(), MLog::e);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void afterViews() {
        searchResult = new ArrayList<>();
        ((TextView) emptyLayout.findViewById(com.exmidea.R.id.empty_tv)).setText(R.string.p_search_no_result_tip);
        // The search bar is added as a list header so it scrolls with the rows; focus is blocked
        // for the wrapped list's descendants.
        stickyListHeadersListView.getWrappedList().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        McSearchView searchView = (McSearchView) getLayoutInflater().inflate(R.layout.view_mc_gray_common_search, stickyListHeadersListView.getWrappedList(), false);
        searchView.setInputEnable(true);
        searchTv = searchView.getEditText();
        stickyListHeadersListView.setDivider(null);
        stickyListHeadersListView.setDividerHeight(0);
        stickyListHeadersListView.addHeaderView(searchView);
        stickyListHeadersListView.setAdapter(mAdapter);
        stickyListHeadersListView.setVerticalScrollBarEnabled(false);
        // When a new section header sticks, the sidebar highlights that header's text, or "#" when
        // the header is not a TextView.
        stickyListHeadersListView.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) -> {
            if (header instanceof TextView) {
                sidebar.setLetter(((TextView) header).getText().toString());
            } else {
                sidebar.setLetter("#");
            }
        });
        sidebar.setOnTouchingChangedListener(s -> {
            // Only the first character of the touched sidebar entry is looked up; -1 means the
            // adapter has no section for it, and the list does not move.
            int position = mAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                stickyListHeadersListView.setSelection(position);
            }
        });

        mAdapter.setGroupMemberClick(new GroupMemberAdapter.GroupMemberClick() {
            @Override
            public void onMemberClick(View view, int position, MemberSelectedItem member) {
                onMemberClickInSetting(member);
                report("个人信息", "click_button_personnal", "10000317", "");
            }

            @Override
            public void onCheckChange(View view, int position, MemberSelectedItem member, boolean isChecked) {
                // Checking or unchecking a row rebuilds the menu, refreshing the delete count in
                // MEMBER_DEL mode.
                GroupMemberActivity.this.invalidateOptionsMenu();
            }
        });
        searchTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the query, even down to spaces, restores the full cached list at once,
                // without waiting for the debounced search below.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    handleData(MemberUserLiveData.getCacheMembers(), true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Only the text left after 500 ms without typing is searched, so fast typing triggers one
        // search; empty text is skipped here because the TextWatcher above handles it.
        RxTextView.textChanges(searchTv)
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if (!TextUtils.isEmpty(charSequence)) {
                            search(charSequence);
                        }
                    }
                });
        sidebar.setDialog(dialogTv);
        getData();
        //点击toolbar的返回按钮,根据不同的编辑模式切换到特定状态
        //有编辑状态切换到普通模式,普通模式执行返回动作
        RxView.clicks(getNavigationButton())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(click -> {
                    // Taps within 500 ms of the previous one are ignored. MEMBER_DEL and
                    // MANAGER_SET fall back to the normal list; NORMAL, TRANSFER and MANAGER_SET2
                    // close the screen.
                    switch (mAdapter.getEditMode()) {
                        case MEMBER_DEL:
                        case MANAGER_SET:
                            resetNormalMode();
                            break;
                        default:
                            finish();
                            break;
                    }
                });
        MIMClient.registerListener(getLifecycle(), new TeamManagerListener() {
            @Override
            public void add(String groupId, String adminId, String[] accounts, String[] appkeys, String[] nickNames) {
                // Promotes the matching cached member to manager in place and re-sorts through
                // handleData, without a network fetch.
                List<Member> tempCacheMembers = MemberUserLiveData.getCacheMembers();
                if (TextUtils.equals(groupId, sid)) {
                    for (int i = 0; i < tempCacheMembers.size(); i++) {
                        // Only accounts[0] is checked, so accounts must hold at least one entry.
                        if (accounts[0].equals(tempCacheMembers.get(i).getAccount())) {
                            tempCacheMembers.get(i).becomeManager();
                        }
                    }
                    handleData(tempCacheMembers, true);
                }
            }

            @Override
            public void remove(String groupId, String adminId, String[] accounts, String[] appkeys, String[] nickNames) {
                // Mirror of add: the matching cached member is demoted back to a plain group
                // member before the list is redrawn.
                List<Member> tempCacheMembers = MemberUserLiveData.getCacheMembers();
                if (TextUtils.equals(groupId, sid)) {
                    for (int i = 0; i < tempCacheMembers.size(); i++) {
                        if (accounts[0].equals(tempCacheMembers.get(i).getAccount())) {
                            tempCacheMembers.get(i).becomeGroupMember();
                        }
                    }
                    handleData(tempCacheMembers, true);
                }
            }
        });

        MIMClient.registerListener(getLifecycle(), new TeamListener() {
            @Override
            public void dismissed(final String account, final String appKey, final String tid, String teamName) {
                if (TextUtils.equals(tid, sid)) {
                    finish();
                }
            }

            @Override
            public void creatorChange(String oldAccount, String newAccount, String tid) {
                if (TextUtils.equals(tid, sid)) {
                    // When this user was the old owner, the screen shows a success toast, calls
                    // updateNetDiskInfo and closes; otherwise the two affected members swap roles
                    // in the cache and further transfers from this screen are blocked.
                    if (TextUtils.equals(oldAccount, MIMClient.getUsername())) {
                        ToastUtils.showShort(getContext(), R.string.p_session_group_member_transfer_success);
                        updateNetDiskInfo(sid, oldAccount);
                        finish();
                    } else {
                        List<Member> tempCacheMembers = MemberUserLiveData.getCacheMembers();
                        for (int i = 0; i < tempCacheMembers.size(); i++) {
                            if (oldAccount.equals(tempCacheMembers.get(i).getAccount())) {
                                tempCacheMembers.get(i).becomeGroupMember();
                            }
                            if (newAccount.equals(tempCacheMembers.get(i).getAccount())) {
                                tempCacheMembers.get(i).becomeOwner();
                            }
                        }
                        transAble = false;
                        handleData(tempCacheMembers, true);
                    }
                }
            }

            @Override
            public void membersAdded(List<String> pluids, String sid, String sender, List<String> appkey, List<String> nickNames) {
                if (TextUtils.equals(sid, GroupMemberActivity.this.sid)) {
                    try {
                        // pluids, appkey and nickNames must line up by index. A shorter list throws,
                        // the throw is caught and logged, and the members added before it stay in
                        // the cache without a refetch.
                        for (int i = 0; i < pluids.size(); i++) {
                            Member bizMember = new Member();
                            bizMember.setAccount(pluids.get(i));
                            bizMember.setAccountApp(appkey.get(i));
                            bizMember.setNick_in_team(nickNames.get(i));
                            MemberUserLiveData.getCacheMembers().add(bizMember);
                        }
                        // After the new members are appended to the cache, a full fetch replaces
                        // the list, so the rows shown come from the server.
                        getData();
                    } catch (Exception e) {
                        MLog.e(e);
                    }

                }
            }

            @Override
            public void quit(String tid, final String uid, String operator, String nickName) {
                // A leave event for the signed-in user closes the screen, compared by the last uid
                // the app context stored.
                if (TextUtils.equals(tid, sid) && TextUtils.equals(uid, getAppContext().getLastUid())) {
                    //如果我就是要离开的用户，那么动作可以简单粗暴一点～～～
                    finish();
                } else if (TextUtils.equals(tid, sid)) {
                    //否则从缓存中移除离开的成员
                    Observable.just(uid)
                            .map(id -> {
                                // Only the first cached member with the leaving account is
                                // removed; the true or false result lets the filter skip the
                                // redraw when that account was not cached.
                                List<Member> cacheMembers = MemberUserLiveData.getCacheMembers();
                                for (Iterator<Member> iterator = cacheMembers.iterator(); iterator.hasNext(); ) {
                                    if (TextUtils.equals(iterator.next().getAccount(), uid)) {
                                        iterator.remove();
                                        return true;
                                    }
                                }
                                return false;
                            })
                            .filter(removed -> removed)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(removed -> handleData(MemberUserLiveData.getCacheMembers(), true))
                            .subscribe();
                }
            }
        });
    }

    private void addMember() {
        // Every current member becomes a compact selection of account and app key, so the chooser
        // starts with the existing members already selected.
        Observable<ArrayList<SelectedItem>> userLists = Observable.fromCallable(() -> {
            List<Member> cacheMembers = MemberUserLiveData.getCacheMembers();
            ArrayList<SelectedItem> baseToBizContacts = new ArrayList<>(cacheMembers.size());
            for (Member cacheMember : cacheMembers) {
                baseToBizContacts.add(UserSelectedItem.compact(cacheMember.getAccount(), cacheMember.getAccountApp()));
            }
            return baseToBizContacts;
        });

        userLists
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<ArrayList<SelectedItem>>(getContext()) {
                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                    }

                    @Override
                    public void onSuccess(@NonNull ArrayList<SelectedItem> chooseItems) {
                        // The preselection is stored in the shared SelectedViewModel before
                        // ChooseActivity starts, opened in ADD_MEMBER mode with multi-select
                        // forced on for this sid.
                        SelectedViewModel.attachViewModelProvider(GroupMemberActivity.this.getActivity()).setSelectedItems(chooseItems, false);
                        ChooseActivity.intent(GroupMemberActivity.this.getActivity())
                                .actionType(SelectActionType.ADD_MEMBER)
                                .forceMulti(true)
                                .supportCustomerTitle(true)
                                .sid(sid)
                                .start();
                    }
                });
    }

    /**
     * 点击成员：转让模式下确认转让群，其他模式打开成员名片
     *
     * @param selectedItem 被点击的成员
     */
    private void onMemberClickInSetting(MemberSelectedItem selectedItem) {
        List<Integer> cacheOpenItems = mAdapter.getOpenItems();
        List<SwipeLayout> openLayouts = mAdapter.getOpenLayouts();
        // While any swipe row is open, a tap only closes all open rows and does nothing else; a
        // list holding AdapterView.INVALID_POSITION (-1) counts as no open rows.
        if (cacheOpenItems != null && !cacheOpenItems.isEmpty() && !cacheOpenItems.contains(AdapterView.INVALID_POSITION)) {
            //如果已打开的Item中存在未关闭的,遍历全部关闭
            for (int i = 0; i < openLayouts.size(); i++) {
                if (openLayouts.get(i) != null) {
                    openLayouts.get(i).close(true);
                }
            }
            return;
        }
        if (selectedItem == null) {
            return;
        }
        if (mAdapter.getEditMode() == GroupMemberAdapter.EditMode.TRANSFER) {
            // In transfer mode the user's own row and a screen where ownership has already passed
            // to another member are both rejected with a toast before any dialog.
            if (selectedItem.getMember().getAccount().equals(MucSdk.uid())) {
                ToastUtils.showShort(this, getString(R.string.mc_hit_can_choose_you_self));
                return;
            }
            if (!transAble) {
                ToastUtils.showShort(this, getString(R.string.mc_hit_not_master_any_more));
                return;
            }
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.p_session_group_member_transfer_group)
                    .setMessage(getString(R.string.p_session_group_member_transfer_msg, selectedItem.name()))
                    .setPositiveButton(R.string.ok, (d, which) -> {
                        // Confirming transfers from the last stored uid and name to the tapped
                        // member, with sendMessage false.
                        transferManager(sid, getAppContext().getLastUid(),
                                getAppContext().getLastName(),
                                selectedItem.getMember().getAccount(), selectedItem.getMember().getAccountApp(), false);
                        report("转让群", "click_button_transfergroup", "10000271", "确定");
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            report("转让群", "click_button_transfergroup", "10000271", "取消");
                        }
                    })
                    .show();
        } else {
            // Outside transfer mode a tap opens the member's card, identified by account and app
            // key.
            Intent intent = new Intent(getContext(), V5VCardActivity.class);
            intent.putExtra("uid", selectedItem.getMember().getAccount());
            intent.putExtra("appkey", selectedItem.getMember().getAccountApp());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void transferManager(final String groupId, final String sourceUid, final String sourceName, final String toUid,
                                 final String toAppKey, final boolean sendMessage) {
        // The transfer call runs on the app pool and its result is ignored; errors surface as a
        // toast with the error's description, and the creatorChange listener registered in
        // afterViews closes the screen when this user's ownership moves.
        Observable.fromCallable(() -> GroupManagerProvider.getInstance()
                .transferManager(groupId, sourceUid, sourceName, toUid, toAppKey, sendMessage))
                .subscribeOn(AppUtil.appPool())
                .compose(bindToLifecycle())
                .subscribe(Functions.emptyConsumer(), new ImExceptionConsumer() {
                    @Override
                    public void onError(String name, String desc) {
                        ToastUtils.showShort(getContext(), desc);
                    }
                });
    }

    /**
     * 将传入的群成员列表在页面上展示
     *
     * @param membersFromServer 群成员列表
     */
    private void refreshView(Collection<MemberSelectedItem> membersFromServer) {
        // Replaces all adapter rows; when the count is zero the empty layout, whose text
        // afterViews set to the no-search-result tip, is shown.
        hideTipsDialog();
        mAdapter.setItems(membersFromServer);
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        String[] sections = (String[]) mAdapter.getSections();
        // The sidebar is 30 dp wide and 20 dp tall per section, centered at the end edge; for
        // example, 6 sections give a 30 x 120 dp sidebar, converted to pixels by dp2px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SizeUtils.dp2px(this, 30), SizeUtils.dp2px(this, 20) * sections.length);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sidebar.setLayoutParams(params);
        sidebar.setLetters(sections);
        sidebar.setLetter("#");
    }

    @McAspect
    private void updateNetDiskInfo(String sid, String currentAcct) {
    }

    private void report(String name, String eleId, String unique, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "群聊右上角组件");
        bundle.putString("module_name3", "群设置");
        bundle.putString("module_name4", "群成员");
        bundle.putString("page_name", "群成员");
        bundle.putString("page_eng_name", "page_groupmember");
        bundle.putString("element_id", eleId);
        bundle.putString("element_content", name);

        // ext_info is added only for a non-empty content argument, such as the confirm or cancel
        // label of the transfer dialog.
        if (!TextUtils.isEmpty(content)) {
            bundle.putString("ext_info", content);
        }
        bundle.putString("unique_id", unique);
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    private void search(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }
        // The buffer is cleared first so results from an earlier query never carry over.
        searchResult.clear();
        // Matches against all cached members, not the adapter's items, which after an earlier
        // search hold only that search's results.
        List<MemberSelectedItem> allMembers = MemberUserLiveData.INSTANCE.sortMembers(MemberUserLiveData.getCacheMembers());
        // A null sorted list is treated as zero members, leaving the result empty.
        int size = allMembers == null ? 0 : allMembers.size();
        for (int i = 0; i < size; i++) {
            MemberSelectedItem member = allMembers.get(i);
            // Matching is a case-insensitive substring test on the display name or the unique key;
            // for example, the query "an" matches a member named "Annie".
            if (StringsKt.contains(member.name(), charSequence, true)
                    || StringsKt.contains(member.uniqueKey(), charSequence, true)) {
                searchResult.add(member.getMember());
            }
        }
        // A copy is passed because searchResult is cleared on the next search while handleData is
        // still working. fromSearch is false, so zero matches show the empty view instead of
        // falling back to the whole cache.
        handleData(new ArrayList<>(searchResult), false);
    }
}
