/*
 * Contacts tab: it searches organization users through the Organization service, requesting
 * position, phone, pinyin, mobile, mail, extras and department fields. It marks each user with a
 * friend flag and appends the page to the adapter. loadMore asks for the page after the saved
 * offset, skipping the filter step. Clicks log analytics and open the contact card, call buttons
 * start a call, and selection changes go to the shared search environment.
 */
package com.drarezo.search.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.ContactsSearchAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import app.eventbus.call.CallHelper;
import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.AidUnreadManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.List;

public class ContactsResultFragment extends SearchResultFragment<OrganizationUser> {

    @Override
    public BaseSearchAdapter<OrganizationUser> createAdapter(@NonNull SearchEnv env, List<OrganizationUser> dataList) {
        BaseSearchAdapter<OrganizationUser> adapter =  new ContactsSearchAdapter(dataList,env);
        adapter.setOnItemClickListener(new ContactsSearchAdapter.OnContactsItemClickListener() {
            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, OrganizationUser bean) {
                //应用内跳转联系人详情
                Bundle bundle = new Bundle();
                // Same analytics event as the application tab, with ext_info marking the contacts
                // tab.
                bundle.putString("module_name1", "基础服务");
                bundle.putString("module_name2", "搜索");
                bundle.putString("page_name", "搜索");
                bundle.putString("element_id", "click_result_search");
                bundle.putString("element_content", "搜索结果点击");
                bundle.putString("object_type", "tab");
                bundle.putString("ext_info", "联系人");
                if(getActivity() instanceof V5SearchActivity){
                    bundle.putString("object_name", ((V5SearchActivity) getActivity()).getCurrentTab());
                }
                bundle.putString("unique_id", "30000018");
                bundle.putString("page_eng_name", "page_search");
                AnalyticsTracker.track("user_behavior_event",bundle);
                Intent intent = new Intent(getContext(), V5VCardActivity.class);
                // The "uid" extra carries the user's org id, not getUid().
                intent.putExtra("uid", bean.getOrgId());
                intent.putExtra("appkey", bean.getAppkey());
                intent.putExtra("deptId", bean.getDeptId());
                startActivity(intent);
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem bean) {
                env().setResult(bean);
            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem bean, boolean checked) {
                if (checked) {
                    env().addSelected(bean);
                } else {
                    env().removeSelected(bean);
                }
            }

            @Override
            public void onCallBtnClick(ContactsSearchAdapter.ItemHolder holder, OrganizationUser bean) {
                //应用内跳转拨打界面
                AnalyticsTracker.track("contacts_click_call",null);
                CallHelper.startCall(ContactsResultFragment.this,bean);
            }

            @Override
            public void onFooterClick() {
                // Guards against a missing environment before switching to this fragment's tab.
                if (env() != null)
                    env().setCurrentTab(getPosition());
            }
        });
        return adapter;
    }

    @Override
    public McObserver<List<OrganizationUser>> createSearchJob() {

        return new OrgObserver<List<OrganizationUser>>(getContext()) {

            @Override
            public void onFailed(Throwable e) {
                // Errors are only logged; onFinal hides loading whatever the outcome.
                MLog.e(e);
            }

            @Override
            public void onSuccess(List<OrganizationUser> data) throws Exception {

            }

            @Override
            public void onFinal() {
                hideListLoading();
            }
        };
    }

    @Override
    public Observable<List<OrganizationUser>> getSearchObservable(long limit, long offset) {
        String afterUid = "";
        try {
            // If the lookup throws SQLException, afterUid stays empty and the search still runs.
            afterUid = AidUnreadManager.getInstance().getLastUidString();
        } catch (SQLException e) {
        }
        // Without arguments, userType is 0.
        int userType = getArguments() != null ? getArguments().getInt("contactsType") : 0;
        return Organization.getInstance(getContext()).searchUser(OrgRequestHeaderBuilder.min().withPositionName().withPositionNameEn()
                            .withTelNumber().withPinyin().withMobile().withMail().withContactExtras().withDepartmentName().withDepartmentNameEn(),env().getKeyword(),afterUid,limit,offset,userType)
                .observeOn(AndroidSchedulers.mainThread())
                .map(results -> {
                    // Same end rule as the application tab: fewer rows than mLimit sets no more
                    // data.
                    setNoMoreData(results.size() < mLimit);
                    for (OrganizationUser bean : results) {
                        // The friend flag is looked up per row on the main thread before the rows
                        // are appended.
                        bean.setTag(ContactBean.getInstance(getContext()).isFriend(bean.getUid(), bean.getAppkey()));
                    }
                    mAdapter.addData(results);
                    hideListLoading();
                    return results;
                }).compose(bindToLifecycle());
    }

    @Override
    public void search(long limit, long offset, boolean clear) {
        if(!checkFragmentSearchState()){
            return;
        }
        getFilterSearchObservable(limit, offset, clear)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(clear));
    }

    @Override
    public void loadMore() {
        // Disposing the previous load-more job keeps only one page request in flight, so an
        // abandoned request can't also advance mOffset.
        if(searchJob!=null){
            searchJob.dispose();
        }
        searchJob = new OrgObserver<List<OrganizationUser>>(getContext()){
            @Override
            public void onFinal() {
                hideLoadMore();
            }

            @Override
            public void onSuccess(List<OrganizationUser> data) throws Exception {
                // The offset advances only once the page arrived. With mOffset 0 and mLimit 20 the
                // request asks for offset 20, mOffset becomes 20, and the next request asks for 40;
                // after a failed request the next one asks for offset 20 again.
                mOffset+=mLimit;
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

        };
        // Asks for the page after the last loaded one, based on the saved mLimit, not on any
        // argument.
        long offset = mOffset + mLimit;
        long limit = mLimit;
        // Unlike search, it calls getSearchObservable directly, so no keyword filter runs and no
        // list loading is shown; hideLoadMore runs in onFinal.
        getSearchObservable(limit,offset).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(searchJob);
    }
}
