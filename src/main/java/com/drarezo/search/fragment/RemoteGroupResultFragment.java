/*
 * Shows groups returned by the group manager's search for the current keyword, and opens a join
 * screen for a tapped group. It extends the group result fragment and replaces only the adapter
 * wiring and the data source: getSearchObservable fetches the groups on subscription, then on the
 * main thread appends them to the adapter and hides the loading row.
 */
package com.drarezo.search.fragment;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.GroupSearchAdapter;
import com.drarezo.session.activity.GroupJoinActivity;

import app.im.managers.GroupManagerProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RemoteGroupResultFragment extends GroupResultFragment {

    @Override
    public BaseSearchAdapter<TeamInfo> createAdapter(@NonNull SearchEnv env, List<TeamInfo> data) {
        BaseSearchAdapter<TeamInfo> adapter = new GroupSearchAdapter(data, env);
        adapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<TeamInfo>() {
            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, TeamInfo data) {
                // Passes the group's id and name so the join screen can show it.
                GroupJoinActivity.start(getContext(), data.getTeam_id(), data.getName());
            }

            @Override
            public void onFooterClick() {
                // Switches the host to this fragment's tab; skipped while env is unset.
                if (env() != null) {
                    env().setCurrentTab(getPosition());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem item) {
            }

        });
        return adapter;
    }

    @Override
    public Observable<List<TeamInfo>> getSearchObservable(long limit, long offset) {
        // The limit and offset are not sent: the request always carries the fixed arguments 1 and
        // 100, so each load gets the same answer and paging is switched off after the first.
        return Observable.fromCallable(() -> GroupManagerProvider.getInstance().search(env().getKeyword(), 1, 100))
                .observeOn(AndroidSchedulers.mainThread()).map(data -> {
                    setNoMoreData(true);
                    // Appends rather than replaces; the filter stage in the base class clears the
                    // adapter before a new search.
                    mAdapter.addData(data);
                    hideListLoading();
                    return this.data;
                }).compose(this.bindToLifecycle());
    }
}
