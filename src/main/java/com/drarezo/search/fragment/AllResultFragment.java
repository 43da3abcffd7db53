/*
 * Builds the combined search page. It asks every result fragment registered in the search
 * environment for its converged adapter and stacks those adapters into one HeaderAdapter on a
 * single list. It then runs all of their filtered searches together, so each section fills in as
 * its own query returns. Its own section matches local sessions by name and keeps group chats and
 * contacts other than the signed-in user. It fills at most two of them with group or user details,
 * then replaces its converged adapter's data on the main thread. The limit and offset saved when
 * the filter passes let the empty view's button repeat the last search.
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

import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.SessionSearchAdapter;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.SqlUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;

import app.eventbus.call.CallHelper;
import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.GroupManagerProvider;
import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 这是综合搜索的填充各个模块的搜索结果
 */
public class AllResultFragment extends SearchResultFragment<IMSession> {

    /**
     * Merged adapter over every registered fragment's converged adapter. It is null until
     * doOnViewCreated or search creates it, so the loading methods check it before use.
     */
    public HeaderAdapter mergeAdapter;

    @Override
    public BaseSearchAdapter<IMSession> createAdapter(@NonNull SearchEnv env, List<IMSession> dataList) {
        BaseSearchAdapter<IMSession> adapter = new SessionSearchAdapter(dataList, env);
        adapter.setOnItemClickListener(new SessionSearchAdapter.OnContactsItemClickListener() {

            @Override
            public void onCallBtnClick(SessionSearchAdapter.ItemHolder holder, IMSession bean) {
                // Only contact sessions are tagged with an OrganizationUser in
                // getSearchObservable; group sessions carry a TeamInfo instead.
                AnalyticsTracker.track("contacts_click_call",null);
                CallHelper.startCall(AllResultFragment.this, (OrganizationUser) bean.getTag());
            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem bean, boolean checked) {
                // Checking or unchecking adds or removes the item in the selection held by the
                // shared search environment.
                if (checked) {
                    env().addSelected(bean);
                } else {
                    env().removeSelected(bean);
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem bean) {
                env().setResult(bean);
            }

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, IMSession session) {
                // For a group, the session id is passed as both sid and uid, with the session's
                // appkey. For a user, uid and appkey come from the user record. A session whose
                // tag is neither type, such as null after a team lookup found nothing, opens
                // nothing.
                if(session.getTag() instanceof TeamInfo){
                    V5ChatActivity.intent(getContext())
                                .sid(session.getSid())
                                .name(session.getName())
                                .uid(session.getSid())
                                .appkey(session.getAppkey())
                                .rollback(1)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .start();
                }else if(session.getTag() instanceof OrganizationUser){
                    OrganizationUser user = (OrganizationUser) session.getTag();
                    V5ChatActivity.intent(getContext())
                                .sid(session.getSid())
                                .name(session.getName())
                                .uid(user.getUid())
                                .appkey(user.getAppkey())
                                .rollback(1)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .start();
                }
            }

            @Override
            public void onFooterClick() {
              // Keeps the listener interface's default footer behaviour.
              SessionSearchAdapter.OnContactsItemClickListener.super.onFooterClick();
            }
        });
        return adapter;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        // get(i) is called for each index from 0 to size-1, so registered keys must run
        // contiguously from 0; a gap would yield null.
        SparseArray<SearchResultFragment> processMap = env().getFragmentArrayMap();
        BaseSearchAdapter<IMSession>[] adapterArray= new BaseSearchAdapter[processMap.size()];
        for (int i = 0; i < processMap.size(); i++) {
            adapterArray[i] = processMap.get(i).getConvergeAdapter(view.getContext());
        }
        // Sections appear in key order, with the loading row layout shown while the merged adapter
        // is visible.
        mergeAdapter = new HeaderAdapter(R.layout.p_search_recycler_item_loading, adapterArray);
        // Stays hidden until showListLoading(true) is called during a clearing search.
        mergeAdapter.setVisible(false);
        resultList.setAdapter(mergeAdapter);
        emptyLayout = McEmptyLayout.bindTarget(resultList).bindAdapter(mergeAdapter);
        // Retry repeats the search with the limit and offset saved by getFilterObservable, always
        // with clear set to true.
        emptyLayout.setOnClickListener(v -> search(mLimit, mOffset,true));
        emptyLayout.setButtonText(R.string.p_search_click_to_refresh);
        emptyLayout.setOnShowListener((emptyLayout, viewId) -> {
            // Offline, the empty view shows state 2 with the network error tip and a retry button.
            // Otherwise it shows state 3 with the no-result tip and no button.
            if (!NetworkUtils.isConnected(getContext())) {
                emptyLayout.setStateAppearance(2, getString(R.string.p_search_network_error_tip));
                emptyLayout.showButton(true);
            } else {
                emptyLayout.setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.p_search_no_result);
                emptyLayout.showButton(false);
            }
        });
    }

    @Override
    public Observable<List<IMSession>> getSearchObservable(long limit,long offset) {
        // The escaped keyword is wrapped in % so LIKE matches it anywhere in the name. For
        // example, "ab" becomes "%ab%" when escaping leaves it unchanged.
        return Observable.fromCallable(() -> AidUnreadManager.getInstance()
                    .queryLikeName("%" + SqlUtils.sqliteEscape(env().getKeyword()) + "%", false))
                    //综合搜索只取群聊和联系人类型会话
                    .map(aids -> {
                        SidManager sidManager = ChatSessionManager.getInstance();
                        for (Iterator<IMSession> iter = aids.iterator(); iter.hasNext(); ) {
                            IMSession session = iter.next();
                            // A session is removed when it is not a group chat and is either not a
                            // contact or belongs to the signed-in uid. Every group chat is kept,
                            // and so is each contact whose uid differs from MucSdk.uid().
                            if ((sidManager.getType(session.getSid()) != SidType.GROUPCHAT)
                                    && ((sidManager.getType(session.getSid()) != SidType.CONTACT)
                                    || session.getUid().equals(MucSdk.uid())))
                                iter.remove();
                        }
                        return aids;
                    }).map(sessions -> {
                        SidManager sidManager = ChatSessionManager.getInstance();
                        // The capacity matches the cap of two results applied at the end of the
                        // loop.
                        List<IMSession> results = new ArrayList<>(2);
                        // The local category group list is read once. Each matched team gets a
                        // Boolean tag saying whether it is in that list.
                        Collection<TeamInfo> teams = GroupManagerProvider.getInstance().getLocalCategoryGroupList();
                        IMSession aid;
                        // The loop stops as soon as two results are collected, so later sessions
                        // skip the database lookups.
                        for (Iterator<IMSession> iter = sessions.iterator(); iter.hasNext(); ) {
                            aid = iter.next();
                            aid.serial();
                            if (sidManager.getType(aid.getSid()) == SidType.GROUPCHAT) {
                                // A failing team lookup drops that session silently, while a
                                // failing contact lookup below still adds the session, possibly
                                // untagged.
                                try {
                                    TeamInfo teamInfo = GroupManagerProvider.getInstance().
                                            getTeam(aid.getSid(), DataFetchType.LOCAL);
                                    if (teamInfo != null)
                                        teamInfo.setTag(teams.contains(teamInfo));
                                    aid.setTag(teamInfo);
                                    results.add(aid);
                                } catch (Exception ignored) {

                                }
                            } else {
                                try {
                                    String appKey = null;
                                    // The app key is chosen as follows. If the last message came
                                    // from the signed-in user, its app_key is used; otherwise the
                                    // sender's fApp is used. An empty result falls back to
                                    // MucSdk.appKey(). For example, a message from another user
                                    // with fApp "x" gives "x", and no message gives the SDK key.
                                    String personAssistantAppKey = StringUtils.getStringByName(requireContext(), "person_assistant_app_key");
                                    if(aid.getMessage() != null){
                                        if(TextUtils.equals(aid.getMessage().getFId(), MucSdk.uid())){
                                            appKey = aid.getMessage().getApp_key();
                                        }else{
                                            appKey = aid.getMessage().getfApp();
                                        }
                                    }
                                    if(TextUtils.isEmpty(appKey)){
                                        appKey = MucSdk.appKey();
                                    }
                                    // For personal-assistant sessions, the session's own appkey
                                    // overrides everything chosen above.
                                    if(TextUtils.equals(personAssistantAppKey, aid.getAppkey())){
                                        appKey = aid.getAppkey();
                                    }

                                    OrganizationUser user = OrgDaoFactory.getUserDao(getContext()).searchUserByUid(aid.getUid(), appKey);
                                    boolean isFriend = ContactBean.getInstance(getContext()).isFriend(aid.getUid(), appKey);
                                    // A uid missing from the local organization database gets a
                                    // minimal user carrying uid and appkey, so calling and
                                    // chatting still have both values.
                                    if(user == null) {
                                        user = new OrganizationUser();
                                        user.setUid(aid.getUid());
                                        user.setAppkey(appKey);
                                    }
                                    // The Boolean friend flag rides on the user's tag.
                                    user.setTag(isFriend);
                                    aid.setTag(user);
                                } catch (Exception ignored) {
                                }
                                results.add(aid);
                            }
                            //只要满足个数就行
                            if (results.size() == 2) break;
                        }
                        return results;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(result -> {
                        // Runs on the main thread and replaces this section's rows. The search job
                        // itself ignores the emitted list.
                        getConvergeAdapter(requireContext()).replaceData(result);
                        return result;
                    }).compose(bindToLifecycle());
    }

    @Override
    public void search(long limit, long offset, boolean clear) {
        // Returns without searching when checkFragmentSearchState reports false.
        if(!checkFragmentSearchState()){
            return;
        }
        SparseArray<SearchResultFragment> processMap = env().getFragmentArrayMap();
        // One stream per registered fragment, each built by that fragment's
        // getFilterSearchObservable.
        Observable<List<IMSession>>[] obArray = new Observable[processMap.size()];
        BaseSearchAdapter<IMSession>[] adapterArray = null;
        // Adapters are gathered only when the merged adapter does not exist yet, so it can be
        // built here if the view setup has not already built it.
        if(mergeAdapter == null) {
            adapterArray = new BaseSearchAdapter[processMap.size()];
        }
        for (int i = 0; i < processMap.size(); i++) {
            obArray[i] = processMap.get(i).getFilterSearchObservable(limit, offset, clear);
            if(adapterArray != null)
                adapterArray[i] =processMap.get(i).getConvergeAdapter(requireContext());
        }
        if(mergeAdapter == null) {
            mergeAdapter = new HeaderAdapter(R.layout.p_search_recycler_item_loading, adapterArray);
            resultList.setAdapter(mergeAdapter);
        }
        // mergeArrayDelayError runs every section's search together and holds any error until all
        // sources finish, so one failing section does not cut off the others. Loading is hidden
        // once the merged stream terminates.
        Observable.mergeArrayDelayError(obArray)
                  .subscribeOn(Schedulers.single())
                  .observeOn(AndroidSchedulers.mainThread())
                  .doOnTerminate(this::hideListLoading)
                  .subscribe(getSearchJob(clear));
    }

    @Override
    public void loadMore() {
        //综合页不加载更多
    }

    @Override
    public McObserver createSearchJob() {

        // onSuccess is empty because each section fills its own adapter inside its stream;
        // failures are only logged.
        return new McObserver<List>(requireContext()) {
            @Override
            public void onFailed(@NonNull Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onSuccess(@NonNull List t) throws Exception {

            }
        };
    }

    @Override
    public void showListLoading(boolean clear) {
        // A clearing search shows the loading row; a non-clearing one hides it.
        if(mergeAdapter != null)
            mergeAdapter.setVisible(clear);
    }

    @Override
    public void hideListLoading() {
        if(mergeAdapter != null)
            mergeAdapter.setVisible(false);
    }

    @Override
    public McObserver getSearchJob(boolean clear) {
        return super.getSearchJob(clear);
    }

    @Override
    public void clearData() {
        // Clears only this fragment's own section, not the other sections in the merged adapter.
        getConvergeAdapter(requireContext()).clear();
    }

    @Override
    public Observable<Boolean> getFilterObservable(long limit, long offset, boolean clear) {
        // Emits a single value. It passes when clear is true or when the keyword differs from the
        // one the adapter last searched; the same keyword with clear false is dropped. Loading is
        // shown whenever it would pass, even when the intent extra supportSearchRecentSession is
        // false and then blocks the search. That extra defaults to true.
        return Observable.just(env() != null && getConvergeAdapter(requireContext()) != null)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(aBoolean -> {
                    boolean filter = false;
                    if (clear) {
                        filter = true;
                    } else {
                        if (getConvergeAdapter(requireContext()) != null && !TextUtils.equals(env().getKeyword(), getConvergeAdapter(requireContext()).getKeyword())) {
                            filter = true;
                        }
                    }
                    if (filter) showListLoading(true);
                    if (!env().getIntent().getBooleanExtra("supportSearchRecentSession", true)) {
                        return false;
                    }
                    return filter;
                }).doOnNext(choice -> {
                    if (getConvergeAdapter(requireContext()) != null) {
                        getConvergeAdapter(requireContext()).setKeyword(env().getKeyword());
                    }
                    mLimit = limit;
                    mOffset = offset;
                });
    }
}
