/*
 * Lists the user's own teams that match the search keyword and opens a team's chat when it is
 * tapped. getSearchObservable runs a single local lookup inside fromCallable. It flattens the
 * grouped result arrays into one list and tags teams for the adapter. On the main thread it adds
 * that list to mAdapter and always marks the list as complete. search() subscribes on the IO
 * scheduler after checkFragmentSearchState allows it. The click callbacks write selection and tab
 * changes into the shared SearchEnv.
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.GroupSearchAdapter;
import com.drarezo.session.chat.V5ChatActivity;
import com.branoro.mmp2.R;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.GroupManagerProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class GroupResultFragment extends SearchResultFragment<TeamInfo> {

    @Override
    public BaseSearchAdapter<TeamInfo> createAdapter(@NonNull SearchEnv searchEnv, List<TeamInfo> datas) {
        // Footer, select and check callbacks forward to env() in the same way as the other result
        // tabs. Only the item tap differs, because it opens a chat instead of a detail page.
        BaseSearchAdapter<TeamInfo> adapter = new GroupSearchAdapter(datas, searchEnv);
        adapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<TeamInfo>() {


            @Override
            public void onFooterClick() {
                if (env() != null) {
                    env().setCurrentTab(getPosition());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem item) {
                env().setResult(item);
            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean checked) {
                if (checked) {
                    env().addSelected(item);
                } else {
                    env().removeSelected(item);
                }
            }

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, TeamInfo info) {
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "基础服务");
                bundle.putString("module_name2", "搜索");
                bundle.putString("page_name", "搜索");
                bundle.putString("element_id", "click_result_search");
                bundle.putString("element_content", "搜索结果点击");
                bundle.putString("object_type", "tab");
                bundle.putString("ext_info", "群组");
                if (getActivity() instanceof V5SearchActivity) {
                    bundle.putString("object_name", ((V5SearchActivity) getActivity()).getCurrentTab());
                }
                bundle.putString("unique_id", "30000018");
                bundle.putString("page_eng_name","page_search");
                AnalyticsTracker.track("user_behavior_event", bundle);

                // The team id is passed as both sid and uid. SINGLE_TOP together with CLEAR_TOP
                // reuses an existing chat activity and removes any activities stacked above it.
                V5ChatActivity.intent(getContext())
                        .sid(info.getTeam_id())
                        .name(info.getName())
                        .uid(info.getTeam_id())
                        .appkey(info.getApp_key())
                        .rollback(1)
                        .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .start();
            }
        });
        return adapter;
    }


    @Override
    public McObserver<List<TeamInfo>> createSearchJob() {
        return new McObserver<List<TeamInfo>>(getContext()) {
            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onFinal() {
                hideListLoading();
            }


            @Override
            public void onSuccess(List<TeamInfo> data) throws Exception {

            }

            @Override
            public void report(Context context, Throwable e) {

            }
        };
    }


    @Override
    public Observable<List<TeamInfo>> getSearchObservable(final long filterStart, long filterEnd) {
        // fromCallable defers the lookup until subscription, so the lookup runs on the IO
        // scheduler that search() applies.
        return Observable.fromCallable(new Callable<List<TeamInfo>>() {
            @Override
            public List<TeamInfo> call() throws Exception {
                // searchOwnTeams returns an array of arrays, where the outer index is a group
                // number. Both the inner arrays and their elements can be null, and the loops
                // below skip them.
                TeamInfo[][] owner = GroupManagerProvider.getInstance().searchOwnTeams(MucSdk.uid(), MucSdk.appKey(), env().getKeyword());
                Collection<TeamInfo> categoryGroupList = GroupManagerProvider.getInstance().getLocalCategoryGroupList();
                List<TeamInfo> result = new ArrayList<>();
                // Teams keep their group order and then their inner order. For owner = {{A, B},
                // {C}}, the result is A, B, C, and only C gets tag1 = 1.
                for (int i = 0; i < owner.length; i++) {
                    TeamInfo[] teamInfo = owner[i];
                    for (int i1 = 0; teamInfo != null && i1 < teamInfo.length; i1++) {
                        TeamInfo team = teamInfo[i1];
                        if (team != null) {
                            // A team that also appears in the local category group list gets the
                            // tag true. contains depends on how TeamInfo defines equals.
                            if (categoryGroupList.contains(team)) {
                                team.setTag(true);
                            }
                            // teams found after the first group carry their group index
                            if (i > 0) {
                                team.setTag(R.id.tag1, i);
                            }
                            result.add(team);
                        }


                    }

                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<TeamInfo>, List<TeamInfo>>() {
                    @Override
                    public List<TeamInfo> apply(List<TeamInfo> teamInfoList) throws Exception {
                        // The whole match set comes from one local lookup, so there is never a
                        // next page and no-more-data is always set.
                        setNoMoreData(true);
                        mAdapter.addData(teamInfoList);
                        hideListLoading();
                        return data;
                    }
                })
                .compose(this.<List<TeamInfo>>bindToLifecycle());
    }


    @Override
    public void search(final long filterStart, final long filterEnd, final boolean refresh) {
        // When the fragment is not ready to search, the call returns without starting the lookup.
        if (!checkFragmentSearchState()) {
            return;
        }
        // The lookup runs on the IO scheduler, and the observer callbacks run on the main thread.
        getFilterSearchObservable(filterStart, filterEnd, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(refresh));
    }
}
