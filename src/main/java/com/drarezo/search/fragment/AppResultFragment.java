/*
 * Application search tab: it queries modules matching the keyword page by page, appends each page
 * to the adapter on the main thread, and records whether more pages remain. A result click logs an
 * analytics event and opens the module through ModuleUIHelper. A footer click switches the search
 * environment to this fragment's tab.
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.adapter.AppSearchAdapter;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;

import app.eventbus.analytics.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AppResultFragment extends SearchResultFragment<ModuleInfo> {

    @Override
    public BaseSearchAdapter<ModuleInfo> createAdapter(@NonNull SearchEnv env, List<ModuleInfo> dataList) {
        BaseSearchAdapter<ModuleInfo> appSearchAdapter = new AppSearchAdapter(dataList,env);
        appSearchAdapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<ModuleInfo>() {

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, ModuleInfo bean) {
                // The analytics fields are fixed strings, except object_name, which is added only
                // when the host activity is V5SearchActivity.
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "基础服务");
                bundle.putString("module_name2", "搜索");
                bundle.putString("page_name", "搜索");
                bundle.putString("element_id", "click_result_search");
                bundle.putString("element_content", "搜索结果点击");
                bundle.putString("object_type", "tab");
                bundle.putString("ext_info", "应用");
                if(getActivity() instanceof V5SearchActivity){
                    bundle.putString("object_name", ((V5SearchActivity) getActivity()).getCurrentTab());
                }
                bundle.putString("unique_id", "30000018");
                bundle.putString("page_eng_name", "page_search");
                AnalyticsTracker.track("user_behavior_event",bundle);
                ModuleUIHelper.handleSearchAppResultClick(requireActivity(),bean);
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem bean) {

            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem bean, boolean checked) {
                BaseSearchAdapter.OnItemClickListener.super.onCheckChange(holder,bean,checked);
            }

            @Override
            public void onFooterClick() {
                // Selects the tab at this fragment's own position.
                env().setCurrentTab(getPosition());
            }
        });
        return appSearchAdapter;
    }

    @Override
    public McObserver<List<ModuleInfo>> createSearchJob() {
        // onSuccess is empty because the search stream has already appended the rows. The empty
        // report override keeps failures to a debug log.
        return new McObserver<List<ModuleInfo>>(getContext()){
            @Override
            public void onFailed(Throwable e) {
                MLog.d(e);
            }

            @Override
            public void onSuccess(List<ModuleInfo> data) throws Exception {

            }

            @Override
            public void onFinal() {
                hideListLoading();
            }

            @Override
            public void report(Context context, Throwable e) {

            }
        };
    }

    @Override
    public Observable<List<ModuleInfo>> getSearchObservable(long limit, long offset) {
        // The module query runs on the subscribing thread, which is the io scheduler when started
        // from search.
        return Observable.fromCallable(() -> ModuleBean.getInstance(getContext()).queryModuleByKeyword(env().getKeyword(), limit, offset))
                .observeOn(AndroidSchedulers.mainThread())
                .map(results -> {
                    // Compares against the saved mLimit, not the limit argument. With mLimit 20, a
                    // page of 12 marks no more data, while exactly 20 leaves loading open.
                    setNoMoreData(results.size() < mLimit);
                    // Rows are appended, not replaced. Loading is hidden here and again in the
                    // job's onFinal.
                    mAdapter.addData(results);
                    hideListLoading();
                    return results;
                })
                .compose(bindToLifecycle());
    }

    @Override
    public void search(long limit, long offset, boolean clear) {
        if(!checkFragmentSearchState()){
            return;
        }
        // The filtered search runs on the io scheduler and is delivered on the main thread.
        getFilterSearchObservable(limit, offset, clear)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(clear));
    }

}
