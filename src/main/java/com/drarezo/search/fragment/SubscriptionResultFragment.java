/*
 * Shows service-number search results as a paged list and sends taps on them to the chat or detail
 * screens. search checks the fragment state, then subscribes on the IO scheduler to the filtered
 * observable, whose pages come from getSearchObservable. That method requests one page by keyword,
 * unwraps the result, records whether more pages exist, and appends the list to the adapter on the
 * main thread. Subscription changes published by ServiceBean are pushed into the adapter while the
 * view lives. The inner listener handles item, footer and subscribe-button taps, logging an
 * analytics event before an item opens a screen.
 */
package com.drarezo.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McFunction;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.SubscriptionSearchAdapter;
import com.branoro.bean.UserAppAccess;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.serviceno.ServiceDetailActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.ServiceSearchResult;

import app.eventbus.analytics.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SubscriptionResultFragment extends SearchResultFragment<ServiceInfo> {
    @Override
    public BaseSearchAdapter<ServiceInfo> createAdapter(@NonNull SearchEnv env, List<ServiceInfo> data) {
        // The click listener is attached here so every adapter this fragment creates routes its
        // taps through OnSubscriptionItemClickListener.
        BaseSearchAdapter<ServiceInfo> adapter = new SubscriptionSearchAdapter(data, env);
        adapter.setOnItemClickListener(new OnSubscriptionItemClickListener());
        return adapter;
    }

    @Override
    public McObserver<List<ServiceInfo>> createSearchJob() {
        return new McObserver<List<ServiceInfo>>(requireContext()) {
            @Override
            public void onFailed(@NonNull Throwable e) {
                // Failures are only logged, and the list stays as it was.
                MLog.e(e);
            }

            // Nothing happens here because rows are already added to the adapter inside
            // getSearchObservable, before the result reaches this observer.
            @Override
            public void onSuccess(@NonNull List<ServiceInfo> data) throws Exception {
            }
        };
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, even
        // though the fragment itself may still exist.
        ServiceBean.getInstance().subscriptChangeLiveData.observe(getViewLifecycleOwner(), new Observer<ServiceInfo>() {
            @Override
            public void onChanged(ServiceInfo serviceInfo) {
                // Each subscription change is passed to the adapter's update so the shown rows can
                // reflect the new state.
                mAdapter.update(serviceInfo);
            }
        });
    }

    @Override
    public Observable<List<ServiceInfo>> getSearchObservable(long pageSize, long offset) {
        // The page index comes from the offset. For example, offset 40 with pageSize 20 asks for
        // page 2 with 20 items. Offsets that are not multiples of pageSize are truncated by the
        // division, and both longs are narrowed to int.
        return ServiceBean.getInstance().getServiceForName(env().getKeyword(),
                (int) (offset / pageSize), (int) pageSize)
                .concatMap(new McFunction<Result<ServiceSearchResult>>(getContext()))
                .map(result -> {
                    // setNoMoreData receives the inverse of hasNextPage, so the last page turns
                    // off further loading.
                    setNoMoreData(!result.getData().isHasNextPage());
                    return result.getData().getList();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    // This map runs after the switch to the main thread, so the adapter and the
                    // loading view are touched on the UI thread.
                    mAdapter.addData(list);
                    hideListLoading();
                    return data;
                }).compose(bindToLifecycle());
    }

    @Override
    public void search(long longPageSize, long offset, boolean cache) {
        // No request is made when checkFragmentSearchState returns false.
        if (!checkFragmentSearchState()) {
            return;
        }
        // The work is subscribed on the IO scheduler and observed on the main thread, and the
        // observer from getSearchJob(cache) receives the results.
        getFilterSearchObservable(longPageSize, offset, cache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(cache));
    }

    public class OnSubscriptionItemClickListener implements SubscriptionSearchAdapter.OnSubscriptionItemClickListener {

        @Override
        public void onFooterClick() {
            // The footer switches the search screen to this fragment's own tab, using its
            // position.
            env().setCurrentTab(getPosition());
        }

        @McAspect
        @Override
        public void onSubscriptBtnClick(SubscriptionSearchAdapter.ItemHolder itemHolder, ServiceInfo serviceInfo) {
            // Subscribes to the service, and the callback then opens its chat with the welcome
            // flag set.
            ServiceBean.getInstance().addSubscribe(SubscriptionResultFragment.this, serviceInfo,
                    () -> toServiceChat(serviceInfo, true));
        }

        @Override
        @McAspect
        public void onItemClick(BaseSearchAdapter.ItemHolder itemHolder, ServiceInfo data) {
            // Report the result click as a user behavior event
            Bundle bundle = new Bundle();
            // These fields describe the click for the analytics tracker, and the fixed strings and
            // the id are sent as they stand.
            bundle.putString("module_name1", "\u57fa\u7840\u670d\u52a1");
            bundle.putString("module_name2", "\u641c\u7d22");
            bundle.putString("page_name", "\u641c\u7d22");
            bundle.putString("element_id", "click_result_search");
            bundle.putString("element_content", "\u641c\u7d22\u7ed3\u679c\u70b9\u51fb");
            bundle.putString("object_type", "tab");
            bundle.putString("ext_info", "\u670d\u52a1\u53f7");
            // object_name is added only when the host is V5SearchActivity, which supplies the
            // current tab.
            if (getActivity() instanceof V5SearchActivity) {
                bundle.putString("object_name", ((V5SearchActivity) getActivity()).getCurrentTab());
            }
            bundle.putString("unique_id", "30000018");
            bundle.putString("page_eng_name", "page_search");
            AnalyticsTracker.track("user_behavior_event", bundle);
            // Services already subscribed open straight into chat without the welcome flag, and
            // the others go to the detail screen.
            if (data.isHasSubed()) {
                toServiceChat(data, false);
            } else {
                toServiceDetail(data);
            }
        }

        @Override
        public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem item) {
        }

        /**
         * Both navigation helpers pass the service id under "sid". need_welcome is true only when
         * this is reached from the subscribe button.
         */
        public void toServiceChat(ServiceInfo serviceInfo, boolean showWelcome) {
            Intent intent = new Intent(getContext(), ServiceChatActivity.class);
            intent.putExtra("sid", serviceInfo.getSid());
            intent.putExtra("need_welcome", showWelcome);
            startActivity(intent);
        }

        public void toServiceDetail(ServiceInfo data) {
            Intent intent = new Intent(getContext(), ServiceDetailActivity.class);
            intent.putExtra("sid", data.getSid());
            intent.putExtra("serviceNo", data);
            // The detail screen also gets the boolean from UserAppAccess.hasIM_MPM_SUBSCRIBE as
            // enableSubscript, and the whole ServiceInfo under serviceNo.
            intent.putExtra("enableSubscript", UserAppAccess.hasIM_MPM_SUBSCRIBE());
            startActivity(intent);
        }
    }
}
