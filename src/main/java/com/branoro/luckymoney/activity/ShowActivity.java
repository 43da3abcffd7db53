/*
 * Shows the details of one red envelope, chosen by the "rid" intent extra, and pages through its
 * list of recipients. Each server call follows the same chain: the request object becomes a
 * parameter map on an io thread, the matching REST call runs, and the result comes back on the
 * main thread. handleData loads the header and one page of recipients and hands them to refreshUi,
 * which fills the header views and appends new rows to the adapter. handleSendMessage saves a
 * remark typed into a row's dialog, and handleAgain sends again to the contacts returned in
 * onActivityResult.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.R2;
import com.branoro.luckymoney.adapter.PartnerAdapter;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.model.RedEnvelopeInfo;
import com.branoro.luckymoney.model.RedPacketResult;
import com.branoro.luckymoney.model.SendAgainInfo;
import com.branoro.luckymoney.model.RedEnvelopeDtlsList;
import com.branoro.luckymoney.rest.request.GetRedEnvelopeRequest;
import com.branoro.luckymoney.rest.request.SaveMessageRequest;
import com.branoro.luckymoney.rest.request.SendRedEnvelopeRequest;
import com.branoro.luckymoney.type.LMType;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ShowActivity extends BaseRpListActivity {
    public static final String TAG = ShowActivity.class.getSimpleName();
    public static final int REQUEST_MESSAGE = 200;
    public PartnerAdapter mAdapter;
    /**
     * Next detail page to request; starts at 1 and advances each time handleData builds a request.
     */
    public int mPageIndex = 1;
    public int mPageSize = 10;
    @BindView(R2.id.lm_show_who)
    public ImageView avatar;
    @BindView(R2.id.lm_show_name)
    public TextView nameTv;
    @BindView(R2.id.lm_show_greeting)
    public TextView greetingTv;
    @BindView(R2.id.lm_show_dir_names)
    public TextView targetTv;
    @BindView(R2.id.lm_show_mySplitAmount)
    public TextView amountTv;
    @BindView(R2.id.lm_show_tochange)
    public TextView toChangeBtn;
    @BindView(R2.id.lm_show_sorry)
    public TextView sorryTv;
    @BindView(R2.id.lm_show_status)
    public TextView statusTv;
    @BindView(R2.id.list_view)
    public RecyclerView listView;
    @BindView(R2.id.empty_layout)
    public McEmptyLayout emptyLayout;
    @BindView(R2.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;

    @Override
    public int getContentView() {
        return R.layout.activity_lm_show;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public boolean hasActionbar() {
        return true;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    public int rid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Falls back to 0 when the "rid" extra is absent.
        rid=getIntent().getIntExtra("rid",0);
        mAdapter = new PartnerAdapter(this);

        // Tapping a row's remark opens a dialog holding a padded text field. Confirming passes the
        // typed text, and the row's adapter position read at that moment, to handleSendMessage.
        mAdapter.setOnItemClickListener(new PartnerAdapter.OnItemClickListener() {
            @Override
            public void onClickRemark(final PartnerAdapter.PartnerViewHolder holder, RedEnvelopeDtlsList item) {
                FrameLayout frameLayout = new FrameLayout(ShowActivity.this);
                final EditText editText = new AppCompatEditText(ShowActivity.this);
                int padding = getResources().getDimensionPixelSize(R.dimen.mc_px_15);
                frameLayout.addView(editText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                frameLayout.setPadding(padding, padding, padding, padding);

                new AlertDialog.Builder(ShowActivity.this)
                        .setTitle(R.string.lm_message)
                        .setView(frameLayout)
                        .setPositiveButton(R.string.lm_distribute, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleSendMessage(editText.getText().toString(), holder.getAdapterPosition());

                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }
        });
        listView.setAdapter(mAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        toChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LMBean.getInstance(getActivity()).openWallet();
            }
        });
        // Pull-down refresh is off; only load-more at the bottom fetches further pages through
        // handleData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                handleData();
            }
        });
        // Initial load of page 1 together with the header data.
        handleData();

    }


    /**
     * Builds a detail request for the current page and then post-increments mPageIndex, so the
     * first call asks for page 1, the next for page 2, and so on. The call runs off the main
     * thread, and its result is delivered on the main thread, where the header and list are
     * refreshed.
     */
    public void handleData() {
        final GetRedEnvelopeRequest request = new GetRedEnvelopeRequest();
        request.setRid(String.valueOf(rid));
        request.setDtlPageIndex(String.valueOf(mPageIndex++));
        request.setDtlPageSize(String.valueOf(mPageSize));
        request.setJid(getLastUid());
        // createTreeMap runs inside fromCallable, so building the parameter map happens on the io
        // scheduler along with the network call chained after it.
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return LMBean.getInstance(getApplicationContext()).createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io())
                .concatMap(new Function<Map<String, String>, ObservableSource<RedPacketResult<RedEnvelopeInfo>>>() {
                    @Override
                    public ObservableSource<RedPacketResult<RedEnvelopeInfo>> apply(Map<String, String> params) throws Exception {
                        return LMBean.getInstance(getApplicationContext()).getRestClient().getRedEnvelope(params);
                    }
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<RedPacketResult<RedEnvelopeInfo>>(getAppContext()) {
                    @Override
                    public void onSuccess(RedPacketResult<RedEnvelopeInfo> response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            // When the response reports no next page, load-more is put into its
                            // no-more-data state so the footer stops requesting.
                            refreshLayout.setNoMoreData(!response.getData().getRedEnvelopeDtls().isHasNextPage());
                            refreshUi(response.getData());
                        }
                        // Called even when the response is null or unsuccessful, so the load-more
                        // indicator stops after any delivered reply.
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e("GetRedEnvelopeInfo error:" + e.getMessage());
                    }

                    @Override
                    public void onFinal() {
                        // Hides any tips dialog once the request ends.
                        hideTipsDialog();
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }


    /**
     * Saves a remark for this envelope and the current user. On success the adapter updates the
     * row at position with the text; otherwise a short failure toast is shown.
     */
    public void handleSendMessage(final String message, final int position) {
        final SaveMessageRequest saveMessageRequest = new SaveMessageRequest();
        saveMessageRequest.setRid(String.valueOf(rid));
        saveMessageRequest.setJid(getLastUid());
        saveMessageRequest.setMsg(message);
        // Same map-building and REST chain as handleData, with the result delivered on the main
        // thread so the adapter and the toast can be touched.
        Observable.fromCallable(new Callable< Map< String, String >>() {
            @Override
            public Map<String, String> call() throws Exception {
                return LMBean.getInstance(getApplicationContext()).createTreeMap(saveMessageRequest);
            }
        }).subscribeOn(Schedulers.io())
                .concatMap(new Function<Map<String, String>, ObservableSource<RedPacketResult>>() {
                    @Override
                    public ObservableSource<RedPacketResult> apply(Map<String, String> stringStringMap) throws Exception {
                        return LMBean.getInstance(getApplicationContext()).getRestClient().saveMessage(stringStringMap);
                    }
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<RedPacketResult>(getAppContext()) {
                    @Override
                    public void onSuccess(RedPacketResult o) throws Exception {
                        if (o != null && o.isSuccess()) {
                            mAdapter.setMessage(message,position);
                        } else {

                            ToastUtils.showShort(ShowActivity.this.getAppContext(), R.string.lm_message_fail);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e("saveMessage error" + e.getMessage());
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });

    }

    /**
     * Sends the envelope again to receivedId, adding receivedIds only when it is non-empty,
     * through the same map-then-call chain as handleData.
     */
    public void handleAgain(final String receivedId,String receivedIds) {
        final SendRedEnvelopeRequest request = new SendRedEnvelopeRequest();
        request.setRid(String.valueOf(rid));
        request.setReceived_id(receivedId);
    // 多个联系人时包含此参数 逗号分隔
        if (!TextUtils.isEmpty(receivedIds)){
            request.setReceived_ids(receivedIds);
        }
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return LMBean.getInstance(getApplicationContext()).createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io())
                .concatMap(new Function<Map<String, String>, ObservableSource<RedPacketResult<SendAgainInfo>>>() {
                    @Override
                    public ObservableSource<RedPacketResult<SendAgainInfo>> apply(Map<String, String> params) throws Exception {
                        return LMBean.getInstance(getApplicationContext()).getRestClient().sendRedEnvelope(params);
                    }
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<RedPacketResult<SendAgainInfo>>(getAppContext()) {
                    @Override
                    public void onSuccess(RedPacketResult<SendAgainInfo> response) throws Exception {

                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e("SendAgainInfo error:" + e.getMessage());
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }


    @Override
    public int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.lm_redee);
    }

    /**
     * Splits a millisecond duration into days, hours, minutes and seconds with division and
     * remainder. For example, 125000 gives 0 days, 0 hours, 2 minutes and 5 seconds and returns
     * "2分5秒", while 5000 returns "5秒".
     */
    private String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24))
                / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60))
                / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        if (seconds == 0) {
            return mss + "毫秒";
        }
        if (minutes == 0) {
            return seconds + "秒";
        }
        if (hours == 0) {
            return minutes + "分"
                    + seconds + "秒";
        }
        if (days == 0) {
            return hours + "小时"
                    + minutes + "分" + seconds
                    + "秒";
        }
        return "";
    }

    /**
     * Fills the header and appends new rows from one detail response. It is called on the main
     * thread for each successful page, so the header views are rewritten every time a page loads.
     */
    private void refreshUi(@NonNull RedEnvelopeInfo response) {

        loadProfilePicture(avatar, response.getJid(), null);

        if (!TextUtils.isEmpty(response.getMessage())) {
            greetingTv.setText(response.getMessage());
            greetingTv.setVisibility(View.VISIBLE);
        } else {
            greetingTv.setVisibility(View.GONE);
        }

        // A positive share for the current user shows the amount and the wallet button; zero or
        // less hides both.
        if (response.getMySplitAmount().compareTo(BigDecimal.ZERO) > 0) {
            amountTv.setVisibility(View.VISIBLE);
            toChangeBtn.setVisibility(View.VISIBLE);
            sorryTv.setVisibility(View.GONE);
            // ROUND_DOWN truncates to two decimals, so 1.239 is shown as "1.23".
            amountTv.setText(response.getMySplitAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
        } else {
            amountTv.setVisibility(View.GONE);
            toChangeBtn.setVisibility(View.GONE);
        }
        if (LMType.Direct == LMType.getLmType(response.getType())) {
            targetTv.setVisibility(View.VISIBLE);
            // Sendee holds comma-separated uids; each is replaced by its nickname when one is
            // known.
            String[] uids = response.getSendee().split(",");
            StringBuilder strBuilder = new StringBuilder();
            for (String uid : uids) {
                if (getNickName(uid, null) != null) {
                    uid = getNickName(uid, null);
                }

                strBuilder.append(uid).append(",");
            }
            // Drops the trailing comma: with a nickname A for uid a, "a,b" builds "A,b," and then
            // becomes "A,b". An empty sendee splits into one empty uid, which leaves "," and then
            // an empty string, so the text is not set.
            String names=strBuilder.substring(0,strBuilder.length()-1);
            if(!TextUtils.isEmpty(names)) {
                targetTv.setText(getString(R.string.lm_show_direct_members,names));
            }

        } else {
            targetTv.setVisibility(View.GONE);
        }
        LMType type = LMType.getLmType(response.getType());
        // The type reaches the adapter before any new rows are appended at the end of this method.
        mAdapter.setType(type);
        // Only Lucky envelopes show a pin icon to the right of the name. Common and Direct clear
        // the compound drawables, and any other value leaves them as they are.
        switch (type) {
            case Lucky: {
                loadProfile(nameTv, getString(R.string.lm_whose_luckymoney), response.getJid(), null);
                nameTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.lm_pinwhite,0);
                break;
            }
            case Common: {
                loadProfile(nameTv, getString(R.string.lm_whose_luckymoney), response.getJid(), null);
                nameTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                break;
            }
            case Direct: {
                loadProfile(nameTv, getString(R.string.lm_whose_directional_luckymoney), response.getJid(), null);
                nameTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                break;
            }

        }

        // The status text has four forms: finished or not, each split by whether the sender jid
        // equals the current user. The sender's forms also show amounts truncated to two decimals,
        // the finished forms show the duration through formatDuring, and an empty jid always takes
        // the other-user form.
        if (response.isSplitOver()) {
            if (!TextUtils.isEmpty(response.getJid()) && TextUtils.equals(response.getJid(), getLastUid())) {
                statusTv.setText(
                        String.format(
                                getString(R.string.lm_splitover_sec_of_me),
                                response.getQuantity(), response.getTotalAmount().setScale(2, BigDecimal.ROUND_DOWN).toString(), formatDuring(response.getDuration())
                        )
                );
            } else {
                statusTv.setText(
                        String.format(
                                getString(R.string.lm_splitover_sec_of_other),
                                response.getQuantity(),
                                formatDuring(response.getDuration())
                        )
                );
            }
        } else {
            if (!TextUtils.isEmpty(response.getJid()) && TextUtils.equals(response.getJid(), getLastUid())) {
                statusTv.setText(
                        String.format(
                                getString(R.string.lm_already_got_of_me),
                                response.getReceivedCount(),
                                response.getQuantity(),
                                response.getSplitAmount().setScale(2, BigDecimal.ROUND_DOWN).toString(), response.getTotalAmount().setScale(2, BigDecimal.ROUND_DOWN).toString()
                        )
                );
            } else {
                statusTv.setText(
                        String.format(
                                getString(R.string.lm_already_got_of_other),
                                response.getQuantity(),
                                response.getReceivedCount()
                        )
                );
            }
        }

        // Rows already in the adapter are removed by equals before appending, so a page that
        // repeats earlier rows adds only the new ones.
        List<RedEnvelopeDtlsList> list = response.getRedEnvelopeDtls().getList();

        list.removeAll(mAdapter.getData());

        mAdapter.addAll(list);

        // Stops the load-more indicator here as well as in handleData's onSuccess.
        refreshLayout.finishLoadMore();

    }

    @Override
    public void initListView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 100 triggers a resend. The "jid" and "jids" extras
        // default to empty strings, and the jids array is joined with commas.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String jid = data.hasExtra("jid") ? data.getStringExtra("jid") : "";
                String jids = data.hasExtra("jids") ? StringUtils.listToString(data.getStringArrayExtra("jids"), ',') : "";
                handleAgain(jid,jids);
            }

        }
    }
}
