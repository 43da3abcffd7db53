/*
 * Base for one tab of search results: it owns a RecyclerView whose merged adapter holds a loading
 * header, the result adapter and a loading footer, and it runs searches through an RxJava chain.
 * The subclass search goes through getFilterSearchObservable, where a main-thread filter lets a
 * request through only on reload or when the keyword differs from the adapter's; it then clears
 * the adapter and stores limit and offset before the subclass query runs on io. Scrolling to the
 * last fully visible item calls loadMore, which requests the page at mOffset + mLimit and advances
 * mOffset when that job ends. data is handed to the main adapter, and a converge adapter is
 * refilled from its first items on every change.
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.util.NetworkUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.adapter.MergeAdapter;
import com.branoro.adapter.FooterAdapter;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.fragment.McLazyFragment;
import com.branoro.mmp2.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchResultFragment<T> extends McLazyFragment {
    /**
     * Argument key marking a search requested before the fragment was attached.
     */
    public static final String ARG_DELAYED_SEARCH = "delayedSearch";
    @BindView(R.id.result_list)
    public RecyclerView resultList;


    /**
     * Current subscriber; replaced on each search and each load-more.
     */
    public McObserver<List<T>> searchJob;


    public View contentView;
    public SearchEnv env;
    public BaseSearchAdapter<T> mAdapter;

    public McEmptyLayout emptyLayout;


    public List<T> data = new ArrayList<>();
    /**
     * Starts true, so load-more stays off until a search reports a full page through
     * setNoMoreData.
     */
    public boolean noMoreData = true;
    /**
     * 聚合搜索
     */
    public BaseSearchAdapter<T> convergeAdapter;


    /**
     * Page size and offset of the last search that passed the filter; loadMore reads both and
     * advances mOffset.
     */
    public long mLimit;
    public long mOffset;
    public HeaderAdapter.HeaderItemAdapter headerViewAdapter;
    public FooterAdapter.FooterItemAdapter footerViewAdapter;

    /**
     * This fragment's tab index in the host, used by footer clicks to select the tab.
     */
    public int position;

    public abstract BaseSearchAdapter<T> createAdapter(@NonNull SearchEnv env, List<T> data);

    public abstract Observable<List<T>> getSearchObservable(long limit, long offset);

    public abstract void search(long limit, long offset, boolean reload);


    public void showEmptyView(boolean visible) {

    }

    /**
     * Returns false when not attached, after setting ARG_DELAYED_SEARCH in the arguments (a new
     * Bundle when none exist) so fetchData can run the search later.
     */
    public boolean checkFragmentSearchState() {
        if (!isAdded()) {
            Bundle delayedSearch = getArguments() == null ? new Bundle() : getArguments();
            delayedSearch.putBoolean(ARG_DELAYED_SEARCH, true);
            setArguments(delayedSearch);
            return false;
        }
        return true;
    }

    /**
     * Turns load-more off and empties the adapter; mLimit and mOffset keep their values.
     */
    public void clearData() {
        noMoreData = true;
        if (mAdapter != null) {
            mAdapter.clear();
        }

    }

    @Nullable
    @Override
    public View createView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated and bound once; later calls return the same view, so the bound fields keep
        // pointing at it.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.p_search_fragment_result, container, false);
            ButterKnife.bind(this, contentView);
        }
        return contentView;
    }

    @Override
    public void doOnViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(rootView, savedInstanceState);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // env() is set in onAttach, which comes before view creation.
        mAdapter = createAdapter(env(), data);
        // The host intent may cap visible rows through maxVisibleItem, 3 when absent.
        int maxVisibleItem = env.getIntent().getIntExtra("maxVisibleItem", 3);
        mAdapter.setMaxVisibleItem(maxVisibleItem);
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                //需要刷新聚合Adapter数据
                if (convergeAdapter != null) {
                    // The converge adapter gets one row more than its visible limit, capped by the
                    // data size: with limit 3 and 10 results it gets items 0 to 3, with 2 results
                    // just those 2.
                    convergeAdapter.replaceData(data.subList(0, Math.min(convergeAdapter.getMaxVisibleItem() + 1, data.size())));
                }
            }

            // Each kind of change goes to onChanged, so the converge copy is refilled whatever
            // update arrives.
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        // Header and footer share the loading layout and start hidden; the header marks a new
        // search, the footer a load-more.
        headerViewAdapter = new HeaderAdapter.HeaderItemAdapter(R.layout.p_search_recycler_item_loading);
        footerViewAdapter = new FooterAdapter.FooterItemAdapter(R.layout.p_search_recycler_item_loading);
        headerViewAdapter.setVisible(false);
        footerViewAdapter.setVisible(false);

        // Order inside MergeAdapter fixes the header above the results and the footer below them.
        resultList.setAdapter(new MergeAdapter(headerViewAdapter, mAdapter, footerViewAdapter));
        resultList.setLayoutManager(linearLayoutManager);

        resultList.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skipped once a short page arrived; otherwise the footer is shown before the
                // request and hidden again in loadMore's onFinal.
                if (!noMoreData) {
                    if (footerViewAdapter != null) {
                        footerViewAdapter.setVisible(true);
                    }
                    loadMore();
                }
            }
        });
        // The retry button reruns the last search with the stored limit and offset as a reload.
        emptyLayout = McEmptyLayout.bindTarget(resultList).bindAdapter(resultList.getAdapter());
        emptyLayout.setOnClickListener(v -> search(mLimit, mOffset, true));
        emptyLayout.setButtonText(R.string.p_search_click_to_refresh);
        emptyLayout.setOnShowListener((layout, state) -> {
            // Connectivity is checked each time the empty state shows: offline shows the network
            // error tip with the retry button, online shows the no-result tip and image without
            // it.
            if (!NetworkUtils.isConnected(getContext())) {
                layout.setStateAppearance(2, getString(R.string.p_search_network_error_tip));
                layout.showButton(true);
            } else {
                layout.setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.p_search_no_result);
                layout.showButton(false);
            }
        });

    }

    @Override
    public void fetchData() {
        // Runs a search deferred by checkFragmentSearchState; the flag is cleared first so it runs
        // once, always with 15 items from offset 0.
        if (getArguments() != null && getArguments().getBoolean(ARG_DELAYED_SEARCH)) {
            getArguments().putBoolean(ARG_DELAYED_SEARCH, false);
            search(15, 0, true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast below depends on this check; a host that is not a SearchEnv fails at attach
        // time.
        if (!(context instanceof SearchEnv)) {
            throw new IllegalArgumentException("Must implements SearchEnv");
        }
        env = (SearchEnv) context;
    }

    public SearchEnv env() {
        return env;
    }

    public Observable<Boolean> getFilterObservable(long limit, long offset, boolean reload) {
        // The emitted boolean is ignored; the filter decides only from reload and whether env's
        // keyword differs from the adapter's, and shows or hides the loading header to match.
        // Repeating the same keyword with reload false hides the header and drops the request.
        return Observable.just(env() != null && mAdapter != null)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(aBoolean -> {
                    boolean shouldShowLoading = reload || (mAdapter != null && !TextUtils.equals(env().getKeyword(), mAdapter.getKeyword()));
                    showListLoading(shouldShowLoading);
                    return shouldShowLoading;
                })
                .doOnNext(aBoolean -> {
                    // Both adapters take the new keyword before the query runs, so the next
                    // comparison treats it as already searched.
                    if (mAdapter != null) {
                        mAdapter.clear();
                        mAdapter.setKeyword(env().getKeyword());
                    }
                    if (convergeAdapter != null) {
                        convergeAdapter.setKeyword(env().getKeyword());
                    }
                    mLimit = limit;
                    mOffset = offset;
                });
    }

    public Observable<List<T>> getFilterSearchObservable(long limit, long offset, boolean reload) {
        // concatMap starts the subclass query on io only for a request that passed the filter;
        // results come back on the main thread.
        return getFilterObservable(limit, offset, reload).observeOn(Schedulers.io())
                .concatMap(aBoolean -> getSearchObservable(limit, offset))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public McObserver<List<T>> getSearchJob(boolean reload) {
        // Uses the same test as the filter: the old job is disposed only for a request that will
        // pass, and the new job is stored either way.
        if (searchJob != null && (reload || (mAdapter != null && !TextUtils.equals(env().getKeyword(), mAdapter.getKeyword()))))
            searchJob.dispose();
        return searchJob = createSearchJob();
    }

    public abstract McObserver<List<T>> createSearchJob();

    public void showListLoading(boolean show) {
        if (headerViewAdapter != null) {
            headerViewAdapter.setVisible(show);
        }
    }

    public void hideLoadMore() {
        if (footerViewAdapter != null) {
            footerViewAdapter.setVisible(false);
        }
    }

    public void hideListLoading() {
        if (headerViewAdapter != null) {
            headerViewAdapter.setVisible(false);
        }
    }

    public void loadMore() {
        if (searchJob != null)
            searchJob.dispose();
        // When the job finishes, onFinal advances mOffset by one page and hides the footer.
        searchJob = new McObserver<List<T>>(requireContext()) {
            @Override
            public void onSuccess(@NonNull List<T> data) throws Exception {

            }

            @Override
            public void onFailed(@NonNull Throwable throwable) {
                MLog.e(throwable);
            }

            @Override
            public void onFinal() {
                mOffset += mLimit;
                hideLoadMore();
            }
        };
        // Asks for the page after the current one: with mLimit 15 and mOffset 0 it requests offset
        // 15, and onFinal then sets mOffset to 15, so the next call requests 30.
        getSearchObservable(mLimit, mOffset + mLimit).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchJob);
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void notifyDataSetChange() {
        resultList.getAdapter().notifyDataSetChanged();
    }

    /**
     * 获取聚合Adapter,用于聚合搜索界面
     */
    public BaseSearchAdapter<T> getConvergeAdapter(@NonNull Context context) {
        // Created lazily with no list and the given context cast to SearchEnv; it is filled from
        // data by the observer registered in doOnViewCreated.
        if (convergeAdapter == null) {
            convergeAdapter = createAdapter(((SearchEnv) context), null);
        }
        return convergeAdapter;
    }
    public void setPosition(int position){
        this.position = position;
    }
    public int getPosition(){return position;}

    public static abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
        public int lastItemCount;
        public int itemCount;
        public int lastPosition;
        public LinearLayoutManager layoutManager;

        public abstract void onLoadMore();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) lm;
                itemCount = layoutManager.getItemCount();
                lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Fires at most once per item count: it needs the last item fully visible and a
                // count different from the one at the last trigger. With 16 items and last
                // position 15 it fires and stores 16; more scrolling does nothing until a new page
                // changes the count.
                if (lastItemCount != itemCount && lastPosition == itemCount - 1) {
                    lastItemCount = itemCount;
                    onLoadMore();
                }
            } else {
                // Other layout managers only log an error, and no load-more fires.
                MLog.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
            }
        }
    }
}
