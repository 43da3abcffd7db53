/*
 * Ties NewsListFragment to the RecommendFragment layout and RecommendAdapter, with fdIsNews "Y".
 */
package com.branoro.news.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.news.adapter.RecommendAdapter;
import com.branoro.news.rest.result.NewsListResult;

import app.news.adapter.ListDataAdapter;
import app.news.binding.RecommendFragmentBinding;

/** The tab of recommended news. */
public class RecommendFragment extends NewsListFragment {
    public RecommendFragment() {
        // A null searchType reaches getNewsList as a null query value, which Retrofit leaves out
        // of the URL, so only fdIsNews narrows this tab.
        super("Y", null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        RecommendFragmentBinding binding = RecommendFragmentBinding.inflate(inflater, container, false);
        // All three fields must be set here, because the base class's onCreateView uses them as
        // soon as createView returns.
        listView = binding.listView;
        refreshLayout = binding.refreshLayout;
        emptyLayout = binding.emptyLayout;
        return binding.getRoot();
    }

    @Override
    protected ListDataAdapter<NewsListResult.NewsData.NewsEntity> createAdapter() {
        return new RecommendAdapter(requireContext());
    }
}
