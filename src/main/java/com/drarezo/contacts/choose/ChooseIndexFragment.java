/*
 * Serves as the first page of the contact picker: a list of recent chats below a header of entry
 * rows for search, face-to-face group creation, department selection, organization, groups,
 * starred contacts and a send-to-self file transfer row. On the first view creation it asks
 * env().getSelectHandler() which rows to show, then installs click handlers. These handlers either
 * push another page through env().addFragment or change the selection through env(). fetchData
 * loads recent sessions on an IO thread, trims them, replaces contact placeholders with
 * organization user records, converts the sessions to SelectedItem, and appends them to the
 * adapter on the main thread. Later view creations only refresh check marks.
 */
package com.drarezo.contacts.choose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.adapter.LatestChatsAdapter;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.contacts.fragment.OrganizationFragment;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.loader.SessionQuery;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.SessionFilterType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.session.activity.PrivateGroupActivity;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.core.impl.Organization;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.AppUtil;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;
import app.im.managers.GroupManagerProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChooseIndexFragment extends McChooseFragment implements UserAppAccess.Observer {
    /**
     * Caps how many recent sessions are kept. Contact and group sessions count against the same
     * limit.
     */
    public static final int DEFAULT_MAX_RECENT_COUNT = 50;
    /**
     * Read from the "actionType" argument, and stays 0 when there are no arguments. Only the value
     * 4 makes report send analytics events.
     */
    public int actionType;
    @BindView(R.id.index_list)
    public RecyclerView indexList;
    public View searchView;
    /**
     * The views below are found in the list header inside doOnViewCreated, so they are null until
     * the first view creation.
     */
    public LinearLayout privateGroupCreateBtn;
    public LinearLayout selectDeptBtn;
    public LinearLayout organizationItem;
    public LinearLayout groupItem;
    public LinearLayout focusedItem;
    public LinearLayout fileTransferItem;
    public ImageView fileTransferCheck;
    public LatestChatsAdapter mAdapter;
    /**
     * True when there is no initial selection, or when the first initial item is not a
     * UserSelectedItem. It gates the face-to-face button and, in refreshAccess, the department
     * button.
     */
    public boolean showCreateGroupOption;
    /**
     * Assigned during the first view creation and used by fetchSessionData to tell contact
     * sessions from group sessions.
     */
    public SidManager sidManager;

    /**
     * Returns the item stored as the file transfer row's tag when one is present. Otherwise it
     * builds a new UserSelectedItem for the current user from the SDK uid, empId and appKey.
     * Because a fresh instance can be built on each call, the contains checks against the selected
     * set depend on how SelectedItem instances compare, not on identity.
     */
    private UserSelectedItem getMyselfItem() {
        UserSelectedItem fileTransFerItem = (UserSelectedItem) fileTransferItem.getTag();
        if (fileTransFerItem == null) {
            OrganizationUser file = new OrganizationUser();
            file.setUid(MucSdk.uid());
            file.setEmpId(MucSdk.empId());
            file.setAppkey(MucSdk.appKey());
            fileTransFerItem = new UserSelectedItem(file);
        }
        return fileTransFerItem;
    }

    public static ChooseIndexFragment newInstance(@NonNull Bundle bundle) {
        ChooseIndexFragment fragment = new ChooseIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Has an empty body. It is called with the inflated header before the row visibility is set.
     */
    @McAspect
    private void handleLayoutView(View headerView) {
    }

    /**
     * Sends a user_behavior_event only when actionType is 4. The module and page labels are fixed,
     * while the element id, element content and unique id come from the caller.
     */
    private void report(String moduleName, String elementId, String uniqueKey) {
        if (actionType == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "插件");
            bundle.putString("module_name2", "创建群组");
            bundle.putString("module_name3", "普通群");
            bundle.putString("page_name", "普通群");
            bundle.putString("page_eng_name", "page_commongroup");
            bundle.putString("element_id", elementId);
            bundle.putString("element_content", moduleName);
            bundle.putString("unique_id", uniqueKey);
            AnalyticsTracker.track("user_behavior_event", bundle);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actionType = getArguments().getInt("actionType");
        }
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view inflated earlier, so the list, adapter and ButterKnife binding are set
        // up only once per fragment instance.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.p_contacts_fragment_choose_index, container, false);
            ButterKnife.bind(this, fragmentView);
        }
        return fragmentView;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The full setup runs once. Later calls take the else branch and only refresh the check
        // states.
        if (isFirstLoad()) {
            // Registers this fragment as an access observer tied to its lifecycle; refreshAccess
            // is its callback.
            UserAppAccess.addObserver(getLifecycle(), this);
            indexList.setLayoutManager(new StickyHeadersLinearLayoutManager<>(getContext()));
            View headerView = getLayoutInflater().inflate(R.layout.p_contacts_recycle_header_index, indexList, false);
            searchView = headerView.findViewById(R.id.search_view);
            privateGroupCreateBtn = headerView.findViewById(R.id.private_group_create_btn);
            selectDeptBtn = headerView.findViewById(R.id.select_dept_btn);
            organizationItem = headerView.findViewById(R.id.organization_item);
            groupItem = headerView.findViewById(R.id.group_item);
            focusedItem = headerView.findViewById(R.id.focused_item);
            fileTransferItem = headerView.findViewById(R.id.file_transfer_item);
            fileTransferCheck = fileTransferItem.findViewById(com.drarezo.contacts.R.id.checkbox);
            // Only the first element of the initial set is inspected. For example, a set whose
            // first item is a user gives false, while null, an empty set, or a set whose first
            // item is a non-user item gives true.
            showCreateGroupOption = env().getOriginalSelectedItemSet() == null || env().getOriginalSelectedItemSet().isEmpty() ||
                    (env().getOriginalSelectedItemSet().iterator().hasNext() &&
                            !(env().getOriginalSelectedItemSet().iterator().next() instanceof UserSelectedItem));

            handleLayoutView(headerView);

            SelectHandler selectHandler = env().getSelectHandler();
            // The face-to-face button needs both the handler's permission and
            // showCreateGroupOption; the other rows below follow one handler flag each.
            if (selectHandler.privateGroupVisible()) {
                if (showCreateGroupOption) {
                    privateGroupCreateBtn.setVisibility(View.VISIBLE);
                } else {
                    privateGroupCreateBtn.setVisibility(View.GONE);
                }
            } else {
                privateGroupCreateBtn.setVisibility(View.GONE);
            }
            fileTransferItem.setVisibility(selectHandler.supportFileTransfer() ? View.VISIBLE : View.GONE);
            selectDeptBtn.setVisibility(selectHandler.deptVisible() ? View.VISIBLE : View.GONE);
            organizationItem.setVisibility(selectHandler.orgVisible() ? View.VISIBLE : View.GONE);
            groupItem.setVisibility(selectHandler.groupVisible() ? View.VISIBLE : View.GONE);
            focusedItem.setVisibility(selectHandler.startVisible() ? View.VISIBLE : View.GONE);

            searchView.setOnClickListener(v -> {
                V5SearchActivity.IntentBuilder builder = new V5SearchActivity.IntentBuilder(getContext());
                int type = env().onlySelectUser() ? 1 : 5;
                // Forwards the picker's mode, limits, action type and self rule, so the search
                // screen selects under the same constraints.
                Intent intent = builder.toSelect()
                    .multiSelect(env().isMultiple())
                    .minSelectedCount(env().minSelectedCount())
                    .maxSelectedCount(env().maxSelectedCount())
                    .selectActionType(env().getActionType())
                    .canChooseOwn(env().canChooseOwn())
                    .type(type)
                    .get();
                if (getArguments() != null) {
                    // Copies this page's arguments into the search intent, so the extras the
                    // picker received also reach the search screen.
                    intent.putExtras(getArguments());
                }
                // Started from the activity, not the fragment, so the result is delivered to the
                // activity under SEARCH_SELECT_RESULT_CODE.
                requireActivity().startActivityForResult(intent, ChooseEnv.SEARCH_SELECT_RESULT_CODE);
            });
            privateGroupCreateBtn.setOnClickListener(v -> {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    Bundle b = env().context().getIntent().getExtras();
                    String typeId = b.getString("group_type_id", null);
                    // An empty group type id shows the error dialog and stops before any network
                    // request is made.
                    if (TextUtils.isEmpty(typeId)) {
                        GroupMarkHelper.showTypeErrorDialog(env().context().getActivity());
                        return;
                    }
                    // The type check runs on the chat pool. The filter swallows a false answer
                    // after hiding the tips dialog and showing the error, so only a true answer
                    // opens PrivateGroupActivity. group_business_type defaults to 0, and errors
                    // are only logged.
                    ImRestHelper.getInstance().groupTypeExist(typeId).subscribeOn(AppUtil.chatPool())
                        .observeOn(AndroidSchedulers.mainThread()).filter(ok -> {
                        if (!ok) {
                            env().context().hideTipsDialog();
                            GroupMarkHelper.showTypeErrorDialog(env().context().getActivity());
                        }
                        return ok;
                    }).subscribe((ok) -> {
                        int groupBusinessType = b.getInt("group_business_type", 0);
                        Intent it = new Intent(getContext(), PrivateGroupActivity.class);
                        it.putExtra("group_business_type", groupBusinessType);
                        startActivity(it);
                    }, (e) -> MLog.e(e));
                };
                //根据是否有选择成员来决定是否需要弹出切换
                if (env().getSelectedItemSet().size() > 0) {
                    new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.p_contacts_switch_create_way)
                        .setMessage(R.string.p_contacts_switch_private_create_tip)
                        .setPositiveButton(R.string.p_contacts_action_switch_create, listener)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                } else {
                    listener.onClick(null, 0);
                }
                // The event is reported on every tap, including when the user then cancels the
                // dialog.
                report("面对面建群", "click_button_facetoface", "70000039");
            });
            selectDeptBtn.setOnClickListener(v -> {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    // Switching to department selection discards the current selection before
                    // showing the organization page in mode 3.
                    env().clearSelected();
                    ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_select_department);
                    OrganizationFragment organizationFragment = OrganizationFragment.newInstance(3);
                    env().addFragment(organizationFragment);
                };
                //根据是否有选择成员来决定是否需要弹出切换
                if (env().getSelectedItemSet().size() > 0) {
                    new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.p_contacts_switch_create_way)
                        .setMessage(R.string.p_contacts_switch_dept_create_tip)
                        .setPositiveButton(R.string.p_contacts_action_switch_create, listener)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                } else {
                    listener.onClick(null, 0);
                }
                report("选择部门建群", "click_button_departgroup", "70000041");
            });
            organizationItem.setOnClickListener(v -> {
                if (env().supportCustomTitle()) {
                    ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_organization);
                }
                // Uses mode 2 in multiple selection and mode 1 otherwise, and hands this page's
                // arguments on to the new page.
                OrganizationFragment fragment = OrganizationFragment.newInstance(env().isMultiple() ? 2 : 1);
                if (getArguments() != null) {
                    fragment.setArguments(getArguments());
                }

                env().addFragment(fragment);
                report("组织架构", "click_button_organize", "70000043");
            });
            groupItem.setOnClickListener(v -> {
                if (env().supportCustomTitle()) {
                    // When custom titles are allowed, the title depends on whether only users may
                    // be picked from the groups.
                    if (env().onlySelectUser()) {
                        ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_select_from_groups);
                    } else {
                        ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_select_my_group);
                    }
                }
                GroupsFragment groupsFragment = GroupsFragment.newInstance();
                env().addFragment(groupsFragment);
                report("群组", "click_button_group", "70000044");
            });
            focusedItem.setOnClickListener(v -> {
                if (env().supportCustomTitle()) {
                    ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_focused);
                }
                env().addFragment(SpecialContactsFragment.newInstance());
                report("星标联系人", "click_button_starperson", "70000045");
            });
            fileTransferItem.setOnClickListener(v -> {
                // In multiple mode, tapping the row toggles the self item in the selection and
                // mirrors that state in the check icon. In single mode, the self item becomes the
                // result immediately.
                if (env().isMultiple()) {
                    UserSelectedItem fileTransFerItem = getMyselfItem();
                    if (env().getSelectedItemSet().contains(fileTransFerItem)) {
                        env().removeSelected(fileTransFerItem);
                        fileTransferCheck.setSelected(false);
                    } else {
                        env().addSelected(fileTransFerItem);
                        fileTransferCheck.setSelected(true);
                    }
                } else {
                    env().setResult(getMyselfItem());
                }
            });
            setMultiMode(env().isMultiple());
            sidManager = ChatSessionManager.getInstance();
            mAdapter = new LatestChatsAdapter(env());
            // Checkbox toggles go through env().addSelected and removeSelected, and so through the
            // current select handler.
            mAdapter.setOnCheckChangeListener((holder, set, item, isCheck) -> {
                if (isCheck) {
                    env().addSelected(item);
                } else {
                    env().removeSelected(item);
                }
            });

            mAdapter.setOnItemClickListener((holder, item) -> {
                // When only users may be picked, tapping a group session opens that group's member
                // list, and the tapped member becomes the result. Any other tap returns the item
                // itself.
                if (env().onlySelectUser() && !item.isUser()) {
                    GroupMemberFragment nextFragment = GroupMemberFragment.newInstance(item.uniqueKey(), false);
                    nextFragment.setOnMemberItemClickListener((holder1, item1) -> env().setResult(item1));
                    env().addFragment(nextFragment);
                } else {
                    env().setResult(item);
                }
            });
            mAdapter.setFilterUser(env().onlySelectUser());
            // Wraps the recent chats adapter so that the header view is shown above its rows.
            HeaderAdapter headerAdapter = new HeaderAdapter(headerView, mAdapter);
            indexList.setAdapter(headerAdapter);
        } else {
            // On later view creations, checkboxes are refreshed so they reflect selection changes
            // made on other pages.
            if (env().isMultiple()) {
                mAdapter.notifyItemCheck();
            }
        }
    }

    @Override
    public void refreshAccess() {
        // Overrides the visibility set in doOnViewCreated. The department button stays visible
        // only if showCreateGroupOption, the access flag and the handler's deptVisible are all
        // true.
        if (showCreateGroupOption && UserAppAccess.hasGroupWithDepartAccess() && env().getSelectHandler().deptVisible()) {
            selectDeptBtn.setVisibility(View.VISIBLE);
        } else {
            selectDeptBtn.setVisibility(View.GONE);
        }
    }

    private void fetchSessionData() {
        Observable.fromCallable(() -> {
            List<IMSession> sessions = AidUnreadManager.getInstance().queryByAidType(0, SessionFilterType.ALL);
            List<IMSession> friends = new ArrayList<>();
            int count = 0;
            // Each session in turn is kept as a contact if it is another user with a non-empty
            // name, or kept as a group if the handler shows recent groups. Either way it is kept
            // only while fewer than 50 have been kept. For example, once 50 sessions are kept, the
            // 51st and every later one are removed whatever their type.
            for (Iterator<IMSession> iterator = sessions.iterator(); iterator.hasNext(); ) {
                IMSession session = iterator.next();
                //最多展示近期联系人最近DEFAULT_MAX_RECENT_COUNT条记录
                if (count < DEFAULT_MAX_RECENT_COUNT && sidManager.getType(session.getSid()) == SidType.CONTACT && !session.getUid().equals(MucSdk.uid()) && !TextUtils.isEmpty(session.getName())) {
                    //用户信息需要通过组织接口获取
                    friends.add(session);
                    count++;
                } else if (count < DEFAULT_MAX_RECENT_COUNT && env().getSelectHandler().showRecentGroup() && sidManager.getType(session.getSid()) == SidType.GROUPCHAT) {
                    //保留群组会话
                    count++;
                } else {
                    iterator.remove();
                }
            }
            // first holds all kept contact and group sessions in order; second holds only the
            // contact sessions that need an organization lookup.
            return new Pair<>(sessions, friends);
        }).subscribeOn(Schedulers.io()).doOnSubscribe(disposable -> {
            showLoading();
        }).map(indexListPair -> {
            // The arrays are sized to the contact count, and index i keeps each uid aligned with
            // its app key.
            String[] ids = new String[indexListPair.second.size()];
            String[] appKeys = new String[indexListPair.second.size()];
            int i = 0;
            for (IMSession session : indexListPair.second) {
                //根据最后一条消息的发送方确定对方的appKey
                try {
                    String appKey;
                    if (session.getMessage() != null) {
                        // If the last message was sent by the current user, its app_key is used;
                        // otherwise the sender's fApp is used. An empty result falls back to the
                        // SDK's own appKey.
                        if (TextUtils.equals(session.getMessage().getFId(), MucSdk.uid())) {
                            appKey = session.getMessage().getApp_key();
                        } else {
                            appKey = session.getMessage().getfApp();
                        }
                    } else {
                        appKey = null;
                    }
                    if (TextUtils.isEmpty(appKey)) {
                        appKey = MucSdk.appKey();
                    }
                    //用tag暂存是否为好友
                    OrganizationUser organizationUser = new OrganizationUser();
                    organizationUser.setUid(session.getUid());
                    organizationUser.setAppkey(appKey);
                    // The friend flag is kept as the tag of a placeholder user, which becomes the
                    // session's tag until the lookup below replaces it.
                    organizationUser.setTag(ContactBean.getInstance(getContext()).isFriend(session.getUid(), appKey));
                    session.setTag(organizationUser);
                    //查询组织信息
                    ids[i] = session.getUid();
                    appKeys[i] = appKey;
                } catch (Exception e) {
                    //nothing to do;
                }
                // i advances even when the block above throws, so later entries stay aligned and
                // the failed slot stays null.
                i++;
            }
            // The organization lookup is skipped when there are no contact sessions.
            if (i > 0) {
                try {

                    // Blocks for up to 5 seconds. A timeout or failure is logged, and the sessions
                    // then keep their placeholder tags.
                    List<OrganizationUser> users = Organization.getInstance(requireContext()).getUsers(ids, appKeys, null).toFuture().get(5, TimeUnit.SECONDS);
                    Map<String, OrganizationUser> userMap = new HashMap<>();
                    for (OrganizationUser user : users) {
                        String key = user.getUid() + "@" + user.getAppkey();
                        //过滤无效用户
                        if (user.isValidState() && !userMap.containsKey(key)) {
                            userMap.put(key, user);
                        }
                    }
                    for (Iterator<IMSession> sessionIterator = indexListPair.first.iterator(); sessionIterator.hasNext(); ) {
                        IMSession session = sessionIterator.next();
                        // A matched contact takes the organization record, which carries over the
                        // friend flag, and an unmatched contact is dropped. Sessions whose tag is
                        // not an OrganizationUser pass through unchanged.
                        if (session.getTag() instanceof OrganizationUser) {
                            OrganizationUser user = (OrganizationUser) session.getTag();
                            OrganizationUser searchUser = userMap.get(user.getUid() + "@" + user.getAppkey());
                            if (searchUser != null) {
                                searchUser.setTag(user.getTag());
                                session.setTag(searchUser);
                            } else {
                                sessionIterator.remove();
                            }
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
            return indexListPair.first;
        }).map(imSessions -> {
            //转换为对象
            List<SelectedItem> recentChats = new ArrayList<>();
            // Returns early on an empty list, which skips the local category group lookup.
            if (imSessions.isEmpty()) {
                return recentChats;
            }
            Collection<TeamInfo> allTopGroup = GroupManagerProvider.getInstance().getLocalCategoryGroupList();
            for (IMSession session : imSessions) {
                SessionQuery.decorate(session);
                session.serial();
                SessionSelectedItem recentChatItem = null;
                // A group session needs a local TeamInfo; a missing team or an exception drops
                // that session. Each team's tag records whether it appears in the local category
                // group list.
                if (sidManager.getType(session.getSid()) == SidType.GROUPCHAT) {
                    try {
                        TeamInfo teamInfo = GroupManagerProvider.getInstance().getTeam(session.getSid(), DataFetchType.LOCAL);
                        if (teamInfo == null) {
                            continue;
                        }
                        teamInfo.setTag(allTopGroup.contains(teamInfo));
                        session.setTag(teamInfo);
                        recentChatItem = new SessionSelectedItem(session);
                    } catch (Exception e) {
                        //回话对应的群可能不存在本地，忽略
                    }
                } else {
                    recentChatItem = new SessionSelectedItem(session);
                    // A contact item copies the session's tag onto itself, usually the
                    // organization user record or the placeholder.
                    recentChatItem.setTag(session.getTag());
                }
                if (recentChatItem != null) {
                    recentChats.add(recentChatItem);
                }
            }
            return recentChats;
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<List<SelectedItem>>(requireContext().getApplicationContext()) {
            @Override
            public void onSuccess(List<SelectedItem> selectedItems) throws Exception {
                mAdapter.addData(selectedItems);
            }

            @Override
            public void onFinal() {
                hideTipsDialog();
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void report(Context context, Throwable e) {
            }
        });
    }

    @Override
    public void fetchData() {
        fetchSessionData();
    }

    @Override
    public void setMultiMode(boolean multiMode) {
        // Does nothing before the fragment is attached. Turning multi mode on shows the self
        // checkbox with its current selection state, while false leaves the checkbox as it is.
        if (isAdded()) {
            if (multiMode) {
                fileTransferCheck.setImageResource(R.drawable.mc_ui_selector_checkbox);
                fileTransferCheck.setSelected(env().getSelectedItemSet().contains(getMyselfItem()));
                fileTransferCheck.setVisibility(View.VISIBLE);
            }
            // The adapter is null until the first view creation, so this and the notify methods
            // below guard against that.
            if (mAdapter != null) {
                mAdapter.setMultiple();
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem item) {
        if (mAdapter != null) {
            mAdapter.notifyItemChange(item);
        }
    }
}
