/*
 * Runs the "all results" search tab, which shows every registered search fragment's results in one
 * list and adds its own short list of matching chats. On view creation or first search it builds a
 * merged HeaderAdapter from each fragment's converge adapter, in index order, and search() runs
 * all of their filtered search observables together. Each time a block is inserted into the merged
 * list, the first item of that block is appended to guessSearchBeans and pushed into this
 * fragment's GuessSearchAdapter. This fragment's own query returns at most two local sessions
 * tagged with group or user data. Click handlers route results by type code: 1 session, 2
 * subscription service, 3 app module.
 */
package com.drarezo.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.GuessSearchResult;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.adapter.AppSearchAdapter;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.GuessSearchAdapter;
import com.drarezo.search.adapter.SubscriptionSearchAdapter;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.SqlUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.bean.UserAppAccess;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.OrganizationUser;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.serviceno.ServiceDetailActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;

import app.eventbus.analytics.AnalyticsTracker;
import app.eventbus.call.CallHelper;
import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;
import app.im.managers.GroupManagerProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NewAllResultFragment extends SearchResultFragment<GuessSearchResult> {

    /**
     * Holds the first item of each adapter block inserted into mergeAdapter during the current
     * search; it is cleared at the start of every search() and passed whole to
     * adapter.updateGuessSearchBean each time it grows.
     */
    public List<GuessSearchResult> guessSearchBeans = new ArrayList<>();
    /**
     * Merged list over every fragment's converge adapter; built by doOnViewCreated, or by search()
     * if it is still null, and checked for null by the loading toggles.
     */
    public HeaderAdapter mergeAdapter;
    /**
     * Set by createAdapter; the insertion observer does nothing while it is null, and the
     * subscription observer iterates its data.
     */
    public GuessSearchAdapter adapter;

    @Override
    public void clearData() {
        // Clears only this fragment's own converge adapter; the other fragments' blocks in the
        // merged list are left as they are.
        getConvergeAdapter(requireContext()).clear();

    }

    @Override
    public BaseSearchAdapter<GuessSearchResult> createAdapter(@NonNull SearchEnv env, List<GuessSearchResult> input) {
        // Kept in a field so the merged-list insertion observer and the subscription-change
        // observer can update it later.
        adapter = new GuessSearchAdapter(input, env);
        adapter.setOnItemClickListener(new GuessSearchAdapter.OnContactsItemClickListener() {
            @Override
            public void onCallBtnClick(GuessSearchAdapter.ItemHolder itemHolder, GuessSearchResult guessSearchBean) {
                // The type code decides the action: 1 calls the session's user, 2 opens or
                // subscribes to a service, 3 opens an app module, and any other code only records
                // the analytics event.
                AnalyticsTracker.track("contacts_click_call", null);
                if (guessSearchBean.getType() == 1) {
                    IMSession imSession = guessSearchBean.getImSession();
                    // The tag is cast to OrganizationUser, which is the tag getSearchObservable
                    // gives to non-group sessions.
                    CallHelper.startCall(NewAllResultFragment.this, (OrganizationUser) imSession.getTag());
                } else if (guessSearchBean.getType() == 2) {
                    ServiceInfo serviceInfo = guessSearchBean.getServiceInfo();
                    // A subscribed service opens its chat without a welcome message; otherwise it
                    // is subscribed first, and the completion callback opens the chat with
                    // need_welcome set to true.
                    if (serviceInfo.isHasSubed()) {
                        toServiceChat(serviceInfo, false);
                    } else {
                        ServiceBean.getInstance().addSubscribe(NewAllResultFragment.this, serviceInfo, () -> toServiceChat(serviceInfo, true));
                    }
                } else if (guessSearchBean.getType() == 3) {
                    ModuleInfo moduleInfo = guessSearchBean.getModuleInfo();
                    ModuleUIHelper.handleSearchAppResultClick(getActivity(), moduleInfo);
                }
            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean isChecked) {
                // Multi-select mode: the checkbox state adds the item to, or removes it from, the
                // environment's selection.
                if (isChecked) {
                    env().addSelected(item);
                } else {
                    env().removeSelected(item);
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem selected) {
                // Single-select mode hands the chosen item to the environment as the search
                // result.
                env().setResult(selected);
            }

            /**
             * 点击事件
             */
            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, GuessSearchResult guessSearchBean) {
                // The behaviour event is built from fixed values and sent on every click, before
                // the result type is checked.
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "\u57fa\u7840\u670d\u52a1");
                bundle.putString("module_name2", "\u641c\u7d22");
                bundle.putString("page_name", "\u641c\u7d22");
                bundle.putString("element_id", "click_result_search");
                bundle.putString("element_content", "\u641c\u7d22\u7ed3\u679c\u70b9\u51fb");
                bundle.putString("object_type", "tab");
                bundle.putString("ext_info", "\u731c\u4f60\u60f3\u627e");
                bundle.putString("object_name", "\u5168\u90e8");
                bundle.putString("unique_id", "30000018");
                bundle.putString("page_eng_name", "page_search");
                AnalyticsTracker.track("user_behavior_event", bundle);

                // Navigation depends on the type code; types other than 1, 2 and 3 only record the
                // event.
                if (guessSearchBean.getType() == 1) {
                    IMSession imSession = guessSearchBean.getImSession();
                    // For a group tag, the uid passed is the session sid and the appkey is the
                    // session's own. For a user tag, uid and appkey come from the
                    // OrganizationUser. A session whose tag is neither type opens nothing.
                    // SINGLE_TOP with CLEAR_TOP reuses a chat activity that is already in the task
                    // and removes the activities above it.
                    if (imSession.getTag() instanceof TeamInfo) {
                        V5ChatActivity.intent(getContext())
                                .sid(imSession.getSid())
                                .name(imSession.getName())
                                .uid(imSession.getSid())
                                .appkey(imSession.getAppkey())
                                .rollback(1)
                                .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start();
                    } else if (imSession.getTag() instanceof OrganizationUser) {
                        BaseOrganizationUser user = (BaseOrganizationUser) imSession.getTag();
                        V5ChatActivity.intent(getContext())
                                .sid(imSession.getSid())
                                .name(imSession.getName())
                                .uid(user.getUid())
                                .appkey(user.getAppkey())
                                .rollback(1)
                                .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start();
                    }
                } else if (guessSearchBean.getType() == 2) {
                    ServiceInfo serviceInfo = guessSearchBean.getServiceInfo();
                    // Unlike the call button, a plain click on an unsubscribed service opens its
                    // detail page rather than subscribing.
                    if (serviceInfo.isHasSubed()) {
                        toServiceChat(serviceInfo, false);
                    } else {
                        toServiceDetail(serviceInfo);
                    }
                } else if (guessSearchBean.getType() == 3) {
                    ModuleInfo moduleInfo = guessSearchBean.getModuleInfo();
                    ModuleUIHelper.handleSearchAppResultClick(getActivity(), moduleInfo);
                }
            }

            @Override
            public void onFooterClick() {
                // Only delegates to the interface's default footer behaviour.
                GuessSearchAdapter.OnContactsItemClickListener.super.onFooterClick();
            }
        });
        return adapter;
    }

    @Override
    public McObserver createSearchJob() {
        // The returned observer ignores successful lists and only logs failures.
        return new McObserver<List>(requireContext()) {
            @Override
            public void onFailed(@NonNull Throwable throwable) {
                MLog.e(throwable);
            }

            @Override
            public void onSuccess(@NonNull List v) throws Exception {

            }
        };
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Adapters are read with get(i), a key lookup, so the fragment map must use the keys 0 to
        // size-1; list order follows those keys.
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        SparseArray<SearchResultFragment> fragmentArrayMap = env().getFragmentArrayMap();
        BaseSearchAdapter[] adapters = new BaseSearchAdapter[fragmentArrayMap.size()];

        for (int i = 0; i < fragmentArrayMap.size(); i++) {
            adapters[i] = fragmentArrayMap.get(i).getConvergeAdapter(requireContext());
        }
        // The loading header stays hidden until showListLoading(true) is called.
        mergeAdapter = new HeaderAdapter(R.layout.p_search_recycler_item_loading, adapters);
        mergeAdapter.setVisible(false);

        resultList.setAdapter(mergeAdapter);

        // The empty layout watches the merged adapter, and its button repeats the last search with
        // the stored limit and offset, forced.
        emptyLayout = McEmptyLayout.bindTarget(resultList).bindAdapter(mergeAdapter);

        emptyLayout.setOnClickListener(view1 -> search(mLimit, mOffset, true));
        emptyLayout.setButtonText(R.string.p_search_click_to_refresh);
        // When it shows, the empty view picks its state: with no connection it uses appearance 2
        // with a network tip and the retry button; when online it uses appearance 3 (no results)
        // with the button hidden, so retry is offered only while offline.
        emptyLayout.setOnShowListener((view1, errorCode) -> {
            if (!NetworkUtils.isConnected(getContext())) {
                view1.setStateAppearance(2, getString(R.string.p_search_network_error_tip));
                view1.showButton(true);
            } else {
                view1.setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.p_search_no_result);
                view1.showButton(false);
            }
        });
        // Each insertion is attributed to the adapter that owns positionStart, and only that
        // adapter's first item is taken. For example, if a session block and then an app block
        // arrive, guessSearchBeans becomes [first session, first app] and the guess adapter is
        // refreshed with both. Adapters of other kinds are ignored, and data.get(0) needs a
        // non-empty block.
        mergeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (adapter != null) {
                    RecyclerView.Adapter adapter1 = mergeAdapter.getAdapter(positionStart);
                    if (adapter1 instanceof GuessSearchAdapter) {
                        List<GuessSearchResult> data = ((GuessSearchAdapter) adapter1).getData();
                        GuessSearchResult guessSearchBean = data.get(0);
                        guessSearchBeans.add(guessSearchBean);
                        adapter.updateGuessSearchBean(guessSearchBeans);
                    } else if (adapter1 instanceof SubscriptionSearchAdapter) {
                        List<ServiceInfo> data = ((SubscriptionSearchAdapter) adapter1).getData();
                        ServiceInfo serviceInfo = data.get(0);
                        GuessSearchResult guessSearchBean = new GuessSearchResult(serviceInfo);
                        guessSearchBeans.add(guessSearchBean);
                        adapter.updateGuessSearchBean(guessSearchBeans);
                    } else if (adapter1 instanceof AppSearchAdapter) {
                        List<ModuleInfo> data = ((AppSearchAdapter) adapter1).getData();
                        ModuleInfo moduleInfo = data.get(0);
                        GuessSearchResult guessSearchBean = new GuessSearchResult(moduleInfo);
                        guessSearchBeans.add(guessSearchBean);
                        adapter.updateGuessSearchBean(guessSearchBeans);
                    }
                }
            }
        });
        // On any subscription change, every type-2 entry is refreshed so its subscribed state is
        // current; the observer is tied to the view lifecycle, so it stops when the view is
        // destroyed.
        ServiceBean.getInstance().subscriptChangeLiveData.observe(getViewLifecycleOwner(), event -> {
            for (GuessSearchResult guessSearchBean : adapter.getData()) {
                if (guessSearchBean.getType() == 2) {//有订阅号
                    adapter.update(guessSearchBean);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> getFilterObservable(long limit, long offset, boolean force) {
        // Emits one value whose content the filter ignores. The search passes only when forced or
        // when the keyword differs from the one last recorded on the converge adapter; for
        // example, "abc" searched again without force is skipped. The loading header is shown even
        // when the intent extra supportSearchRecentSession, which defaults to true, then blocks
        // the search.
        return Observable.just(env() != null && getConvergeAdapter(requireContext()) != null).observeOn(AndroidSchedulers.mainThread())
                .filter(aBoolean -> {
                    boolean doSearch = force || (getConvergeAdapter(requireContext()) != null && !TextUtils.equals(env().getKeyword(), getConvergeAdapter(requireContext()).getKeyword()));
                    if (doSearch) {
                        showListLoading(true);
                    }
                    if (!env().getIntent().getBooleanExtra("supportSearchRecentSession", true))
                        return false;
                    return doSearch;
                })
                .doOnNext(aBoolean -> {
                    // Records the keyword so the same keyword is skipped next time, and stores
                    // limit and offset for the empty-layout retry.
                    if (getConvergeAdapter(requireContext()) != null)
                        getConvergeAdapter(requireContext()).setKeyword(env().getKeyword());
                    mLimit = limit;
                    mOffset = offset;
                });
    }

    @Override
    public McObserver getSearchJob(boolean append) {
        // Uses the inherited search job unchanged.
        return super.getSearchJob(append);
    }

    @Override
    public Observable<List<GuessSearchResult>> getSearchObservable(long limit, long offset) {
        // True when the typed keyword appears anywhere inside the localized file-transfer label;
        // the flag is passed to queryLikeName as its second argument.
        final boolean containsFileTransfer = getString(R.string.p_contacts_file_transfer).contains(env().getKeyword());
        // The keyword is escaped for SQLite and wrapped in % for a substring LIKE match; the query
        // runs only when the observable is subscribed.
        return Observable.fromCallable(() -> AidUnreadManager.getInstance().queryLikeName("%" + SqlUtils.sqliteEscape(env().getKeyword()) + "%", containsFileTransfer))
                .map(list -> {
                    SidManager sidManager = ChatSessionManager.getInstance();
                    Iterator<IMSession> iterator = list.iterator();
                    //只保留群聊、与他人的单聊和文件传输
                    while (iterator.hasNext()) {
                        IMSession session = iterator.next();
                        // The empty branches mean "keep": group chats, contact chats with someone
                        // other than the current user, and file-transfer sessions stay. Everything
                        // else is removed, such as a contact session with oneself.
                        if (sidManager.getType(session.getSid()) == SidType.GROUPCHAT) {

                        } else if (sidManager.getType(session.getSid()) == SidType.CONTACT && !session.getUid().equals(MucSdk.uid())) {

                        } else if (sidManager.getType(session.getSid()) != SidType.FILE_TRANSFER) {
                            iterator.remove();
                        }
                    }
                    return list;
                }).map(list -> {
                    // Tags each kept session and stops once two sessions are collected.
                    SidManager sidManager = ChatSessionManager.getInstance();
                    List<IMSession> sessions = new ArrayList<>(2);
                    Collection<TeamInfo> teamInfoList = GroupManagerProvider.getInstance().getLocalCategoryGroupList();//本地分组中的群聊
                    for (IMSession session : list) {
                        session.serial();
                        if (sidManager.getType(session.getSid()) == SidType.GROUPCHAT) {
                            try {
                                // The group is looked up locally. Its tag records whether it
                                // belongs to a local category group, and the session is tagged
                                // with it even when it is null. If the lookup throws, the session
                                // is dropped.
                                TeamInfo team = GroupManagerProvider.getInstance().getTeam(session.getSid(), DataFetchType.LOCAL);
                                if (team != null) {
                                    team.setTag(teamInfoList.contains(team));
                                }
                                session.setTag(team);
                                sessions.add(session);
                            } catch (Exception ignored) {
                            }
                        } else {
                            OrganizationUser organizationUser;
                            try {
                                // Resolves the contact's appkey. If the last message was sent by
                                // the current user, its app_key is used; otherwise the sender's
                                // app is used. Without a message, or with an empty value, it falls
                                // back to the SDK appkey. A session whose appkey equals the
                                // assistant appkey always uses that session appkey.
                                String personAppkey = null;
                                String assistantAppkey = StringUtils.getStringByName(requireContext(), "person_assistant_app_key");
                                if (session.getMessage() != null) {
                                    if (TextUtils.equals(session.getMessage().getFId(), MucSdk.uid())) {
                                        personAppkey = session.getMessage().getApp_key();
                                    } else {
                                        personAppkey = session.getMessage().getfApp();
                                    }
                                }
                                if (TextUtils.isEmpty(personAppkey)) {
                                    personAppkey = MucSdk.appKey();
                                }
                                if (TextUtils.equals(assistantAppkey, session.getAppkey())) {
                                    personAppkey = session.getAppkey();
                                }

                                organizationUser = OrgDaoFactory.getUserDao(getContext()).searchUserByUid(session.getUid(), personAppkey);

                                boolean isFriend = ContactBean.getInstance(getContext()).isFriend(session.getUid(), personAppkey);
                                // A user missing from the organization directory gets a
                                // placeholder with only uid and appkey, so click handlers still
                                // receive an OrganizationUser; the tag carries the friend flag.
                                if (organizationUser == null) {
                                    organizationUser = new OrganizationUser();
                                    organizationUser.setUid(session.getUid());
                                    organizationUser.setAppkey(personAppkey);
                                }
                                organizationUser.setTag(isFriend);
                                session.setTag(organizationUser);
                            } catch (Exception ignored) {
                            }
                            // Added even if tagging threw, in which case its tag may not be an
                            // OrganizationUser and a click on it opens nothing.
                            sessions.add(session);
                        }
                        //最多两条
                        if (sessions.size() == 2) {
                            break;
                        }
                    }
                    return sessions;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(list1 -> {
                    // On the main thread, the sessions are wrapped as results, replace the
                    // converge adapter's data, and are also emitted downstream.
                    List<GuessSearchResult> guessSearchBeanList = new ArrayList<>();
                    for (IMSession iMSession : list1) {
                        guessSearchBeanList.add(new GuessSearchResult(iMSession));
                    }
                    getConvergeAdapter(requireContext()).replaceData(guessSearchBeanList);
                    return guessSearchBeanList;
                })
                .compose(bindToLifecycle());
    }

    @Override
    public void hideListLoading() {
        // Guarded because the loading state can be toggled before mergeAdapter exists.
        if (mergeAdapter != null) {
            mergeAdapter.setVisible(false);
        }
    }

    @Override
    public void search(long limit, long offset, boolean force) {
        // Cleared before the state check, so collected first items come only from this round, even
        // when the search is abandoned.
        guessSearchBeans.clear();
        if (!checkFragmentSearchState()) return;
        SparseArray<SearchResultFragment> fragmentArrayMap = env().getFragmentArrayMap();
        Observable[] observables = new Observable[fragmentArrayMap.size()];
        BaseSearchAdapter[] adapters = null;
        // Adapters are gathered only when the merged list has not yet been built, such as a search
        // before the view was created.
        if (mergeAdapter == null) {
            adapters = new BaseSearchAdapter[fragmentArrayMap.size()];
        }
        for (int i = 0; i < fragmentArrayMap.size(); i++) {
            observables[i] = fragmentArrayMap.get(i).getFilterSearchObservable(limit, offset, force);
            if (adapters != null) {
                adapters[i] = fragmentArrayMap.get(i).getConvergeAdapter(requireContext());
            }
        }
        if (mergeAdapter == null) {
            mergeAdapter= new HeaderAdapter(R.layout.p_search_recycler_item_loading, adapters);
            resultList.setAdapter(mergeAdapter);
        }
        // The merge lets every fragment's search run, and one failure does not stop the others;
        // errors are delivered after all finish. doOnTerminate hides the loading header on
        // completion or on error.
        Observable.mergeArrayDelayError(observables)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::hideListLoading)
                .subscribe(getSearchJob(force));
    }

    @Override
    public void showListLoading(boolean show) {
        if (mergeAdapter != null) {
            mergeAdapter.setVisible(show);
        }
    }

    /**
     * 进入订阅号会话
     *
     * @param serviceInfo       订阅号信息
     * @param isSendTemplateMsg 是否发送欢迎模版信息
     */
    public void toServiceChat(ServiceInfo serviceInfo, boolean isSendTemplateMsg) {
        // need_welcome asks the chat screen to send the welcome template, as after a fresh
        // subscription.
        Intent intent = new Intent(getContext(), ServiceChatActivity.class);
        intent.putExtra("sid", serviceInfo.getSid());
        intent.putExtra("need_welcome", isSendTemplateMsg);
        startActivity(intent);
    }

    /**
     * 进入订阅号详情
     *
     * @param serviceInfo 订阅号信息
     */
    public void toServiceDetail(ServiceInfo serviceInfo) {
        // Passes the sid, the whole ServiceInfo, and whether the user may subscribe, which the
        // detail page needs for its subscribe option.
        Intent intent = new Intent(getContext(), ServiceDetailActivity.class);
        intent.putExtra("sid", serviceInfo.getSid());
        intent.putExtra("serviceNo", serviceInfo);
        intent.putExtra("enableSubscript", UserAppAccess.hasIM_MPM_SUBSCRIBE());//订阅号权限
        startActivity(intent);
    }

    @Override
    public void loadMore() {

    }

}
