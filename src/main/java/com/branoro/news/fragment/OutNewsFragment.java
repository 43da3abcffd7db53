/*
 * Ties NewsListFragment to the OutnewsFragment layout and OutNewsAdapter, and fixes the query to
 * fdIsNews "N" with searchType "EN". Loading, paging and taps all come from the base class.
 */
package com.branoro.news.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.news.adapter.OutNewsAdapter;
import com.branoro.news.rest.result.NewsListResult;

import app.news.adapter.ListDataAdapter;
import app.news.binding.OutnewsFragmentBinding;

/** The tab of external news. */
public class OutNewsFragment extends NewsListFragment {
    public OutNewsFragment() {
        super("N", "EN");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        OutnewsFragmentBinding binding = OutnewsFragmentBinding.inflate(inflater, container, false);
        // All three fields must be set here, because the base class's onCreateView uses them as
        // soon as createView returns.
        listView = binding.listView;
        refreshLayout = binding.refreshLayout;
        emptyLayout = binding.emptyLayout;
        return binding.getRoot();
    }

    @Override
    protected ListDataAdapter<NewsListResult.NewsData.NewsEntity> createAdapter() {
        return new OutNewsAdapter(requireContext());
    }
}
