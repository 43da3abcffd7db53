/*
 * Shows department matches for the current search keyword in one tab of the search screen.
 * search() subscribes to getFilterSearchObservable on the IO scheduler and passes the results to
 * the observer from getSearchJob. getSearchObservable queries the organization store with the
 * keyword, the filter range and a contactsType argument. On the main thread it appends each page
 * to mAdapter and updates the no-more-data flag, before the observer from createSearchJob runs.
 * Adapter callbacks write into the shared SearchEnv from env(), which holds the keyword, the
 * current tab and the selected items.
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.DeptSearchAdapter;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationDepart;

import app.eventbus.analytics.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeptResultFragment extends SearchResultFragment<OrganizationDepart> {

    @Override
    public BaseSearchAdapter<OrganizationDepart> createAdapter(@NonNull SearchEnv searchEnv, List<OrganizationDepart> datas) {
        // The adapter wraps the given list. Its listener sends footer taps, single selection and
        // checkbox changes to the shared SearchEnv, and opens the department page on a plain item
        // tap.
        BaseSearchAdapter<OrganizationDepart> adapter = new DeptSearchAdapter(datas, searchEnv);
        adapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<OrganizationDepart>() {
            @Override
            public void onFooterClick() {
                // Only this callback null-checks env(). The others call it directly, so they
                // expect the fragment to still have a search environment when the adapter fires.
                if (env() != null) {
                    // A footer tap switches the search screen to this fragment's own tab, using
                    // the position returned by getPosition().
                    env().setCurrentTab(getPosition());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem item) {
                env().setResult(item);
            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean checked) {
                // A checked box adds the item to the shared selection and an unchecked one removes
                // it, so the selection always follows the checkbox state.
                if (checked) {
                    env().addSelected(item);
                } else {
                    env().removeSelected(item);
                }
            }

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, OrganizationDepart org) {
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "基础服务");
                bundle.putString("module_name2", "搜索");
                bundle.putString("page_name", "搜索");
                bundle.putString("element_id", "click_result_search");
                bundle.putString("element_content", "搜索结果点击");
                bundle.putString("object_type", "tab");
                bundle.putString("ext_info", "部门");
                // object_name is only added when the host activity is V5SearchActivity, so an
                // event sent from any other host has no object_name key.
                if (getActivity() instanceof V5SearchActivity) {
                    bundle.putString("object_name", ((V5SearchActivity) getActivity()).getCurrentTab());
                }
                bundle.putString("unique_id", "30000018");
                bundle.putString("page_eng_name","page_search");
                AnalyticsTracker.track("user_behavior_event", bundle);
                // OrganizationActivity receives the tapped department's id under the "deptId"
                // extra key.
                Intent intent = new Intent(getActivity(), OrganizationActivity.class);
                intent.putExtra("deptId", org.getDeptId());
                startActivity(intent);
            }
        });
        return adapter;
    }


    @Override
    public McObserver<List<OrganizationDepart>> createSearchJob() {
        // The observer logs failures and hides the list loading indicator in onFinal. It leaves
        // onSuccess empty because the map step in getSearchObservable has already added the page
        // to the adapter.
        return new McObserver<List<OrganizationDepart>>(getContext()) {

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onFinal() {
                hideListLoading();
            }

            @Override
            public void onSuccess(List<OrganizationDepart> data) throws Exception {

            }

            @Override
            public void report(Context context, Throwable e) {

            }
        };
    }


    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
    }

    @Override
    public Observable<List<OrganizationDepart>> getSearchObservable(final long filterStart, long filterEnd) {
        // contactsType stays 0 when the fragment has no arguments, and Bundle.getInt also returns
        // 0 when the key is absent.
        int contactsType = 0;
        if (getArguments() != null) {
            contactsType = getArguments().getInt("contactsType");
        }
        // observeOn switches to the main thread before map, because the map step touches the
        // adapter and the loading view.
        return Organization.getInstance(getContext())
                .searchDept(env().getKeyword(), filterStart, filterEnd, contactsType)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<OrganizationDepart>, List<OrganizationDepart>>() {
                    @Override
                    public List<OrganizationDepart> apply(List<OrganizationDepart> organizations) throws Exception {
                        // A page shorter than mLimit marks the end of the results. With mLimit 20,
                        // a page of 12 sets no-more-data to true, while a full page of 20 leaves
                        // paging open.
                        setNoMoreData(organizations.size() < mLimit);
                        mAdapter.addData(organizations);
                        hideListLoading();
                        return organizations;
                    }
                })
                .compose(this.<List<OrganizationDepart>>bindToLifecycle());
    }


    @Override
    public void search(final long filterStart, final long filterEnd, final boolean refresh) {
        // When the fragment is not in a state to search, the call returns without querying.
        if (!checkFragmentSearchState()) {
            return;
        }
        // subscribeOn moves the query off the main thread, and observeOn brings the observer
        // callbacks back onto it.
        getFilterSearchObservable(filterStart, filterEnd, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(refresh));
    }

}
