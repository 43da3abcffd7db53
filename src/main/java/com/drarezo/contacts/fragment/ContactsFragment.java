/*
 * Shows the signed-in user's contacts as collapsible groups under a fixed header of entry points:
 * groups, organization, service accounts, file transfer and a personal assistant. createView must
 * run first because every other method reads mBinding. Contact events, lazy loading and
 * pull-to-refresh all go through refreshContactList, then getDefaultContactsGroupById, then
 * refreshView. refreshView builds one ContactsAdapter per group, wraps them with the shared header
 * in a HeaderAdapter and swaps it into the RecyclerView. adapterDataObserver then decides, from
 * the users counted across those adapters, whether the empty-state layout covers the list.
 * getBusinessEntrance loads the assistant's info and either fills the header row or opens its
 * chat.
 */
package com.drarezo.contacts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.contacts.activity.PersonAssistantUnUsedDialog;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.adapter.ContactsAdapter;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.mrm.api.MrmSdk;
import com.drarezo.mrm.api.model.PersonAssistantAuthInfo;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.session.activity.GroupActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.events.DeletePersonAssistantEvent;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ContactBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.core.impl.Organization;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.fragment.McLazyFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.serviceno.ServiceGroupActivity;
import com.branoro.widget.watermark.WaterContainer;

import com.jakewharton.rxbinding2.view.RxView;
import app.eventbus.rx.transformer.ResultTransformer;
import app.aop.TipsListener;
import app.eventbus.analytics.AnalyticsTracker;
import app.chat.WaterMarkHelperKt;
import app.im.managers.ChatSessionManager;
import app.ui.binding.ContactsFragmentBinding;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ContactsFragment extends McLazyFragment implements TipsListener, UserAppAccess.Observer {
    /**
     * Request code passed to startActivityForResult when a contact row opens V5VCardActivity; the
     * onActivityResult body here only forwards to super.
     */
    public static final int REQUEST_VCARD = 2001;

    public McEmptyLayout emptyLayout;
    /**
     * Adapter currently set on the RecyclerView: either emptyAdapter or a fresh HeaderAdapter
     * wrapping one ContactsAdapter per group, rebuilt on every non-null refresh.
     */
    public HeaderAdapter headerAdapter;
    public HeaderAdapter emptyAdapter; // 空状态内容
    /**
     * Shows or hides emptyLayout; registered on each adapter that refreshView installs and also
     * called directly after every refresh.
     */
    public RecyclerView.AdapterDataObserver adapterDataObserver;
    /**
     * Last assistant info from a successful getBusinessEntrance call; stays null until then, and
     * header clicks do nothing while it is null.
     */
    public PersonAssistantAuthInfo personAssistantAuthInfo;

    /**
     * Sum of users across all groups from the latest non-null refresh; reset to 0 first and then
     * accumulated per group.
     */
    public int userCount;
    /**
     * fetchData only refreshes while this is true; it starts true so the first load triggers a
     * refresh.
     */
    public boolean refreshContactList = true;
    public ContactsFragmentBinding mBinding;
    public View headerView;

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        mBinding = ContactsFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registers this fragment as a UserAppAccess observer, with the registration tied to the
        // fragment's lifecycle.
        UserAppAccess.addObserver(this.getLifecycle(), this);
        mBinding.recyclerView.setLayoutManager(new StickyHeadersLinearLayoutManager<ContactsAdapter>(getContext()));
        // Lets the RecyclerView skip re-measuring itself when adapter contents change.
        mBinding.recyclerView.setHasFixedSize(true);
        mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The header is built before any data arrives, so emptyAdapter wraps it with zero child
        // adapters and the header stays visible even when there are no contacts.
        headerView = createHeader();
        emptyAdapter = new HeaderAdapter(headerView, new RecyclerView.Adapter[0]);
        headerAdapter = emptyAdapter;
        mBinding.recyclerView.setAdapter(headerAdapter);

        // Top padding equals the header's measured height, so the empty-state view sits below the
        // header instead of covering it.
        emptyLayout = McEmptyLayout.bindTarget(mBinding.recyclerView).padding(0,
                SizeUtils.getMeasuredHeight(headerView) ,0, 0).requestShowTargetView();
        // Total height is the header height plus the mc_px_156 dimension, leaving room for the
        // empty message under the header.
        emptyLayout.resize(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.getMeasuredHeight(headerView) + (int)
                getResources().getDimension(com.drarezo.contacts.R.dimen.mc_px_156));
        // A pull already shows the refresh animation, so it fetches immediately through the false
        // branch.
        mBinding.pullRefreshLayout.setOnRefreshListener(refreshLayout -> refreshContactList(false));
        emptyLayout.setStateAppearance(0, R.string.p_contacts_no_contact, R.drawable.p_contacts_ic_empty_star);
        // Visible from the start because no contacts have been loaded yet; onChanged hides it once
        // a group has users.
        emptyLayout
                .setVisibility(View.VISIBLE);
        adapterDataObserver = new McEmptyLayout.SimpleAdapterDataObserver() {
            @Override
            public void onChanged() {
                // Shown when no adapter is set or no ContactsAdapter reports a user; e.g. groups
                // with 0 and 0 users leave it visible.
                if (mBinding.recyclerView.getAdapter() == null || isContactsEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        };
        // Initial assistant lookup in display mode, which fills the header row rather than opening
        // a chat.
        getBusinessEntrance(false);

    }

    @Override
    public void fetchData() {
        if (refreshContactList) {
            // Uses the animated path, which starts the spinner and delays the fetch.
            refreshContactList(true);
        }
    }

    @McAspect
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears items already in the menu so that only the contacts menu items remain.
        menu.clear();
        inflater.inflate(R.menu.p_contacts_menu_contacts_list, menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.AddContactEvent event) {
        // Adding a contact reloads all groups with the refresh animation.
        refreshContactList(true);
    }

    @Override
    public String toString() {
        return "ContactsFragment";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.RemoveContactEvent event) {
        // Removing a contact reloads all groups with the refresh animation.
        refreshContactList(true);
    }

    /**
     * 页面已恢复时直接刷新，否则等下次加载数据时刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideSyncLoadingEvent event) {
        if (isResumed()) {
            refreshContactList(false);
        } else {
            refreshContactList = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull @NotNull MenuItem item) {
        int id = item.getItemId();
        // The search action opens the search screen marked as coming from contacts and returns
        // true to consume the click.
        if (id == R.id.action_search) {
            new V5SearchActivity.IntentBuilder(getContext())
                    .type(3)
                    .showShortcut(true)
                    .comeFromType(V5SearchActivity.TYPE_COME_FROM_CONTACTS)
                    .start();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            //界面不可见时，关闭当前打开的item
            if (headerAdapter != null && headerAdapter.getAdapters() != null) {
                // Only ContactsAdapter children have open rows to close; the header part of
                // HeaderAdapter is skipped.
                for (RecyclerView.Adapter adapter : headerAdapter.getAdapters()) {
                    if (adapter instanceof ContactsAdapter) {
                        ((ContactsAdapter) adapter).closeAllItems();
                    }
                }
            }
        } else {
            // Becoming visible re-applies access-dependent header state and records the
            // contacts-tab click.
            refreshAccess();
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "公共");
            bundle.putString("element_id", "click_button_contacts");
            bundle.putString("element_content", "通讯录");
            bundle.putString("unique_id", "90000013");
            AnalyticsTracker.track("user_behavior_event", bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is logged only when the fragment is actually visible, not just resumed
        // behind another tab.
        if (isFragmentVisible()) {
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "通讯录");
            bundle.putString("page_name", "通讯录");
            bundle.putString("page_eng_name", "page_contacts");
            bundle.putString("unique_id", "20000002");
            AnalyticsTracker.track("page_view", bundle);

        }
    }

    @McAspect
    private void handleHeaderView(@NonNull View view) {
    }

    private View createHeader() {
        // Inflated against the RecyclerView for layout params but not attached; HeaderAdapter
        // places it as the first item.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.p_contacts_header, mBinding.recyclerView, false);
        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // does not open two screens.
        RxView.clicks(header.findViewById(R.id.group_layout))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    report("群组", "click_button_group", "20000029");
                    startActivity(new Intent(getContext(), GroupActivity.class));
                });
        RxView.clicks(header.findViewById(R.id.organization_layout))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    report("组织架构", "click_button_organiza", "20000028");
                    startActivity(new Intent(getContext(), OrganizationActivity.class));
                });
        RxView.clicks(header.findViewById(R.id.service_no_layout))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    report("服务号", "click_button_subscription", "20000030");
                    // Passes whether the user has subscribe access to the service-account screen.
                    ServiceGroupActivity.Companion.start(header.getContext(),UserAppAccess.hasIM_MPM_SUBSCRIBE());
                });
        // The header goes through handleHeaderView before it is returned; that method's body here
        // is empty.
        handleHeaderView(header);
        return header;
    }

    @McAspect
    @Override
    public void refreshAccess() {
        // Returns early when the fragment is not attached, since requireContext and the header
        // views below need a host.
        if (!isAdded()) {
            return;
        }
        // The name watermark is added only when the org watermark is enabled and a user can be
        // logged in.
        if(DifferentBean.getInstance().showOrgWaterMark() && MucSdk.canLogin()) {
            WaterContainer.wrap(mBinding.recyclerView, WaterMarkHelperKt.buildNameWaterMark(requireContext(), MucSdk.uid(), MucSdk.curUserInfo().getName()));
        }
        if (headerView != null) {
            View fileTransferLayout = headerView.findViewById(R.id.file_tran_layout);
            // The file-transfer entry is shown only when UserAppAccess allows it, and it is hidden
            // otherwise.
            if (UserAppAccess.showMyPc()) {
                fileTransferLayout.setVisibility(View.VISIBLE);
                RxView.clicks(fileTransferLayout)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(o -> {
                            // 我的电脑sid规则 uid + 分隔符 + uid
                            String  mySid = MucSdk.uid() + BuildConfigHelper.sidDelimiter() + MucSdk.uid();
                            // Opens a chat with the user's own sid, so the conversation is with
                            // themselves.
                            V5ChatActivity.intent(getActivity())
                                    .sid(mySid)
                                    .name(getString(R.string.p_contacts_file_transfer))
                                    .appkey(MucSdk.appKey())
                                    .rollback(1)
                                    .uid(MucSdk.uid())
                                    .start();
                            report("文件传输助手", "click_button_filetransfer", "20000031");
                        });
            } else {
                fileTransferLayout.setVisibility(View.GONE);
            }

            // setOnClickListener replaces any earlier listener; the click re-queries the entrance
            // with openChat true so the latest auth state decides.
            headerView.findViewById(R.id.person_assistant_layout).setOnClickListener(v -> {
                if (personAssistantAuthInfo != null) {
                    getBusinessEntrance(true);
                }
            });
        }
    }
    /**
     * Builds a user_behavior_event with fixed contacts page fields plus the element's name, event
     * key and unique id.
     */
    private void report(String name, String event, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "通讯录");
        bundle.putString("page_name", "通讯录");
        bundle.putString("unique_id", id);
        bundle.putString("page_eng_name", "page_contacts");
        bundle.putString("element_id", event);
        bundle.putString("element_content", name);
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    @Override
    public void showTips(boolean show) {

    }

    /**
     * 是否是通讯录为空的状态
     */
    private boolean isContactsEmpty() {
        // Starts as empty and flips only when a ContactsAdapter has at least one user; a null
        // headerAdapter counts as empty.
        boolean result = true;
        if (headerAdapter != null) {
            for (RecyclerView.Adapter adapter : headerAdapter.getAdapters()) {
                if (adapter instanceof ContactsAdapter) {
                    if (((ContactsAdapter) adapter).getUserCount() > 0) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void refreshContactList(boolean byAutoRefresh) {
        // Animated path: if a refresh is already running the call is skipped; otherwise it starts
        // the spinner and fetches 500 ms later.
        if (byAutoRefresh) {
            if (!mBinding.pullRefreshLayout.isRefreshing()) {
                mBinding.pullRefreshLayout.autoRefresh();
                postDelayed(() -> getDefaultContactsGroupById(), 500);
            }
        } else {
            // Direct path, used when the spinner is already showing or not wanted.
            getDefaultContactsGroupById();
        }
    }

    private void getDefaultContactsGroupById() {
        // Loads all contact groups with the max request header, bound to the fragment lifecycle so
        // results after teardown are dropped.
        Organization.getInstance(getContext())
                .getListContactsGroup(OrgRequestHeaderBuilder.max())
                .compose(bindToLifecycle())
                .subscribe(new OrgObserver<Result<List<ContactGroup>>>(getContext()) {

                    @Override
                    public void onFailed(Throwable e) {
                        // Passing null keeps the current adapter but still ends the spinner and
                        // rechecks the empty state.
                        runOnUiThread(() -> refreshView(null));
                    }

                    @Override
                    public void onFinal() {
                        // Runs after success or failure and notifies other listeners that contact
                        // data may have changed.
                        EventBus.getDefault().post(new ContactChangeEvent.ChangeEvent());
                    }

                    @Override
                    public void onSuccess(Result<List<ContactGroup>> result) {
                        // A null data field also goes to the null branch of refreshView, the same
                        // as a failure.
                        runOnUiThread(() -> refreshView(result.getData()));
                        if (result.getData() != null) {
                            // Caches the groups as JSON under user_contacts, only when data is
                            // present.
                            ConfigBean.getInstance().config("user_contacts", new Gson().toJson(result.getData()));
                        }
                    }
                });
    }

    private void refreshView(List<ContactGroup> items) {
        // Null means nothing to show: the current adapter is kept, and only the empty state and
        // spinner are updated.
        if (items != null) {
            // Reset before the map accumulates, so counts from an earlier refresh never carry
            // over.
            userCount = 0;
            Observable.fromIterable(items)
                    .map(contactGroup -> {
                        // Member count is the size of the group's user maps, or 0 when they are
                        // null.
                        if (contactGroup.getContactUserMaps() != null) {
                            contactGroup.setMembers(contactGroup.getContactUserMaps().size());
                        } else {
                            contactGroup.setMembers(0);
                        }

                        // Each refresh builds fresh adapters, so listeners are attached anew for
                        // every group.
                        ContactsAdapter adapter = new ContactsAdapter(getContext());
                        adapter.setGroup(contactGroup);
                        adapter.setOnContactDelListener((item, position) -> {
                            // Guards against a detached fragment, since the dialog needs
                            // requireContext.
                            if (item != null && getActivity() != null) {
                                showDeleteDialog(item);
                            }
                        });
                        adapter.setOnItemClickListener((view, item, position) -> {
                            if (getActivity() != null) {
                                Intent intent = new Intent(getActivity(), V5VCardActivity.class);
                                intent.putExtra("uid", item.getUid());
                                intent.putExtra("appkey", item.getAppKey());
                                // Falls back to an empty deptId when the row has no user object.
                                intent.putExtra("deptId", item.getUser() != null ? item.getUser().getDeptId() : "");
                                startActivityForResult(intent, REQUEST_VCARD);
                                report("查看个人资料", "click_button_personnal", "20000034");
                            }
                        });

                        //展开收起
                        adapter.setOnTitleClickListener((view, item, position) -> {
                            // Scrolls only when the tapped title sits below half the list height.
                            // E.g. height 1000 gives threshold 500; top 700 scrolls by 200 after
                            // 200 ms; top 400 yields 0 and is filtered out.
                            Observable.just(view)
                                    .map(view1 -> {
                                        //点击时只有tag头部距离recyclerView顶部间距超过mAutoScrollHeight，recyclerView才滚动
                                        int mAutoScrollHeight = mBinding.recyclerView.getHeight() / 2;
                                        int distance = view.getTop() > mAutoScrollHeight ? view.getTop() - mAutoScrollHeight : 0;
                                        return distance;
                                    })
                                    //滚动距离大于零且未收起时才滚动
                                    .filter(distance -> distance > 0 && !adapter.isCollapse())
                                    .doOnNext(distance -> mBinding.recyclerView.postDelayed(() -> mBinding.recyclerView.smoothScrollBy(0, distance), 200))
                                    .subscribe();
                        });
                        // With no subscribeOn, the map runs on the calling thread, which for
                        // network results is the UI thread via runOnUiThread.
                        userCount += adapter.getUserCount();
                        return adapter;
                    })
                    .toList()
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<ContactsAdapter>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(List<ContactsAdapter> contactsAdapters) {
                            // Groups are shown only if at least one has users; e.g. two groups
                            // with 0 users each fall back to emptyAdapter.
                            if (userCount > 0) {
                                // The array is sized to items.size(), which matches because
                                // exactly one adapter is produced per group.
                                headerAdapter = new HeaderAdapter(headerView, contactsAdapters.toArray(new ContactsAdapter[items.size()]));
                            } else {
                                headerAdapter = emptyAdapter;
                            }
                            mBinding.recyclerView.setAdapter(headerAdapter);
                            // Registering again on the reused emptyAdapter makes RecyclerView's
                            // observable throw for an already-registered observer; the catch
                            // swallows that.
                            try {
                                headerAdapter
                                        .registerAdapterDataObserver(adapterDataObserver);
                            } catch (Exception e) {
                            }
                            // setAdapter does not call the observer, so onChanged is invoked
                            // directly before the spinner is stopped.
                            onFinal();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Errors are only logged, but onFinal still ends the spinner and
                            // updates the empty state.
                            MLog.e(e);
                            onFinal();
                        }

                        private void onFinal() {
                            adapterDataObserver.onChanged();
                            mBinding.pullRefreshLayout.finishRefresh();
                        }
                    });
        } else {
            adapterDataObserver.onChanged();
            mBinding.pullRefreshLayout.finishRefresh();
        }
    }

    /**
     * 查询业务入口
     */
    private void getBusinessEntrance(boolean openChat) {
        // Requests the assistant entrance on the io thread and handles it on the main thread;
        // openChat picks between opening the chat and filling the header.
        MrmSdk.Companion.getLazyInstance().getRestClient(getContext()).getBusinessEntrance()
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Unsuccessful results are ignored, leaving the previous info and header state
                    // in place.
                    if (result.isSuccess()) {
                        personAssistantAuthInfo = result.getData();
                        String uid = MucSdk.uid();
                        String to = personAssistantAuthInfo.getSid();
                        // Builds the chat sid from the user's uid and the assistant's sid, then
                        // makes it unique across both app keys.
                        String sid = ChatSessionManager.getInstance().getChatSid(uid, to);
                        String HW_sid = ChatSessionManager.getInstance().createUniqueSid(sid, MucSdk.appKey(), personAssistantAuthInfo.getAppKey());
                        if (openChat) {
                            // Without authorization, the dialog's callback posts a delete event
                            // for that session and hides the header entry; return keeps the chat
                            // from opening.
                            if (!personAssistantAuthInfo.isAuth()) {
                                PersonAssistantUnUsedDialog.showUnUsedDialog(requireActivity(), () -> {
                                    EventBus.getDefault().post(new DeletePersonAssistantEvent(HW_sid));
                                    headerView.findViewById(R.id.person_assistant_layout).setVisibility(View.GONE);
                                });
                                return;
                            }
                            // Opens the assistant chat flagged with isPersonAssistantChat,
                            // addressed to the assistant's sid.
                            V5ChatActivity.intent(requireContext())
                                    .sid(HW_sid)
                                    .name(personAssistantAuthInfo.getsName())
                                    .appkey(personAssistantAuthInfo.getAppKey())
                                    .rollback(1)
                                    .extraMsg("isPersonAssistantChat", true)
                                    .uid(personAssistantAuthInfo.getSid())
                                    .start();
                        } else {
                            ((TextView) headerView.findViewById(R.id.person_assistant_name)).setText(personAssistantAuthInfo.getsName());
                            // The assistant row is visible only while isAuth is true; name and
                            // icon are set either way.
                            headerView.findViewById(R.id.person_assistant_layout).setVisibility(personAssistantAuthInfo.isAuth()?View.VISIBLE:View.GONE);
                            GlideUtil.loadRobotImgUrl(headerView.findViewById(R.id.assistant_image), personAssistantAuthInfo.getIcon(), false);
                        }
                    }
                }, e -> {
                    // Failures are only logged, so the header keeps its previous state.
                    MLog.e(e.getMessage());
                });
    }

    private void requestDelete(@NonNull final String uid, @Nullable String appkey) {
        // Removes the contact on the server, showing a loading tip on subscribe and hiding it on
        // terminate on the main thread.
        Organization.getInstance(getContext()).getOrgClient()
                .removeContact(MucSdk.appKey(), MucSdk.uid(), uid, appkey)
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> hideTipsDialog())
                .compose(bindToLifecycle())
                .observeOn(Schedulers.io())
                .subscribe(new McObserver<Result>(requireContext()) {
                    @Override
                    public void onFailed(@NonNull Throwable t) {
                        MLog.e(t);
                    }

                    @Override
                    public boolean showToast(@NonNull Throwable e) {
                        return true;
                    }

                    @Override
                    public void onSuccess(@NonNull Result o) {
                        // On success the local ContactBean copy is updated first, then groups are
                        // reloaded from the server.
                        ContactBean.getInstance(getContext()).removeContact(uid, appkey);
                        getDefaultContactsGroupById();
                    }
                });
        // The analytics event is sent when the request is issued, whatever its outcome.
        report("移出分组", "click_button_remove_group", "20000033");
    }

    private void showDeleteDialog(ContactUserMap item) {
        // The prompt shows the user's cn, or the uid when the row has no user; only confirm sends
        // the removal.
        new AlertDialog.Builder(requireContext())
                .setMessage(String.format(getString(R.string.del_contact_confirm), item.getUser() != null ? item.getUser().getCn() : item.getUid()))
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    requestDelete(item.getUid(), item.getAppKey());
                }).setNegativeButton(R.string.cancel, null).show();
    }

}
