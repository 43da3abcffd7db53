/*
 * Searches news by keyword with paging and opens a result's detail screen. The tab index passed as
 * type fixes two request filters once in onCreate. The Enter key and pull-to-refresh start again
 * from page 1, while load-more asks for the next page. getDate resets or advances pageNo, calls
 * the news client off the main thread and hands results to refreshUi, which replaces or appends
 * adapter items and switches between the list and the empty view. Every failure path goes through
 * hideUi, so the indicators stop and the list stays as it was.
 */
package com.branoro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.drarezo.log.MLog;
import com.drarezo.util.ToastUtils;
import com.branoro.news.R;
import com.branoro.news.adapter.SearchAdapter;
import com.branoro.news.rest.result.NewsListResult;

import app.news.binding.SearchActivityBinding;
import app.news.net.NewsClientProvider;
import app.news.core.util.NewsUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NewsSearchActivity extends BaseActivity<BaseApplication> {
    /**
     * Holds the page last requested. getDate resets it to 1 for a new search and steps it back
     * when a load-more fails, so a failed load-more is retried with the same page.
     */
    public int pageNo = 1;
    public int rowSize = 5;
    public int type;
    public String searchType;
    public String fdIsNews;

    public SearchAdapter adapter;
    public String text;
    public NewsClientProvider newsBean;
    public SearchActivityBinding binding;

    @Override
    public int getActionBarTitle() {
        return R.string.news_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SearchActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        adapter = new SearchAdapter(this);
        newsBean = NewsClientProvider.getInstance(this);
        // Defaults to -1 when the extra is absent. An index outside 0 to 3 matches no case,
        // leaving searchType and fdIsNews null.
        type = getIntent().getIntExtra("type", -1);
        // Map the tab index to the search filters
        switch (type){
            case 0:
                searchType = null;
                fdIsNews = "Y";
                break;
            case 1:
                searchType = "IC";
                fdIsNews = "N";
                break;
            case 2:
            case 3:
                searchType = "EN";
                fdIsNews = "N";
                break;
        }

        binding.searchLayout.searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts to any Enter key event and returns false, so the field still receives the
                // key. A blank query only updates the adapter's keyword and category and sends no
                // request.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    text = binding.searchLayout.searchEt.getText().toString().trim();
                    adapter.setKeyword(text);
                    adapter.setCategory(String.valueOf(type));
                    if(!TextUtils.isEmpty(text)){
                        getDate(false);
                    }
                    binding.searchLayout.searchEt.requestFocus();
                }
                return false;
            }
        });
        binding.searchLayout.deleteIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the field; results already listed stay until the next search.
                binding.searchLayout.searchEt.setText("");
            }
        });
        binding.listView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                text = binding.searchLayout.searchEt.getText().toString().trim();
                // Refresh and load-more re-read the field each time, so they search whatever is
                // typed now. An empty field stops the indicator and shows a message instead of
                // sending a request.
                if (TextUtils.isEmpty(text)){
                    hideUi();
                    ToastUtils.showShort(getAppContext(), R.string.message1);
                    return;
                }
                getDate(false);
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                text = binding.searchLayout.searchEt.getText().toString().trim();
                if (TextUtils.isEmpty(text)){
                    hideUi();
                    ToastUtils.showShort(getAppContext(), R.string.message1);
                    return;
                }
                getDate(true);
            }
        });

        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsListResult.NewsData.NewsEntity entity = (NewsListResult.NewsData.NewsEntity) parent.getItemAtPosition(position);
                if (entity != null) {
                    Intent intent = new Intent(NewsSearchActivity.this, DetailActivity.class);
                    intent.putExtra("fdID", entity.getFdRelId());
                    // Only the type-3 search marks the detail request with flag 1; the other types
                    // send 0.
                    intent.putExtra("flag", type == 3 ? "1" : "0");
                    intent.putExtra("commentId", entity.getFdRelNews());
                    intent.putExtra("langType",entity.getFdLangType());
                    startActivity(intent);
                }
            }
        });

        binding.searchLayout.cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void getDate(boolean isLoadMore) {
        showLoading();
        // Example: with pageNo 2, a load-more asks for page 3, and if that fails pageNo returns to
        // 2. A refresh always sends page 1.
        if (!isLoadMore) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        // The page number travels as a string, with a fixed page size of 10 and the trimmed query.
        // bindToLifecycle ties the request to this activity's lifecycle, and results are handled
        // on the main thread.
        NewsClientProvider.getInstance(this).getClient().getNewsList("NEWS_APP_KEY_PLACEHOLDER", NewsUtils.getUserId(this), fdIsNews, searchType, String.valueOf(pageNo), "10",text)
        .subscribeOn(Schedulers.io()).compose(this.<NewsListResult>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                hideTipsDialog();
            }
        }).subscribe(new Consumer<NewsListResult>() {
            @Override
            public void accept(NewsListResult data) throws Exception {
                hideTipsDialog();
                // A null reply, a reply not marked successful or a reply without data counts as
                // failure and leaves the list unchanged.
                if (data != null && data.isSuccess() && data.getData() != null) {
                    refreshUi(data.getData().getList(), isLoadMore);
                } else {
                    if (isLoadMore) {
                        pageNo--;
                    }
                    hideUi();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                    // Errors are logged, the indicators stop, and the list is left as it was.
                    MLog.e("getNewsList error:" + throwable.getMessage());
                    if (isLoadMore) {
                        pageNo--;
                    }
                    hideUi();
            }
        });
    }

    public void refreshUi(List<NewsListResult.NewsData.NewsEntity> entityList, boolean isLoadMore) {
        // A null or empty page leaves the adapter unchanged. The empty view appears only when the
        // adapter holds no items at all.
        if (entityList != null && entityList.size() > 0) {
            if (isLoadMore) {
                adapter.append(entityList);
            } else {
                adapter.replaceAll(entityList);
            }
            adapter.notifyDataSetChanged();
        }
        if (isLoadMore) {
            binding.refreshLayout.finishLoadMore();
        } else {
            binding.refreshLayout.finishRefresh();
        }
        if (adapter.getItems().size() > 0) {
            binding.emptyLayout.setVisibility(View.GONE);
            binding.refreshLayout.setVisibility(View.VISIBLE);
        } else {
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops both indicators, whichever one is running, and does not touch the adapter or the empty
     * view.
     */
    public void hideUi() {
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }

}
