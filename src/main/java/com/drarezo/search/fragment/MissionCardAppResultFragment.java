/*
 * Lists app modules whose data matches the search keyword, inside a selection flow.
 * getSearchObservable queries ModuleBean with the keyword and the filter range. On the main thread
 * it appends each page to mAdapter and decides from the page size whether more pages remain.
 * search() subscribes on the IO scheduler once checkFragmentSearchState allows it. Check changes,
 * single selection and footer taps update the shared SearchEnv.
 */
package com.drarezo.search.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.MissionCardAppSearchAdapter;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class MissionCardAppResultFragment extends SearchResultFragment<ModuleInfo> {


    @Override
    public BaseSearchAdapter<ModuleInfo> createAdapter(@NonNull SearchEnv searchEnv, List<ModuleInfo> datas) {
        // The listener is the adapter's app-specific variant, which adds a call-button callback to
        // the shared selection and footer callbacks.
        BaseSearchAdapter<ModuleInfo> adapter = new MissionCardAppSearchAdapter(datas, searchEnv);
        adapter.setOnItemClickListener(new MissionCardAppSearchAdapter.OnAppItemClickListener() {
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
                // env() is null-checked only for footer taps. The check and select callbacks
                // expect the environment to still be there.
                if (env() != null) {
                    env().setCurrentTab(getPosition());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem item) {
                env().setResult(item);
            }

            @Override
            public void onCallBtnClick(MissionCardAppSearchAdapter.ItemHolder holder, ModuleInfo app) {

            }

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, ModuleInfo app) {

            }
        });
        return adapter;
    }


    @Override
    public McObserver<List<ModuleInfo>> createSearchJob() {
        // Failures are logged at debug level, and onFinal always hides the loading indicator
        // whether the query succeeds or fails.
        return new McObserver<List<ModuleInfo>>(getContext()) {
            @Override
            public void onFailed(Throwable e) {
                MLog.d(e);
            }

            @Override
            public void onFinal() {
                hideListLoading();
            }

            @Override
            public void onSuccess(List<ModuleInfo> data) throws Exception {

            }

            @Override
            public void report(Context context, Throwable e) {

            }
        };
    }


    @Override
    public Observable<List<ModuleInfo>> getSearchObservable(final long filterStart, final long filterEnd) {

        // The module query runs inside fromCallable, so it runs on the subscribing IO thread and
        // never on the main thread.
        return Observable.fromCallable(new Callable<List<ModuleInfo>>() {
            @Override
            public List<ModuleInfo> call() throws Exception {
                return ModuleBean.getInstance(getContext())
                        .queryModuleByKeyword(env().getKeyword(), filterStart, filterEnd);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<List<ModuleInfo>, List<ModuleInfo>>() {
                    @Override
                    public List<ModuleInfo> apply(List<ModuleInfo> moduleInfos) throws Exception {
                        // A result shorter than mLimit ends paging. With mLimit 20, 7 modules set
                        // no-more-data, while exactly 20 lets another page be requested.
                        setNoMoreData(moduleInfos.size() < mLimit);
                        mAdapter.addData(moduleInfos);
                        hideListLoading();
                        return moduleInfos;
                    }
                })
                .compose(this.<List<ModuleInfo>>bindToLifecycle());
    }


    @Override
    public void search(final long filterStart, final long filterEnd, final boolean refresh) {
        // When the fragment is not in a searchable state, the call returns without querying.
        if (!checkFragmentSearchState()) {
            return;
        }
        getFilterSearchObservable(filterStart, filterEnd, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(refresh));
    }
}
