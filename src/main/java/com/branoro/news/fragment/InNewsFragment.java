/*
 * Ties NewsListFragment to the InnewsFragment layout and InNewsAdapter, and fixes the query to
 * fdIsNews "N" with searchType "IC". Loading, paging and taps all come from the base class.
 */
package com.branoro.news.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.news.adapter.InNewsAdapter;
import com.branoro.news.rest.result.NewsListResult;

import app.news.adapter.ListDataAdapter;
import app.news.binding.InnewsFragmentBinding;

/** The tab of internal news. */
public class InNewsFragment extends NewsListFragment {
    public InNewsFragment() {
        super("N", "IC");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        InnewsFragmentBinding binding = InnewsFragmentBinding.inflate(inflater, container, false);
        // All three fields must be set here, because the base class's onCreateView uses them as
        // soon as createView returns.
        listView = binding.listView;
        refreshLayout = binding.refreshLayout;
        emptyLayout = binding.emptyLayout;
        return binding.getRoot();
    }

    @Override
    protected ListDataAdapter<NewsListResult.NewsData.NewsEntity> createAdapter() {
        return new InNewsAdapter(requireContext());
    }
}
