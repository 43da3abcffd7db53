/*
 * Runs the list flow shared by every news tab. onCreateView takes the view and adapter from the
 * subclass, wires pull-to-refresh and load-more to load, opens DetailActivity on a tap and loads
 * the first page. load picks the page and fetches ten items of this tab's kind on an IO thread. It
 * hands the list to show on the main thread, which replaces or appends rows, winds pageNo back
 * after a failed load-more, stops both spinners and toggles emptyLayout.
 */
package com.branoro.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.base.BaseFragment;
import com.drarezo.log.MLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.branoro.news.activity.DetailActivity;
import com.branoro.news.rest.result.NewsListResult;

import java.util.List;

import app.news.adapter.ListDataAdapter;
import app.news.core.util.NewsUtils;
import app.news.net.NewsClientProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A tab of the news screen: the news of one kind (fdIsNews, searchType), ten a page, pulled to
 * refresh and loaded on; a tap opens the detail.
 */
public abstract class NewsListFragment extends BaseFragment {
    private final String fdIsNews;
    private final String searchType;
    public ListView listView;
    public SmartRefreshLayout refreshLayout;
    public View emptyLayout;
    public ListDataAdapter<NewsListResult.NewsData.NewsEntity> adapter;
    /**
     * Last page requested, counting from 1; show steps it back when a load-more request fails.
     */
    public int pageNo;

    protected NewsListFragment(String fdIsNews, String searchType) {
        this.fdIsNews = fdIsNews;
        this.searchType = searchType;
    }

    /** Inflates the tab's binding and sets listView, refreshLayout and emptyLayout. */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract ListDataAdapter<NewsListResult.NewsData.NewsEntity> createAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView must assign listView, refreshLayout and emptyLayout before the lines below
        // use them.
        View view = createView(inflater, container);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> load(false));
        refreshLayout.setOnLoadMoreListener(layout -> load(true));
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The tapped row supplies the detail screen's extras; flag is always "0" from this
            // list.
            NewsListResult.NewsData.NewsEntity entity = adapter.getItem(position);
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("fdID", entity.getFdRelId());
            intent.putExtra("flag", "0");
            intent.putExtra("commentId", entity.getFdRelNews());
            intent.putExtra("langType", entity.getFdLangType());
            startActivity(intent);
        });
        // The first page loads as soon as the view exists, without waiting for a pull.
        load(false);
        return view;
    }

    public void load(boolean more) {
        // A refresh restarts at page 1 and load-more steps on, so after pages 1 and 2 the next
        // load-more asks for page 3.
        pageNo = more ? pageNo + 1 : 1;
        NewsClientProvider.getInstance(requireContext()).getClient()
                .getNewsList("NEWS_APP_KEY_PLACEHOLDER", NewsUtils.getUserId(requireContext()), fdIsNews, searchType, String.valueOf(pageNo), "10", null)
                .subscribeOn(Schedulers.io())
                .compose(this.<NewsListResult>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> show(result.isSuccess() && result.getData() != null ? result.getData().getList() : null, more),
                        e -> {
                            MLog.e(e);
                            show(null, more);
                        });
    }

    private void show(List<NewsListResult.NewsData.NewsEntity> list, boolean more) {
        if (list != null) {
            if (more) {
                adapter.append(list);
            } else {
                adapter.replaceAll(list);
            }
        } else if (more) {
            // Undoes the step taken in load: from pageNo 3 a failure returns it to 2, so the next
            // load-more asks for 3 again. A failed refresh leaves the old rows and pageNo 1.
            pageNo--;
        }
        // Both finish calls run whichever gesture started the load, so neither spinner is left
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Uses the count after the update, so a failed refresh over old rows keeps them shown and
        // the empty view hidden.
        emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
