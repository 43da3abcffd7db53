/*
 * Lists all service accounts page by page, with pull-to-refresh and load-more, and lets the user
 * open an account's details or toggle a subscription. handleData fetches one page, and refreshView
 * either replaces the list for page 1 or appends later pages. The page field and curAddServiceInfo
 * hold the state shared between these paths and the listeners. Subscription changes go through the
 * shared ServiceBean, whose LiveData tells the screen when to open a chat. A
 * ServiceSubscribeChangeEvent with a DELETE or REFRESH action reloads the first page.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader;
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader;
import com.branoro.serviceno.adapter.ServiceListAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.branoro.serviceno.rest.ServicePage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.lifecycle.Observer;

import app.eventbus.analytics.AnalyticsTracker;
import app.eventbus.rx.transformer.ResultTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceAddActivity extends SnBaseActivity {
    public SmartRefreshLayout refreshLayout;
    public McEmptyLayout emptyLayout;
    public RecyclerView recycleView;
    public ServiceListAdapter serviceListAdapter;
    public ServiceBean serviceBean;
    /**
     * Last page loaded successfully, starting at 1. It is updated only in onSuccess.
     */
    public int page = 1;
    /**
     * Item whose subscribe button was last pressed. The LiveData observer uses it to react only to
     * that item.
     */
    public ServiceInfo curAddServiceInfo = null;
    @Override
    public int getActionBarTitle() {
        return R.string.service_add;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void afterCreateView(@Nullable View view) {
        Emojix.wrapView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_activity_service_add);
        refreshLayout = findViewById(R.id.pull_refresh_layout);
        recycleView = findViewById(R.id.recycle_view);
        emptyLayout = findViewById(R.id.empty_layout);
        // The views must be found before afterViews, because it wires them up.
        afterViews();
    }

    public void afterViews() {
        this.disableToolbarElevation();
        serviceListAdapter = new ServiceListAdapter();
        serviceBean = ServiceBean.getInstance();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setRefreshHeader(new LottiePullRefreshHeader(getContext()));
        refreshLayout.setRefreshFooter(new McPullRefreshHeader(getContext()));
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // A pull-to-refresh reloads page 1 without the loading dialog.
            handleData(1, false);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            // Because page advances only on success, a failed load-more asks for the same page
            // again next time.
            handleData(page + 1, false);
        });
        serviceListAdapter.setOnItemClickListener(new ServiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ServiceListAdapter.ItemHolder holder, ServiceInfo item) {
                Intent intent = new Intent(getContext(), ServiceDetailActivity.class);
                intent.putExtra("sid", item.getSid());
                intent.putExtra("serviceNo", item);
                startActivity(intent);

                Bundle bundle = new Bundle();
                // Labels and identifiers sent with the analytics event for opening the details
                // screen.
                bundle.putString("module_name1", "通讯录");
                bundle.putString("module_name2", "已关注服务号");
                bundle.putString("module_name3", "全部服务号");
                bundle.putString("page_name", "全部服务号");
                bundle.putString("object_type", "subscription");
                bundle.putString("object_name", item.getTitle());
                bundle.putString("object_id", item.getSid());
                bundle.putString("page_eng_name", "page_all_subscription");
                bundle.putString("unique_id", "20000057");
                bundle.putString("element_id", "click_list_subscription_details");
                bundle.putString("element_content", "查看服务号详细资料");
                AnalyticsTracker.track("user_behavior_event", bundle);
            }

            @Override
            public void onButtonClick(ServiceListAdapter.ItemHolder holder, ServiceInfo item) {
                curAddServiceInfo = item;
                if (item.isHasSubed()){
                    serviceBean.delSubscribe(getActivity(), item);
                }else {
                    serviceBean.addSubscribe(getActivity(), item);
                }
            }

            @Override
            public void onSearchClick(RecyclerView.ViewHolder holder) {
                try {
                    Intent intent = new Intent();
                    // Implicit search action built from the package name. If no activity handles
                    // it, startActivity throws and the local ServiceSearchActivity opens instead.
                    intent.setAction(getApplicationContext().getPackageName() + ".search");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("type_extra", 32);
                    startActivity(intent);
                } catch (Exception e) {
                    MLog.e(e);
                    startActivity(new Intent(ServiceAddActivity.this, ServiceSearchActivity.class));
                }
            }
        });
        recycleView.setAdapter(serviceListAdapter);
        emptyLayout.bindAdapter(serviceListAdapter);
        // The first load shows the loading dialog; later refreshes do not.
        handleData(1, true);

        serviceBean.subscriptChangeLiveData.observe(this , new Observer<ServiceInfo>(){
            @Override
            public void onChanged(ServiceInfo serviceInfo) {
                // Opens the chat only when the changed item equals the one just tapped and is now
                // subscribed, so unsubscribing or changes from other screens do nothing here.
                if (curAddServiceInfo != null && curAddServiceInfo.equals(serviceInfo) && serviceInfo.isHasSubed()){
                    serviceListAdapter.updateItem(serviceInfo);
                    Intent intent = new Intent(ServiceAddActivity.this, ServiceChatActivity.class);
                    intent.putExtra("sid", serviceInfo.getSid());
                    intent.putExtra("need_welcome", true);
                    startActivity(intent);
                }
            }
        });
    }

    public void handleData(int pageNo, boolean show) {
        String uid = getLastUid();
        if (TextUtils.isEmpty(uid)) {
            // Without a user id, nothing is requested and the list stays as it is.
            return;
        }
        serviceBean.getSnRestClient().getServiceAll(pageNo)
                .subscribeOn(Schedulers.io()).doOnSubscribe(disposable -> {
            // The loading dialog is shown only for calls made with show set to true, such as the
            // initial load.
            if (show) {
                showLoading();
            }
        }).compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> {
                    // Runs on both success and failure, so the loading dialog never stays open.
                    hideTipsDialog();
                })
                .subscribe(new SNRestObserver<Result<ServicePage>>() {
                    @Override
                    public void onFailed(@NonNull Throwable ex) {
                        MLog.e(ex);
                        // On failure, an empty list is passed. For page 1 this clears the list;
                        // for later pages it appends nothing and closes the footer.
                        refreshView(Collections.emptyList(), pageNo != 1);
                    }

                    @Override
                    public void onSuccess(@NonNull Result<ServicePage> servicePageResult) throws Exception {
                        // pageNo decides between replacing and appending. For example, pageNo 3
                        // gives loadMore true, so the items are added and the footer finishes.
                        refreshView(servicePageResult.getData().getList(), pageNo != 1);
                        // Load-more is turned off once the server reports no further page.
                        refreshLayout.setEnableLoadMore(servicePageResult.getData().isHasNextPage());
                        page = pageNo;
                    }
                });
    }

    public void refreshView(List<ServiceInfo> serviceInfoList, boolean loadMore) {
        // Adapter and refresh-layout updates are posted to the UI thread.
        runOnUiThread(() -> {
            if (!loadMore) {
                serviceListAdapter.setData(serviceInfoList);
                refreshLayout.finishRefresh();
            } else {
                serviceListAdapter.addData(serviceInfoList);
                refreshLayout.finishLoadMore();
            }
            // Shows the empty layout when the adapter holds no items after the update.
            if (serviceListAdapter.isEmpty()){
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSubscribeChangeEvent event) {
        // Actions other than DELETE and REFRESH are ignored.
        switch (event.getAction()) {
            case DELETE:
            case REFRESH:
                handleData(1, false);
                break;
        }
    }

}
