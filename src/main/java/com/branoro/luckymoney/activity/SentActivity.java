/*
 * Shows the sent red envelopes for the id from getLastUid, one selectable year at a time. A header
 * carries the avatar, name, total amount and count, and sits above a paged list whose rows open a
 * detail screen when tapped. Loading always goes statistics first, then list:
 * getRedEnvelopeStatisticalByJid fetches the totals, and its response calls handleData(true) to
 * fetch page 1, while load-more calls handleData(false) for later pages. Both requests build their
 * parameter map through LMBean on an io thread and return to the main thread to update views. The
 * fields pageIndex, isLoading, isEnd and curYearStr are state shared by the year picker, the
 * load-more listener and the response callbacks.
 */
package com.branoro.luckymoney.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.drarezo.util.StringUtils;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.adapter.SentListAdapter;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.model.RedEnvelopeByJidInfo;
import com.branoro.luckymoney.model.RedEnvelopeInfo;
import com.branoro.luckymoney.model.RedPacketResult;
import com.branoro.luckymoney.model.StatisticalByReceivedIdInfo;
import com.branoro.luckymoney.rest.request.GetRedEnvelopeByJidRequest;
import com.branoro.luckymoney.rest.request.GetRedEnvelopeStatisticalRequest;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressLint("CheckResult")
public class SentActivity extends BaseRpListActivity {

    public TextView sentName;
    public TextView sentMoneySum;
    public TextView sentNumber;
    public TextView sentYear;

    /**
     * Holds exactly two year strings, the previous year and then the current one, read from the
     * device calendar when afterViews runs; they are both the picker's choices and the values sent
     * as the year filter.
     */
    public String[] curYear;
    /**
     * The year the header and the list currently show; handleData captures it for each request so
     * that responses arriving after a year switch can be recognised.
     */
    public String curYearStr;
    /**
     * One-based number of the next page to request; it is reset to 1 on a refresh and advanced
     * only when the server reports another page, and it is sent as a string along with pageSize.
     */
    public int pageIndex = 1;
    public int pageSize = 10;
    /**
     * isEnd mirrors the inverse of hasNextPage. isLoading is set when a page request starts and
     * cleared when that request ends.
     */
    public boolean isEnd;
    public boolean isLoading;
    /**
     * Last hasNextPage value received; after each successful page for the current year, isEnd is
     * set to its inverse.
     */
    public boolean loadMore;

    public SentListAdapter adapter;

    @Override
    public int getActionBarTitle() {
        return R.string.lm_my_send_luckymoney;
    }

    public void afterViews() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        curYear = new String[]{String.valueOf(currentYear - 1), String.valueOf(currentYear)};
        // Starts on the current year, the second entry.
        curYearStr = curYear[1];

        //header
        View headerView = getLayoutInflater().inflate(R.layout.view_lm_send_head, null);
        sentName = headerView.findViewById(R.id.lm_sended_name);
        sentMoneySum = headerView.findViewById(R.id.lm_sended_money_sum);
        sentNumber = headerView.findViewById(R.id.lm_sended_luckymoney_number);
        sentYear = headerView.findViewById(R.id.lm_sended_year);
        // The first label shows the bare year string, while a later pick formats the label with
        // lm_spread_year.
        sentYear.setText(curYearStr);
        sentYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTipsDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.lm_select_year);
                builder.setItems(curYear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the year already shown returns early, so no request is repeated.
                        if(curYearStr.equals(curYear[which])) {
                            return;
                        }
                        sentYear.setText(getString(R.string.lm_spread_year, curYear[which]));
                        curYearStr = curYear[which];
                        // Only the statistics request starts here; its response then reloads the
                        // list from page 1 for the new year.
                        getRedEnvelopeStatisticalByJid();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        adapter = new SentListAdapter(this);

        // The header is added before setAdapter, so it takes list position 0 and the adapter's
        // rows follow it.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Refuses another page while one is in flight or after the last page, and finishes
                // the load-more indicator so it does not keep spinning.
                if(isEnd || isLoading) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                handleData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RedEnvelopeInfo redEnvelopeInfo = (RedEnvelopeInfo) parent.getItemAtPosition(position);
                // A tap on the header yields null here because the header was added without data,
                // so only envelope rows open the detail screen.
                if(redEnvelopeInfo != null) {
                    startActivity(LMDetailActivity.Companion.newRidIntent(SentActivity.this, redEnvelopeInfo.getRid()));
                }
            }
        });

        //who
        ImageView who = headerView.findViewById(R.id.lm_sended_who);
        loadProfilePicture(who, getLastUid(), null);
        sentName.setText(getString(R.string.lm_total_sended, getLastName()));

        getRedEnvelopeStatisticalByJid();
    }

    /**
     * Fetches the sent totals for curYearStr: the request map is built on the io scheduler, and
     * the REST call is subscribed from the main thread once the map is ready; an error only
     * dismisses the dialog and leaves the list as it was.
     */
    public void getRedEnvelopeStatisticalByJid() {
        showLoading();
        final GetRedEnvelopeStatisticalRequest request = new GetRedEnvelopeStatisticalRequest();
        request.setJid(getLastUid());
        request.setYear(curYearStr);
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return LMBean.getInstance(getAppContext()).createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> requestMap) throws Exception {
                LMBean.getInstance(getAppContext()).getRestClient().getRedEnvelopeStatisticalByJid(requestMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RedPacketResult<StatisticalByReceivedIdInfo>>() {
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(RedPacketResult<StatisticalByReceivedIdInfo> response) {
                                hideTipsDialog();
                                // The list reload runs before the success check, so an
                                // unsuccessful statistics response still reloads the list while
                                // leaving the totals unchanged.
                                handleData(true);
                                if (response != null && response.isSuccess()) {
                                    refreshStatistical(response.getData());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("MLog", e.getMessage());
                                hideTipsDialog();
                            }

                            @Override
                            public void onComplete() {}
                        });

            }
        });
    }

    /**
     * Truncates the total to two decimals rather than rounding, so 12.349 shows as 12.34; a null
     * info shows zero for both the sum and the count.
     */
    public void refreshStatistical(StatisticalByReceivedIdInfo info) {
        if(info != null) {
            sentMoneySum.setText(info.getTotalAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
            sentNumber.setText(String.valueOf(info.getQuantity()));
        } else {
            sentMoneySum.setText(StringUtils.formatDecimal(0.0));
            sentNumber.setText(String.valueOf(0));
        }
    }

    @Override
    public int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.lm_redee);
    }

    /**
     * Loads one page for curYearStr: with refresh true it restarts at page 1 and empties the
     * adapter first, otherwise it requests pageIndex, the page after the last one received.
     * isLoading stays true until a response or error for the same year clears it.
     */
    public void handleData(boolean refresh) {
        isLoading = true;
        if(refresh) {
            pageIndex = 1;
            adapter.clear();
        }

        final GetRedEnvelopeByJidRequest request = new GetRedEnvelopeByJidRequest();
        // Captures the year this request is for; the callbacks compare it with curYearStr and
        // ignore a result for a year the user has since left.
        final String year = curYearStr;
        request.setJid(getLastUid());
        request.setYear(curYearStr);
        request.setPageSize(String.valueOf(pageSize));
        request.setPageIndex(String.valueOf(pageIndex));

        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return LMBean.getInstance(getAppContext()).createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io())
                .concatMap(new Function<Map<String, String>, ObservableSource<RedPacketResult<RedEnvelopeByJidInfo>>>() {
                    @Override
                    public ObservableSource<RedPacketResult<RedEnvelopeByJidInfo>> apply(Map<String, String> requestMap) throws Exception {
                        return LMBean.getInstance(getAppContext()).getRestClient().getRedEnvelopeByJid(requestMap);
                    }
                })
                .compose(this.<RedPacketResult<RedEnvelopeByJidInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RedPacketResult<RedEnvelopeByJidInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RedPacketResult<RedEnvelopeByJidInfo> response) {
                        hideTipsDialog();
                        // A response for an earlier year is dropped without touching isLoading or
                        // the list, because the newer request for the current year owns that
                        // state.
                        if(!year.equals(curYearStr)) {
                            return;
                        }
                        if(response != null && response.isSuccess()) {
                            loadMore = response.getData().isHasNextPage();
                            // pageIndex moves on only when another page exists: after page 1
                            // returns with hasNextPage true it becomes 2, and after the last page
                            // it stays put while isEnd blocks further loads.
                            if(loadMore) {
                                pageIndex++;
                            }

                            isEnd = !loadMore;

                            // Tells the refresh layout to stop offering load-more once the last
                            // page has arrived.
                            refreshLayout.setNoMoreData(isEnd);
                            refreshList(response.getData().getList());
                        } else {
                            // On an unsuccessful result the flag and the indicator are reset
                            // without changing pageIndex, so the next load-more asks for the same
                            // page again.
                            isLoading = false;
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideTipsDialog();
                        Log.e("MLog", e.getMessage());
                        // An error for a year no longer shown leaves the loading state alone.
                        if(year.equals(curYearStr)) {
                            isLoading = false;
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // afterViews uses listView, refreshLayout and the inflated header, so it runs only after
        // super.onCreate and binding.
        ButterKnife.bind(this);
        afterViews();
    }

    /**
     * Ends a successful load: clears isLoading, appends the page to the adapter (which handleData
     * emptied first on a refresh), and finishes the load-more indicator.
     */
    public void refreshList(List<RedEnvelopeInfo> list) {
        isLoading = false;
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

}
