/*
 * Searches service subscriptions by name through a paged server request and keeps the listed items
 * in step with subscription changes made elsewhere. getSearchObservable turns the filter range
 * into a page number and a page size. It takes the end-of-data flag from the server's hasNextPage
 * and appends each page to mAdapter on the main thread. doOnViewCreated observes the service
 * bean's subscription LiveData for the view's lifetime and updates the matching adapter item on
 * each change. search() subscribes on the IO scheduler after checkFragmentSearchState.
 */
package com.drarezo.search.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McFunction;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.MissionCardSubscriptionSearchAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.ServiceSearchResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MissionCardSubscriptionResultFragment extends SearchResultFragment<ServiceInfo> {

    @Override
    public BaseSearchAdapter<ServiceInfo> createAdapter(@NonNull SearchEnv searchEnv, List<ServiceInfo> datas) {
        BaseSearchAdapter<ServiceInfo> adapter = new MissionCardSubscriptionSearchAdapter(datas, searchEnv);
        adapter.setOnItemClickListener(new MissionCardSubscriptionSearchAdapter.OnSubscriptionItemClickListener() {

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean checked) {
                if (checked) {
                    env().addSelected(item);
                } else {
                    env().removeSelected(item);
                }
            }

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
            public void onCallBtnClick(MissionCardSubscriptionSearchAdapter.ItemHolder holder, ServiceInfo data) {

            }

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, ServiceInfo data) {

            }
        });
        return adapter;
    }

    @Override
    public McObserver<List<ServiceInfo>> createSearchJob() {
        // requireContext throws IllegalStateException when the fragment is not attached, so
        // createSearchJob must be called while the fragment is attached.
        return new McObserver<List<ServiceInfo>>(requireContext()) {

            @Override
            public void onFailed(@NonNull Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onSuccess(@NonNull List<ServiceInfo> serviceInfos) throws Exception {

            }
        };
    }


    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // The view lifecycle owner removes this observer when the view is destroyed, so a stale
        // view is never updated after it is gone.
        ServiceBean.getInstance().subscriptChangeLiveData.observe(getViewLifecycleOwner(), new Observer<ServiceInfo>() {
            @Override
            public void onChanged(ServiceInfo serviceInfo) {
                mAdapter.update(serviceInfo);
            }
        });
    }

    @Override
    public Observable<List<ServiceInfo>> getSearchObservable(final long filterStart, long filterEnd) {
        // filterStart serves as the page size and filterEnd divided by it gives the page number,
        // using truncating long division. With filterStart 20 and filterEnd 60, the page is 3 and
        // the size is 20. filterStart must not be zero, because long division by zero throws
        // ArithmeticException.
        int page = (int) (filterEnd / filterStart);
        return ServiceBean.getInstance().getServiceForName(env().getKeyword(), page, (int) filterStart)
                .concatMap(new McFunction<Result<ServiceSearchResult>>(getContext()))
                .map(new Function<Result<ServiceSearchResult>, List<ServiceInfo>>() {
                    @Override
                    public List<ServiceInfo> apply(Result<ServiceSearchResult> searchResultResult) throws Exception {
                        // Paging ends when the server reports no next page, not when a page comes
                        // back short as in the other tabs.
                        setNoMoreData(!searchResultResult.getData().isHasNextPage());
                        return searchResultResult.getData().getList();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<List<ServiceInfo>, List<ServiceInfo>>() {
                    @Override
                    public List<ServiceInfo> apply(List<ServiceInfo> moduleInfos) throws Exception {
                        mAdapter.addData(moduleInfos);
                        hideListLoading();
                        return data;
                    }
                })
                .compose(this.<List<ServiceInfo>>bindToLifecycle());
    }

    @Override
    public void search(final long filterStart, final long filterEnd, final boolean refresh) {
        // When the fragment is not ready to search, the call returns without making the request.
        if (!checkFragmentSearchState()) {
            return;
        }
        // The request is subscribed on the IO scheduler, and the observer's callbacks arrive on
        // the main thread.
        getFilterSearchObservable(filterStart, filterEnd, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(refresh));
    }
}
