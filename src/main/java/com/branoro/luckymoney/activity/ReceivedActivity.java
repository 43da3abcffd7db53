/*
 * Lists the red packets the current user received in a chosen year, below a header with that
 * year's packet count, best-luck count and total amount. Loading or picking a year first requests
 * the statistics. Any reply delivered to onSuccess triggers handleData(true), which reloads the
 * list from page 1. Load-more then fetches further pages while the server reports a next page.
 * pageIndex, isEnd and isLoading are shared by the list request, its callbacks and the load-more
 * listener, and requestSeq lets only the newest list request change them. Tapping a row opens that
 * packet's detail screen by its rid.
 */
package com.branoro.luckymoney.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.util.StringUtils;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.adapter.ReceivedListAdapter;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.model.RedEnvelopeByReceivedIdInfo;
import com.branoro.luckymoney.model.RedEnvelopeInfo;
import com.branoro.luckymoney.model.RedPacketResult;
import com.branoro.luckymoney.model.StatisticalByReceivedIdInfo;
import com.branoro.luckymoney.rest.request.GetRedEnvelopeByReceivedIdRequest;
import com.branoro.luckymoney.rest.request.StatisticalByReceivedIdRequest;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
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

/**
 * 领取红包
 *
 */
@SuppressLint("CheckResult")
public class ReceivedActivity extends BaseRpListActivity {
    /**
     * pageIndex is 1-based: it is reset to 1 on refresh and advanced only when the server reports
     * another page.
     */
    public int pageIndex = 1;
    public int pageSize = 10;

    /**
     * Year sent with both requests; the year dialog changes it only when a different entry is
     * picked.
     */
    public String curYearStr;

    public TextView receivedYear;
    public TextView receivedName;
    public TextView receivedMoneySum;
    public TextView receivedMoneyNumber;
    public TextView receivedBestLuckyNumber;

    /**
     * Exactly two choices: for current year Y, the entries are Y-1 and Y, with Y selected first.
     */
    public String[] curYear;
    public ReceivedListAdapter adapter;
    /**
     * While isEnd or isLoading is set, the load-more listener finishes at once without sending a
     * request.
     */
    public boolean isEnd;
    public boolean isLoading;
    public boolean loadMore;
    /**
     * Incremented for each list request; a reply whose captured number no longer matches is
     * treated as stale.
     */
    private int requestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        afterViews();
    }

    public void afterViews() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        curYear = new String[]{String.valueOf(year - 1), String.valueOf(year)};
        curYearStr = curYear[1];

        View view = getLayoutInflater().inflate(R.layout.view_lm_received_head, null);
        receivedYear = view.findViewById(R.id.lm_received_year);
        // The first label is the bare year; later picks are shown through the lm_spread_year
        // format string.
        receivedYear.setText(curYearStr);
        receivedYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTipsDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.lm_select_year);
                builder.setItems(curYear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the year already shown does nothing, so no duplicate reload is
                        // sent.
                        if (!curYearStr.equals(curYear[which])) {
                            receivedYear.setText(getString(R.string.lm_spread_year, curYear[which]));
                            curYearStr = curYear[which];
                            getRedEnvelopeStatisticalByReceivedId();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        receivedName = view.findViewById(R.id.lm_received_name);
        receivedMoneySum = view.findViewById(R.id.lm_received_money_sum);
        receivedMoneyNumber = view.findViewById(R.id.lm_received_luckymoney_number);
        receivedBestLuckyNumber = view.findViewById(R.id.lm_received_bestlucky_number);

        // The header shows the avatar and nickname for getLastUid, the same id that both requests
        // send as jid.
        loadProfilePicture((ImageView) view.findViewById(R.id.lm_received_who), getLastUid(), null);
        receivedName.setText(getNickName(getLastUid(), null) + "共收到");

        adapter = new ReceivedListAdapter(this);
        // The header is added without data, so tapping it makes getItemAtPosition return null,
        // which the item click listener skips.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (isEnd || isLoading) {
                    refreshLayout.finishLoadMore();
                } else {
                    handleData(false);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RedEnvelopeInfo redEnvelopeInfo = (RedEnvelopeInfo) parent.getItemAtPosition(position);
                if (redEnvelopeInfo != null) {
                    startActivity(LMDetailActivity.Companion.newRidIntent(ReceivedActivity.this, redEnvelopeInfo.getRid()));
                }
            }
        });

        // First load: statistics first, and the list follows from that request's onSuccess.
        getRedEnvelopeStatisticalByReceivedId();
    }

    @Override
    public int getActionBarTitle() {
        return R.string.lm_received_luckymoney;
    }

    public void handleData(boolean isRefresh) {
        // refreshList or a failed reply of the latest request clears this flag, and until then
        // load-more stays blocked.
        isLoading = true;
        // Captured so the callbacks can tell whether a newer request has started since this one.
        final int seq = ++requestSeq;
        if (isRefresh) {
            pageIndex = 1;
            // The adapter is emptied before the reply arrives, so a refresh shows an empty list
            // while it loads.
            adapter.clear();
        }
        GetRedEnvelopeByReceivedIdRequest request = new GetRedEnvelopeByReceivedIdRequest();
        request.setJid(getLastUid());
        request.setYear(curYearStr);
        request.setPageIndex(String.valueOf(pageIndex));
        request.setPageSize(String.valueOf(pageSize));

        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // The parameter map is built on an io thread, because subscribeOn applies to
                // fromCallable.
                return LMBean.getInstance(getAppContext()).createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io())
                .concatMap(new Function<Map<String, String>, ObservableSource<RedPacketResult<RedEnvelopeByReceivedIdInfo>>>() {
            @Override
            public ObservableSource<RedPacketResult<RedEnvelopeByReceivedIdInfo>> apply(Map<String, String> paramMap) throws Exception {
                return LMBean.getInstance(getAppContext()).getRestClient().getRedEnvelopeByReceivedId(paramMap);
            }
        }).compose(this.bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<RedPacketResult<RedEnvelopeByReceivedIdInfo>>(getAppContext()) {
                    @Override
                    public void onSuccess(@NonNull RedPacketResult<RedEnvelopeByReceivedIdInfo> redPacketResult) throws Exception {
                       // A stale reply changes nothing; isLoading and pageIndex stay under the
                       // newer request's control.
                       if (seq != requestSeq) {
                           return;
                       }
                       if(redPacketResult.isSuccess()){
                           // Example: a page 1 reply with hasNextPage true moves pageIndex to 2
                           // for the next load-more; with false, isEnd blocks further loads.
                           loadMore = redPacketResult.getData().isHasNextPage();
                           if(loadMore){
                               pageIndex ++ ;
                           }
                           isEnd = !loadMore;
                           refreshLayout.setNoMoreData(isEnd);
                           refreshList(redPacketResult.getData().getList());
                       } else {
                           // A server-side failure clears isLoading but leaves pageIndex
                           // unchanged, so the next load-more asks for the same page again.
                           isLoading = false;
                           refreshLayout.finishLoadMore();
                       }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e("GetRedEnvelopeByReceivedIdInfo error:" + e.getMessage());
                        // Only the newest request may unblock load-more; a stale failure only
                        // logs.
                        if (seq == requestSeq) {
                            isLoading = false;
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFinal() {
                        // Runs for every reply, stale ones included.
                        hideTipsDialog();
                    }
                });

    }

    /**
     * Appends rather than replaces; the list is emptied only in handleData when refreshing.
     */
    public void refreshList(List<RedEnvelopeInfo> group) {
        isLoading = false;
        adapter.addAll(group);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }


    public void getRedEnvelopeStatisticalByReceivedId() {
        final StatisticalByReceivedIdRequest request = new StatisticalByReceivedIdRequest();
        request.setJid(getLastUid());
        request.setYear(curYearStr);
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return LMBean.getInstance(getAppContext()).createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // The loading indicator appears when the chain is subscribed, before the parameter
                // map is built.
                showLoading();
            }
        }).concatMap(new Function<Map<String, String>, ObservableSource<RedPacketResult<StatisticalByReceivedIdInfo>>>() {
            @Override
            public ObservableSource<RedPacketResult<StatisticalByReceivedIdInfo>> apply(Map<String, String> paramMap) throws Exception {
                return LMBean.getInstance(getAppContext()).getRestClient().getRedEnvelopeStatisticalByReceivedId(paramMap);
            }
        }).compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<RedPacketResult<StatisticalByReceivedIdInfo>>(getAppContext()) {
            @Override
            public void onSuccess(@NonNull RedPacketResult<StatisticalByReceivedIdInfo> redPacketResult) throws Exception {
               // The list is reloaded for any delivered reply, even when isSuccess is false, so it
               // follows the selected year regardless of the statistics outcome.
               handleData(true);
               if(redPacketResult.isSuccess()){
                   // The header figures change only on success; otherwise they keep their previous
                   // values.
                   refreshView(redPacketResult.getData());
               }
            }

            @Override
            public void onFailed(@NonNull Throwable e) {
                MLog.e("GetStatisticalByReceivedIdInfo error:" + e.getMessage());
                // A transport failure reloads neither the header nor the list; only the dialog is
                // hidden.
                hideTipsDialog();
            }
        });
    }

    public void refreshView(StatisticalByReceivedIdInfo response) {
        // A successful reply with no data resets all three figures to zero.
        if (response != null) {
            receivedMoneyNumber.setText(String.valueOf(response.getQuantity()));
            receivedBestLuckyNumber.setText(String.valueOf(response.getBestLuckQuantity()));
            BigDecimal moneySum = response.getTotalAmount();
            // ROUND_DOWN truncates to two decimals: 12.349 shows as 12.34, and 12.3 as 12.30.
            receivedMoneySum.setText(moneySum.setScale(2, BigDecimal.ROUND_DOWN).toString());
        } else {
            receivedMoneyNumber.setText(String.valueOf(0));
            receivedBestLuckyNumber.setText(String.valueOf(0));
            receivedMoneySum.setText(StringUtils.formatDecimal(0.0));
        }
        refreshLayout.finishLoadMore();

    }

    @Override
    public int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.lm_redee);
    }
}
