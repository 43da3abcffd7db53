/*
 * Shows a company's organization tree as a drill-down list, either for browsing people or for
 * picking users or departments inside a choose flow. fetchData resolves a starting department,
 * which is a given dept id or the department of a resolved user. It fills a horizontal breadcrumb
 * of departments in the list header and loads the children of the last crumb into the main list.
 * Tapping a department row or a breadcrumb calls spreadDept, which swaps the list cursor and keeps
 * per-department scroll state in mStateMap, while scrolling near the end pulls further pages
 * through mStorage. mBuilder and mStorage are created in fetchData, so navigation, paging and
 * spreadDept rely on it having run first.
 */
package com.drarezo.contacts.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.drarezo.base.BaseApplication;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.adapter.OrganizationAdapter;
import com.drarezo.contacts.adapter.OrganizationTitleAdapter;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.widget.McSearchView;
import com.branoro.ConnectApplication;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.core.impl.Organization;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.PagerUserData;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.error.PageNotFoundException;
import com.branoro.rest.result.OrgObserver;
import com.branoro.widget.watermark.WaterContainer;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.sysconfig.SysConfigManager;
import app.chat.WaterMarkHelperKt;
import app.eventbus.analytics.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.drarezo.widget.dialog.McTipsDialog;

public class OrganizationFragment extends McChooseFragment implements UserAppAccess.Observer {

    /**
     * Modes are compared by order: every mode below MODE_SELECT_DEPT loads members and
     * sub-departments through getChildrenCursorObservable, while MODE_SELECT_DEPT loads child
     * departments only.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SELECT_SINGLE_USER = 1;
    public static final int MODE_SELECT_USER = 2;
    public static final int MODE_SELECT_DEPT = 3;

    @BindView(R.id.org_list)
    public RecyclerView orgList;

    @BindView(com.exmidea.R.id.search)
    public McSearchView searchView;

    public RecyclerView nodeTitle;

    /**
     * Set through newInstance(int) and read when the adapter is built and on every load.
     */
    public int mMode = MODE_NORMAL;
    public OrganizationAdapter mAdapter;
    public OrganizationTitleAdapter mTitleAdapter;
    public OrgRequestHeaderBuilder mBuilder;

    /**
     * The department whose children are shown; spreadDept compares it by reference and the paging
     * listener casts it to OrganizationDepart.
     */
    public OrganizationNode mCurrentNode;
    /**
     * When set, fetchData navigates here instead of to mCurrentUser.
     */
    public String navDeptId;

    public int mContactsType;

    public LinearLayoutManager mLinearLayoutManager;

    public OrganizationUser mCurrentUser;

    /**
     * Cleared by notifyDataSetChanged whenever the selection count is back to the size of the
     * original selection.
     */
    public final HashSet<String> mSelectAllDeptIdSet = new HashSet<>();

    /**
     * Saved LinearLayoutManager state per department, filled by spreadDept just before it leaves a
     * department.
     */
    public final ArrayMap<String, Parcelable> mStateMap = new ArrayMap<>(8);

    /**
     * Zeroes every animation duration and turns off change animations, so swapping a cursor or
     * calling notifyDataSetChanged redraws rows in place instead of cross-fading them.
     */
    private void closeAnim(RecyclerView rv) {
        RecyclerView.ItemAnimator itemAnimator = rv.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public static OrganizationFragment newInstance(int mode) {
        OrganizationFragment fragment = new OrganizationFragment();
        fragment.mMode = mode;
        return fragment;
    }

    /**
     * Starts at this user's department, since fetchData passes it to navigateTo when no dept id
     * was set; mMode stays MODE_NORMAL.
     */
    public static OrganizationFragment newInstance(OrganizationUser data) {
        OrganizationFragment fragment = new OrganizationFragment();
        fragment.mCurrentUser = data;
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in fragmentView and reused when the view is created again, so
        // ButterKnife binds only on the first inflation.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.p_contacts_fragment_organization, container, false);
            ButterKnife.bind(this, fragmentView);
        }
        return fragmentView;
    }

    /**
     * Takes priority over mCurrentUser in fetchData, so it must be called before fetchData runs;
     * returns this for chaining.
     */
    public OrganizationFragment deptId(String deptId) {
        navDeptId = deptId;
        return this;
    }

    @SuppressWarnings("RestrictedApi")
    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // contactsType is passed to every Organization query; getInt yields 0 when the argument is
        // absent.
        if (getArguments() != null) {
            mContactsType = getArguments().getInt("contactsType");
        }
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        orgList.setLayoutManager(mLinearLayoutManager);

        // The breadcrumb RecyclerView lives in a header view that HeaderAdapter places above the
        // organization rows, so it scrolls with the list.
        View headerView = getLayoutInflater().inflate(R.layout.p_contacts_recycle_header_organization, orgList, false);
        nodeTitle = headerView.findViewById(R.id.node_title);
        mTitleAdapter = new OrganizationTitleAdapter();
        // A breadcrumb tap removes the entry at the tapped position when more than one entry
        // exists, then loads that department; spreadDept ignores it if it is already shown.
        mTitleAdapter.setOnItemClickListener((view1, position, item) -> {
            if (mTitleAdapter.getItemCount() > 1) {
                mTitleAdapter.remove(position);
            }
            OrganizationDepart info = (OrganizationDepart) item;
            spreadDept(info, null);
        });
        nodeTitle.setAdapter(mTitleAdapter);

        final LinearLayoutManager titleLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        nodeTitle.setLayoutManager(titleLayoutManager);
        //设置用户访问权限
        UserAppAccess.addObserver(getLifecycle(),this);

        mAdapter = new OrganizationAdapter(mMode, env());
        mAdapter.setOnItemClickListener(new OrganizationAdapter.OnItemClickListener() {
            @Override
            public void onCheckChange(RecyclerView.ViewHolder holder, @NonNull SelectedItem selectedItem, boolean checked) {
                // Check box changes are mirrored into the shared env() selection set.
                if (checked) {
                    env().addSelected(selectedItem);
                } else {
                    env().removeSelected(selectedItem);
                }
            }

            @Override
            public void onClick(RecyclerView.ViewHolder holder, OrganizationNode node, @Nullable SelectedItem selectedItem) {
                // A non-null selectedItem means the row is a pickable item, so the tap completes
                // the choice through env().setResult instead of navigating.
                if (selectedItem != null) {
                    env().setResult(selectedItem);
                } else if (node instanceof OrganizationDepart) {
                    // The breadcrumb entry is appended only in the continuation, which spreadDept
                    // runs after the children loaded, so a failed load leaves the breadcrumb
                    // unchanged.
                    spreadDept((OrganizationDepart) node, () -> {
                        hideTipsDialog();
                        mTitleAdapter.add((OrganizationDepart) node);
                        nodeTitle.smoothScrollToPosition(mTitleAdapter.getItemCount());
                    });
                } else {
                    // Any other node opens its contact card after an analytics event for viewing a
                    // profile is tracked; user nodes also pass their appkey and dept id.
                    Bundle bundle = new Bundle();
                    bundle.putString("module_name1", "通讯录");
                    bundle.putString("module_name2", "组织架构");
                    bundle.putString("page_name", "组织架构");
                    bundle.putString("unique_id", "20000036");
                    bundle.putString("page_eng_name", "page_organiza");
                    bundle.putString("element_id", "click_button_personnal");
                    bundle.putString("element_content", "查看个人资料");
                    AnalyticsTracker.track("user_behavior_event", bundle);
                    Intent intent = new Intent(getContext(), V5VCardActivity.class);
                    intent.putExtra("uid", node.getOrgId());
                    if (node instanceof OrganizationUser) {
                        intent.putExtra("appkey", ((OrganizationUser) node).getAppkey());
                        intent.putExtra("deptId", ((OrganizationUser) node).getDeptId());
                    }
                    startActivity(intent);
                }
            }
        });
        orgList.setAdapter(new HeaderAdapter(headerView, mAdapter));

        closeAnim(nodeTitle);
        closeAnim(orgList);

        //跳转搜索
        com.jakewharton.rxbinding2.view.RxView.clicks(searchView).throttleFirst(100, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(o -> {
            // Clicks reach here at most once per 100 ms because of throttleFirst; normal mode
            // opens the search as type 3.
            if (mMode == MODE_NORMAL) {
                new V5SearchActivity.IntentBuilder(getContext()).type(3).comeFromType(V5SearchActivity.TYPE_COME_FROM_ORGANIZATION).start();
            } else {
                // Selection modes search departments (type 2) in MODE_SELECT_DEPT and users (type
                // 1) otherwise, carrying the env() limits and this fragment's arguments; it is
                // started from the activity with SEARCH_SELECT_RESULT_CODE so the result reaches
                // the hosting activity.
                int type = mMode == MODE_SELECT_DEPT ? 2 : 1;
                Intent searchIntent = new V5SearchActivity.IntentBuilder(getContext())
                        .minSelectedCount(env().minSelectedCount())
                        .maxSelectedCount(env().maxSelectedCount())
                        .selectActionType(env().getActionType())
                        .canChooseOwn(env().canChooseOwn())//是否可选择自己
                        .toSelect()
                        .multiSelect(env().isMultiple())//是否多选模式
                        .type(type).get();
                if (getArguments() != null) {
                    searchIntent.putExtras(getArguments());
                }
                getActivity().startActivityForResult(searchIntent, ChooseEnv.SEARCH_SELECT_RESULT_CODE);
            }
        });

        if(env() != null){
            env().forceMultiple();
        }

        orgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // load the next page when the list nears its end
                if (mStorage != null) {
                    // The next page loads when the last visible position is more than the item
                    // count minus 10, the storage reports a positive page and no page task is
                    // live. With 60 items, position 51 triggers a load; a page of 0 stops further
                    // loads.
                    int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
                    if (lastItem > mAdapter.getItemCount() - 10 && mStorage.getPage() > 0 && (mLoadNextPageTask == null || mLoadNextPageTask.isDisposed())) {
                        // Each page replaces the adapter cursor through swapCursor; failures are
                        // only logged, with no tip shown.
                        mLoadNextPageTask = new OrgObserver<Cursor>(getContext()) {
                            @Override
                            public void onFailed(Throwable t) {
                                MLog.e("Scroll down load page:" + t.getMessage());
                            }

                            @Override
                            public void onSuccess(Cursor cursor) throws Exception {
                                mAdapter.swapCursor(cursor);
                            }
                        };
                        // The cast holds because mCurrentNode is only assigned department nodes,
                        // by spreadDept and navigateObservable.
                        getChildrenCursorObservable(mBuilder, (OrganizationDepart) mCurrentNode)
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(mLoadNextPageTask);
                    }
                }
            }

        });
        //设置用户访问权限
        UserAppAccess.addObserver(getLifecycle(),this);
    }

    private void spreadDept(@NonNull OrganizationDepart node, @Nullable Action continuation) {
        // Tapping the department already shown does nothing, leaving the list and any running page
        // load untouched.
        if (mCurrentNode == node) {
            return;
        }
        if (mCurrentNode != null) {
            // Stored under getId of the department being left.
            mStateMap.put(mCurrentNode.getId(), mLinearLayoutManager.onSaveInstanceState());
        }
        mCurrentNode = node;
        // A page load for the previous department is cancelled so its cursor cannot replace the
        // new department's rows.
        if (mLoadNextPageTask != null) {
            mLoadNextPageTask.dispose();
        }

        // Modes 0 to 2 load members and sub-departments, paged when usePageLoad is true;
        // MODE_SELECT_DEPT loads sub-departments only.
        Observable<Cursor> currentObservable = mMode < MODE_SELECT_DEPT ?
                getChildrenCursorObservable(mBuilder, node) :
                Organization.getInstance(getContext()).getChildrenDeptCursor(node, mContactsType);

        currentObservable.doOnSubscribe(disposable -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new OrgObserver<Cursor>(getContext()) {
                    @Override
                    public void onFailed(Throwable t) {
                        // Unknown host, socket timeout and unknown service errors get the network
                        // failure tip, any other error the generic one; the error also goes to the
                        // choose flow's select handler when one exists.
                        if (t instanceof UnknownHostException
                                || t instanceof SocketTimeoutException
                                || t instanceof UnknownServiceException) {
                            showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_contacts_load_network_failed));
                        } else {
                            showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_contacts_load_failed));
                        }
                        MLog.e(t);
                        if (env() != null) {
                            env().getSelectHandler().onError(t);
                        }
                    }

                    @Override
                    public void onSuccess(Cursor cursor) throws Exception {
                        mAdapter.swapCursor(cursor);
                        // Looks up the saved state by the new department's getDeptId; a department
                        // never left before yields null.
                        mLinearLayoutManager.onRestoreInstanceState(mStateMap.get(node.getDeptId()));
                        // The 500 ms delay lets the continuation below append its breadcrumb entry
                        // before the scroll to the end runs.
                        nodeTitle.postDelayed(() -> nodeTitle.smoothScrollToPosition(nodeTitle.getAdapter().getItemCount()), 500);

                        if (continuation != null) {
                            continuation.run();
                        }

                        hideTipsDialog();

                        // Every successful load ends by checking mStorage for a paging error.
                        checkPageDataError();
                    }
                });
    }

    /**
     * Paging state for member lists: created with its exception mode in fetchData, read by
     * getChildrenCursorObservable and checkPageDataError, destroyed in onDestroy.
     */
    public PagerUserData.Storage mStorage = null;
    /**
     * The in-flight next-page load; a new one starts only when this is null or disposed, and
     * spreadDept disposes it.
     */
    public OrgObserver<Cursor> mLoadNextPageTask = null;


    private Observable<Cursor> getChildrenCursorObservable(@NonNull OrgRequestHeaderBuilder builder, OrganizationDepart node) {
        // Paged loading reads mStorage, so it needs fetchData to have run; the page requested is
        // the one the storage currently holds.
        if (usePageLoad()) {
            return Organization.getInstance(getContext()).getChildrenCursorByPage(mStorage, builder, node, mStorage.getPage(), mContactsType);
        }
        return Organization.getInstance(getContext()).getChildrenCursor(builder, node, mContactsType);
    }

    @McAspect
    public boolean showSearchLayout() {
        return false;
    }

    @McAspect
    public boolean usePageLoad() {
        // Paging is used when contact counts are hidden or the device is online; offline with
        // counts shown, the full child cursor is requested.
        return hideContactNumber() || NetworkUtils.isConnected(requireContext());
    }

    /**
     * True only when the resource integer f_hide_contact_number is 1 and the server config value
     * contacts_config/show_user_private_info is not the string "true"; a missing value counts as
     * not "true".
     */
    private boolean hideContactNumber() {
        //组织架构隐藏人员数量
        boolean hideContactNumber = ResUtils.getIntegerByName(BaseApplication.getInstance(), "f_hide_contact_number", 0) == 1
                && !"true".equals(SysConfigManager.getServerInfoCache().getValue("contacts_config", "show_user_private_info"));
        return hideContactNumber;
    }

    @McAspect
    private boolean showDepartmentCount() {
        return false;
    }


    @McAspect
    private boolean onlyRoot() {
        return false;
    }

    @McAspect
    private boolean removeRoot() {
        return false;
    }

    /**
     * Lets the host handle back by stepping the breadcrumb: returns true after reloading a
     * department, or false when at most one crumb exists or the view was never built, so the
     * caller handles back itself.
     */
    public boolean goBack() {
        if (mTitleAdapter != null && mTitleAdapter.getItemCount() > 1) {
            int index = mTitleAdapter.getItemCount() - 2;
            mTitleAdapter.remove(index);
            OrganizationDepart info = (OrganizationDepart) mTitleAdapter.getItem(mTitleAdapter.getItemCount() - 1);
            spreadDept(info, null);
            return true;
        }
        return false;
    }

    @Override
    public void fetchData() {
        // A fresh builder and storage are made on every fetch, so a refetch after a sync does not
        // reuse earlier paging state.
        mBuilder = OrgRequestHeaderBuilder.max();
        mStorage = new PagerUserData.Storage();
        // The storage's exception mode follows hideContactNumber, the same flag that silences
        // checkPageDataError.
        mStorage.setThrowException(hideContactNumber());

        if (!TextUtils.isEmpty(navDeptId)) {
            // Dept select mode passes organize = true, which drops the last breadcrumb entry so
            // the parent of the target department is loaded instead of the target itself.
            navigateTo(navDeptId, mMode == MODE_SELECT_DEPT);
        } else {
            navigateTo(mCurrentUser, mMode == MODE_SELECT_DEPT);
        }
    }

    /**
     * Chains the whole navigation: refresh the access list, resolve the user, get the departments
     * for the breadcrumb, fill the breadcrumb, then load the children of its last entry.
     */
    public Observable<Cursor> navigateObservable(OrganizationUser user, boolean organize) {
        Observable<Cursor> current = Organization.getInstance(requireContext())
                .getOrgClient().getUserAccessList().subscribeOn(Schedulers.io())
                .onErrorResumeNext(Observable.just(Result.empty()))
                .doOnNext(it->{
                    // The access-list request falls back to Result.empty() on error so navigation
                    // still continues; only a successful result is saved as JSON in ConfigBean,
                    // after which Organization is reset.
                    if(it.isSuccess()) {
                        ConfigBean.getInstance().config("user_contacts_user_access", new Gson().toJson(it.getData()));
                        Organization.getInstance(requireContext()).reset();
                    }
                }).concatMap((it) -> {
            // A null user or one with a uid is replaced by the signed-in user fetched by empId and
            // appKey; a user without a uid passes through unchanged.
            boolean needTokenExchange = user == null || !TextUtils.isEmpty(user.getUid());
            if (needTokenExchange && MucSdk.canLogin()) {
                return Organization.getInstance(getContext()).getUser5(mBuilder, MucSdk.empId(), MucSdk.appKey(), null)
                        .map(usr -> {
                            // When the fetched user has no dept id, the first department of the
                            // signed-in user's info is used; if that lookup throws, the error is
                            // logged and the dept id stays empty.
                            if (TextUtils.isEmpty(usr.getDeptId())) {
                                try {
                                    usr.setDeptId(MucSdk.curUserInfo().getUserDeptInfoList().get(0).getDeptId());
                                } catch (Exception e) {
                                    MLog.e(e);
                                }
                            }
                            return usr;
                        });
            } else if (needTokenExchange) {
                // Thrown when a user must be resolved but nobody can log in; it reaches onFailed
                // and shows the generic failure tip.
                throw new IllegalArgumentException("can not get user info");
            }
            return Observable.just(user);
        }).subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading()).concatMap(user1 -> {
                    // deptsAndEmpsInit yields the departments that become the breadcrumb; when the
                    // app's contact access list differs from Organization's configured one,
                    // accessFilter runs first.
                    Observable<List<OrganizationDepart>> current2 = Organization.getInstance(getContext()).deptsAndEmpsInit(mBuilder, user1, mContactsType);
                    if (!TextUtils.equals(ConnectApplication.getInstance().getContactAccessList(), Organization.getInstance(getContext()).getConfigContactAccess())) {
                        return Organization.getInstance(getContext()).accessFilter().concatMap(filtered -> current2);
                    }
                    return current2;
                }).observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    // Example: with root plus a returned list [A, B] the breadcrumb is [root, A,
                    // B] and B is loaded; with organize it becomes [root, A] and A is loaded. An
                    // empty result falls back to root alone, and organize never removes the only
                    // entry.
                    List<OrganizationDepart> deptList = new ArrayList<>();
                    if (removeRoot()) {
                        deptList.addAll(list);
                    } else if (onlyRoot()) {
                        deptList.add(Organization.getInstance(getContext()).getRoot());
                    } else {
                        deptList.add(Organization.getInstance(getContext()).getRoot());
                        deptList.addAll(list);
                    }
                    if (deptList.isEmpty()) {
                        deptList.add(Organization.getInstance(getContext()).getRoot());
                    }

                    if (organize && deptList.size() > 1) {
                        deptList.remove(deptList.size() - 1);
                    }
                    mTitleAdapter.setData(deptList);
                    mTitleAdapter.notifyDataSetChanged();
                    nodeTitle.smoothScrollToPosition(deptList.size());
                    return deptList.get(deptList.size() - 1);
                }).observeOn(Schedulers.io())
                .flatMap(node -> {
                    // mCurrentNode is set here, on the io scheduler, before the children are
                    // requested; spreadDept and paging read it afterwards.
                    mCurrentNode = node;
                    return mMode < MODE_SELECT_DEPT ?
                            getChildrenCursorObservable(mBuilder, node) :
                            Organization.getInstance(getContext()).getChildrenDeptCursor(node, mContactsType);
                });
        return current;
    }

    public void navigateObservableSubscribe(Observable<Cursor> current) {
        current.compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Cursor>(getContext()) {
                    @Override
                    public void onFailed(Throwable t) {
                        if (t instanceof UnknownHostException
                                || t instanceof SocketTimeoutException
                                || t instanceof UnknownServiceException) {
                            showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_contacts_load_network_failed));
                        } else {
                            showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_contacts_load_failed));
                        }
                        MLog.e(t);
                        if (env() != null) {
                            env().getSelectHandler().onError(t);
                        }
                    }

                    @Override
                    public void onSuccess(Cursor cursor) throws Exception {
                        mAdapter.swapCursor(cursor);
                        hideTipsDialog();
                        // A current node with a null id and an empty cursor shows a dialog that
                        // cannot be cancelled; its OK button backs out only when hosted in
                        // OrganizationActivity.
                        if(mCurrentNode.getId() == null && cursor.getCount() == 0) {
                            new AlertDialog.Builder(requireContext())
                                    .setMessage(R.string.p_contacts_no_org_permission)
                                    .setPositiveButton(android.R.string.ok, (dialog,item)->{
                                        if(getActivity() instanceof OrganizationActivity)
                                            getActivity().onBackPressed();
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                        checkPageDataError();
                    }
                });
    }

    public void navigateTo(String dept, boolean organize) {
        // Waits for getDepartments for this dept id, then for each emitted list navigates as a
        // user that carries only that dept id.
        Observable<Cursor> current = Organization.getInstance(getContext()).getDepartments(dept, mContactsType).concatMap(list -> {
            OrganizationUser user = new OrganizationUser();
            user.setDeptId(dept);
            return this.navigateObservable(user, organize);
        });
        navigateObservableSubscribe(current);
    }

    public void navigateTo(OrganizationUser user, boolean organize) {
        // Navigating to the department already shown is skipped. A null user is always navigated
        // and resolved to the signed-in user.
        if (mCurrentNode != null && user != null && TextUtils.equals(user.getDeptId(), mCurrentNode.getOrgId())) {
            return;
        }
        Observable<Cursor> current = navigateObservable(user, organize);
        navigateObservableSubscribe(current);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSyncFinish(HideSyncLoadingEvent event) {
        // A finished contact sync reruns fetchData, rebuilding builder and storage and navigating
        // again from navDeptId or mCurrentUser.
        fetchData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.AddContactEvent event) {
        // Contact additions and removals only redraw the rows; the cursor is not reloaded.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.RemoveContactEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMultiMode(boolean multiMode) {
        // Switching multi mode only redraws, through the override below.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Compares the selection count with the original selection's size, using 0 when there is
        // no original set; e.g. original 2 and current 2 clears the select-all set, current 3
        // keeps it.
        if (env().getSelectedItemSet().size() == (env().getOriginalSelectedItemSet() == null ? 0 : env().getOriginalSelectedItemSet().size())) {
            mSelectAllDeptIdSet.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem selectedItem) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaving the department picker clears any chosen departments before the usual back
        // handling.
        if (mMode == MODE_SELECT_DEPT) {
            if (env() != null)
                env().clearSelected();
        }
        return super.onBackPressed();
    }

    /**
     * Set after an offline alert so later offline checks only alert for a PageNotFoundException.
     */
    public boolean mIgnoreTips = false;

    /**
     * Alerts about page data unless contact counts are hidden. The first offline check alerts and
     * sets mIgnoreTips; later offline checks and all online checks return unless mStorage holds a
     * PageNotFoundException, which always alerts.
     */
    private void checkPageDataError() {
        boolean isConnected = NetworkUtils.isConnected(requireContext());
        if (!hideContactNumber()) {
            if (isConnected || mIgnoreTips) {
                if (mStorage == null || !(mStorage.getException() instanceof PageNotFoundException)) {
                    return;
                }
            }
            if (!isConnected) {
                mIgnoreTips = true;
            }
            new AlertDialog.Builder(requireContext()).setMessage(com.drarezo.contacts.R.string.mc_org_page_data_error_tips).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public void refreshAccess() {
        // Only when the watermark feature is on: logged-in users with org watermark access get a
        // watermark built from their uid and name over orgList, while everyone else gets orgList
        // wrapped with a null drawable.
        if (DifferentBean.getInstance().showOrgWaterMark()) {
            //判断是否有组织架构水印的权限
            if (UserAppAccess.hasOrgWaterMark() && MucSdk.canLogin()) {
                WaterContainer.wrap(orgList, WaterMarkHelperKt.buildNameWaterMark(requireContext(),MucSdk.uid(),MucSdk.curUserInfo().getName()));
            } else {
                WaterContainer.wrap(orgList, (Drawable) null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // mStorage is null if fetchData never ran, hence the check; it is released before the
        // superclass teardown.
        if (mStorage != null) {
            mStorage.destroy();
        }
        super.onDestroy();

    }
}
