/*
 * Shows the details of one service account, identified by the "sid" intent extra, and lets the
 * user subscribe, open its chat, view history, clear messages, unsubscribe or change how messages
 * are received. On creation it reads the extras and shows any ServiceInfo passed in. It then
 * starts two loads in parallel: a local database lookup, and a server request whose result is also
 * written back to the database. Both loads and every click handler share curSubscribeInfo and
 * isSubscribe, and refreshView redraws the screen from them. Subscription and receive-mode changes
 * go out through ServiceBean or EventBus, and the onEvent handlers react to the matching events by
 * reloading, navigating or finishing.
 */
package com.branoro.serviceno;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.dialog.McActionSheet;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.event.ServiceRecModeChangeEvent;
import com.branoro.serviceno.event.ServiceRecModeChangeRequestEvent;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.SNRestObserver;

import app.eventbus.analytics.AnalyticsTracker;
import app.eventbus.rx.transformer.ResultTransformer;
import app.news.core.NormalNotificationHandler;
import app.news.core.util.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务号详情
 */

public class ServiceDetailActivity extends SnBaseActivity {

    /**
     * Intent extra key for the service id; if it is absent, afterViews finishes the activity
     * before any load starts.
     */
    public static final String SID_EXTRA = "sid";
    /**
     * Extra key for a parcelable ServiceInfo that refreshFirst shows at once, before either load
     * completes.
     */
    public static final String SERVICE_NO_EXTRA = "serviceNo";
    /**
     * Only the presence of this extra is checked, through hasExtra, and its value is ignored; when
     * present and the service proves subscribed, refreshView jumps straight into the chat.
     */
    public static final String FROM_SCAN = "from_scan";
    /**
     * Boolean extra that defaults to true; false hides the subscribe button, and refreshView
     * applies this again on each redraw.
     */
    public static final String ENABLE_SUBSCRIPT = "enableSubscript";
    public ImageView iconIv;
    public TextView nameTv;
    public TextView summaryTv;
    public Button subscribeBtn;
    public TextView tvRecMode;
    /**
     * Appended to the service title to build the clear-history confirmation message in clickMore.
     */
    public String serviceClear;
    public String messageUnsubscribe;

    public ServiceBean serviceBean;

    /**
     * Copy taken from SERVICE_NO_EXTRA, possibly null; only refreshFirst reads it.
     */
    public ServiceInfo serviceNo;
    /**
     * Written in the main-thread callbacks of handleData and read on the main thread in
     * refreshView and the click handlers.
     */
    public ServiceInfo curSubscribeInfo;
    /**
     * Key for the database lookup, the server request, the history screen and receive-mode events.
     */
    public String sid;
    /**
     * True when the latest applied ServiceInfo passes isSubscribed; drives the button text, the
     * option row and the labels in the more menu.
     */
    public boolean isSubscribe;
    /**
     * Set once the server copy has been applied, so a later local lookup doesn't replace it.
     */
    private boolean serverLoaded;
    public boolean fromScan = false;
    public View llOption;

    public McEmptyLayout emptyLayout;
    public ScrollView mainLayout;

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public int getActionBarTitle() {
        return R.string.service_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        iconIv = findViewById(R.id.icon_iv);
        nameTv = findViewById(R.id.name_tv);
        summaryTv = findViewById(R.id.summary_tv);
        subscribeBtn = findViewById(R.id.subscribe_btn);
        tvRecMode = findViewById(R.id.tv_rec_mode);
        llOption = findViewById(R.id.ll_option);
        emptyLayout = findViewById(R.id.empty_layout);
        mainLayout = findViewById(R.id.main_layout);

        serviceClear = getString(R.string.service_clear);
        messageUnsubscribe = getString(R.string.sn_unsubscribe);

        init();
        afterViews();
    }

    @Override
    public void afterCreateView(@Nullable View view) {
        Emojix.wrapView(view);
    }

    private void afterViews() {
        disableToolbarElevation();

        // Without an id nothing can be loaded, so the screen closes and no request is made.
        if (sid == null) {
            finish();
            return;
        }

        refreshFirst();

        handleData();
        // The loads are asynchronous, so here curSubscribeInfo comes from refreshFirst or is still
        // null, in which case client flag 0 is used; refreshView recomputes the label once data
        // arrives.
        refreshRecMode();
    }

    private void init() {

        AnalyticsTracker.track("subscription_enter_detail", null);

        serviceBean = ServiceBean.getInstance();
        injectExtras();

        subscribeBtn.setOnClickListener((view) -> clickSubscribe());
        subscribeBtn.setVisibility(getIntent().getBooleanExtra(ENABLE_SUBSCRIPT, true) ? View.VISIBLE : View.GONE);

        findViewById(R.id.history_lyout).setOnClickListener((view) -> clickHistoryMsg());

        findViewById(R.id.rec_mode).setOnClickListener((view) -> selectRecMode());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first because refreshView invalidates the options menu on each redraw, and
        // inflating again without clearing would add a second more item.
        menu.clear();
        getMenuInflater().inflate(R.menu.service_detail, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * ADD opens this service's chat with need_welcome set and closes the screen, DELETE closes it,
     * and REFRESH reruns both loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSubscribeChangeEvent event) {
        switch (event.getAction()) {
            case ADD:
                Intent intent = new Intent(this, ServiceChatActivity.class);
                intent.putExtra("sid", curSubscribeInfo.getSid());
                intent.putExtra("need_welcome", true);
                startActivity(intent);
                finish();
                break;
            case DELETE:
                finish();
                break;
            case REFRESH:
                handleData();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            clickMore();
            report("更多");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The passed-in copy carries no subscription state, so it is shown as not subscribed until a
     * load decides otherwise.
     */
    private void refreshFirst() {
        if (serviceNo != null) {
            curSubscribeInfo = serviceNo;
            isSubscribe = false;
            refreshView();
        }
    }

    /**
     * The local lookup runs on the io scheduler, and its result is wrapped in a one-element array
     * because an RxJava 2 map may not return null, so a missing row arrives as rows[0] == null;
     * errors from this chain are ignored.
     */
    private void handleData() {
        //先从数据库中先获取展示
        Observable.just(sid).doOnSubscribe((__) -> showLoading()).compose(bindToLifecycle()).observeOn(Schedulers.io())
                .map((__) -> {
                    ServiceDao serviceDao = new ServiceDao(ServiceDetailActivity.this);
                    ServiceInfo serviceInfo = serviceDao.getServiceBySid(sid);
                    return new ServiceInfo[]{serviceInfo};
                }).doOnTerminate(this::hideTipsDialog).observeOn(AndroidSchedulers.mainThread()).subscribe((rows) -> {
                    // The server response can arrive first; serverLoaded then stops the slower
                    // local row from overwriting it, and a null row yields isSubscribe false.
                    if (!serverLoaded) {
                        curSubscribeInfo = rows[0];
                        isSubscribe = isSubscribed(rows[0]);
                        refreshView();
                    }
                }, err -> {});

        //后从服务器获取信息，刷新界面
        ServiceBean.getInstance().getSnRestClient().getServiceById(sid).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).compose(new ResultTransformer<ServiceInfo>()).doOnTerminate(this::hideTipsDialog).map((result) -> {
            if (result.getData() != null) {
                ServiceInfo serviceInfo = result.getData();
                serviceInfo.setLetter(PinyinHelper.convertToPinyinString(serviceInfo.getTitle(), "", PinyinFormat.WITHOUT_TONE).toUpperCase());

                try {
                    new ServiceDao(getAppContext()).getDao().update(serviceInfo);
                } catch (SQLException e) {
                    MLog.e(e);
                }
            }
            return result;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SNRestObserver<Result<ServiceInfo>>() {
            @Override
            public void onSuccess(Result<ServiceInfo> objectResult) {
                // Only non-null data marks the service subscribed and sets serverLoaded; null data
                // still replaces curSubscribeInfo, so refreshView then hides the subscribe button.
                if (objectResult.getData() != null) {
                    isSubscribe = isSubscribed(objectResult.getData());
                    serverLoaded = true;
                }
                curSubscribeInfo = objectResult.getData();
                refreshView();
            }

            @Override
            public void onFailed(Throwable e) {
                if (e instanceof McHttpException) {
                    ToastHelper.getInstance(ServiceDetailActivity.this).showToast(e.getMessage());
                    ServiceDetailActivity.this.finish();
                } else {
                    MLog.e(e);
                }
                setEmptyView();
            }
        });
    }

    /**
     * Called from init and again from setIntent, so a new intent replaces sid, serviceNo and
     * fromScan; setIntent itself starts no reload.
     */
    private void injectExtras() {
        String sid = getIntent().getStringExtra(SID_EXTRA);
        this.sid = sid;
        serviceNo = getIntent().getParcelableExtra(SERVICE_NO_EXTRA);
        fromScan = getIntent().hasExtra(FROM_SCAN);
    }

    private void refreshRecMode() {
        // Only modes 0 and 2 set a label, matching the two values selectRecMode posts; any other
        // value leaves the previous text in place.
        int recMode = NormalNotificationHandler.getRecMode(sid, curSubscribeInfo == null ? 0 : curSubscribeInfo.getClientFlag());
        switch (recMode) {
            case 0:
                tvRecMode.setText(R.string.sn_rec_mode_normal);
                break;
            case 2:
                tvRecMode.setText(R.string.sn_rec_mode_aid);
                break;
            default:
                break;
        }
    }

    /**
     * Called by refreshFirst and after each load result, so it can run several times per screen
     * and must tolerate repeated redraws.
     */
    private void refreshView() {
        if (curSubscribeInfo != null) {
            //兼容
            curSubscribeInfo.setUid(getLastUid());

            // Title and subtitle are chosen by the current locale's string form, for example
            // "en_US".
            nameTv.setText(curSubscribeInfo.getServiceTitle(LocaleHelper.getLocale(this.getContext()).toString()));
            summaryTv.setLinkTextColor(Color.parseColor("#3DA5FE"));
            summaryTv.setText(curSubscribeInfo.getServiceSubTitle(LocaleHelper.getLocale(this.getContext()).toString()));
            subscribeBtn.setText(isSubscribe ? getString(R.string.service_entry) : getString(R.string.sn_subscribe));
            llOption.setVisibility(isSubscribe ? View.VISIBLE : View.GONE);
            refreshRecMode();
            this.supportInvalidateOptionsMenu();

            subscribeBtn.setVisibility(getIntent().getBooleanExtra(ENABLE_SUBSCRIPT, true) ? View.VISIBLE : View.GONE);

            // Shows a gray placeholder while loading, then center-crops the icon and rounds it
            // with the radius from the dimension resource.
            Glide.with(this).load(curSubscribeInfo.getIcon()).apply(new RequestOptions().placeholder(new ColorDrawable(Color.GRAY)).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.wrap_profile_rounded_corner_radius))))).into(iconIv);
            // A disabled service keeps its button disabled; deleted is checked after blocked, so
            // when both flags are 1 the deleted text wins.
            if (curSubscribeInfo.isDisabled()) {
                subscribeBtn.setEnabled(false);
                if (curSubscribeInfo.getIsBlock() == 1) {
                    subscribeBtn.setText(R.string.service_is_disable);
                }
                if (curSubscribeInfo.getIsDeleted() == 1) {
                    subscribeBtn.setText(R.string.service_is_delete);
                }
            }

            // An already subscribed service reached by scanning skips this page and opens its
            // chat.
            if (isSubscribe && fromScan) {
                Intent intent = new Intent(this, ServiceChatActivity.class);
                intent.putExtra("sid", curSubscribeInfo.getSid());
                startActivity(intent);
                finish();
            }
        } else {
            // With no info there is nothing to subscribe to, so the button is hidden.
            subscribeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the content for a network error state; tapping reruns both loads and restores the
     * content view before any result arrives.
     */
    private void setEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        emptyLayout.setStateAppearance(2, getString(R.string.sn_network_error_tip));
        emptyLayout.showButton(true);
        emptyLayout.setButtonText(R.string.sn_click_to_refresh);
        emptyLayout.setOnClickListener((v) -> {
            handleData();
            emptyLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        });
    }

    private void clickMore() {
        // Entry 0 clears messages; the label of entry 1 follows isSubscribe, and
        // clickCancelSubscribe acts on the same flag.
        String[] strings = {getString(R.string.service_clear), getString(isSubscribe ? R.string.sn_unsubscribe : R.string.sn_subscribe)};
        McActionSheet.ListAdapter<String> listAdapter = new McActionSheet.ListAdapter<>(strings);

        listAdapter.setOnItemClickListener((sheet, viewHolder, item) -> {
            int position = viewHolder.getAdapterPosition();
            switch (position) {
                case 0: {
                    if (curSubscribeInfo != null) {
                        Dialog dialog;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        AlertDialog alertDialog = builder.setMessage(curSubscribeInfo.getTitle() + serviceClear).setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                            serviceBean.clearMessage(curSubscribeInfo);
                            ToastUtils.showShort(ServiceDetailActivity.this, R.string.sn_clear_content_success);
                        }).setNegativeButton(R.string.cancel, null).create();
                        dialog = alertDialog;

                        // The dialog window height is set to wrap content before show is called.
                        Window dialogWindow = alertDialog.getWindow();
                        Display display = getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialogWindow.setAttributes(lp);
                        dialog.show();
                    }
                    break;
                }
                case 1: {
                    clickCancelSubscribe();
                    break;
                }
                default:
                    break;
            }

        });

        McActionSheet actionSheet = new McActionSheet.Builder().setAdapter(listAdapter).build();
        actionSheet.show(getSupportFragmentManager());
    }

    @McAspect
    private void clickCancelSubscribe() {
        if (curSubscribeInfo == null) {
            return;
        }
        if (isSubscribe) {
            new AlertDialog.Builder(this).setMessage(R.string.sn_cancel_unfollow_msg).setPositiveButton(R.string.ok, (dialogInterface, i) -> serviceBean.delSubscribe(getActivity(), curSubscribeInfo)).setNegativeButton(android.R.string.cancel, null).show();
        } else {
            handleAdd();
        }
    }

    private void report(String cardName) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "通讯录");
        bundle.putString("module_name2", "服务号");
        bundle.putString("page_name", "服务号详情");
        bundle.putString("card_content", cardName);
    }

    @McAspect
    private boolean enableAssistantReport() {
        return false;
    }

    /**
     * Does nothing until info is loaded; otherwise it subscribes when not yet subscribed, or opens
     * the chat when already subscribed.
     */
    public void clickSubscribe() {
        if (curSubscribeInfo == null) {
            return;
        }

        if (!isSubscribe) {
            handleAdd();
        } else {
            toServiceChat();
        }
    }

    private void handleAdd() {
        serviceBean.addSubscribe(getActivity(), curSubscribeInfo);
    }

    public void clickHistoryMsg() {

        AnalyticsTracker.track("subscription_enter_detail_viewHistory", null);

        report("查看历史消息");
        if (sid != null) {
            Intent intent = new Intent(this, ServiceHistoryActivity.class);
            intent.putExtra("sid", sid);
            startActivity(intent);
        }
    }

    @McAspect
    public boolean isSubscribed(ServiceInfo serviceInfo) {
        return serviceInfo != null;
    }

    /**
     * Position 0 posts mode 0 and every other position posts mode 2. When enableAssistantReport
     * returns true, posting waits for assistantReport to succeed, with type 0 for position 1 and 1
     * otherwise. The sheet is dismissed immediately in either case.
     */
    public void selectRecMode() {

        report("消息设置");

        McActionSheet.ListAdapter<String> listAdapter = new McActionSheet.ListAdapter<>(getResources().getStringArray(R.array.sn_rec_mode));
        listAdapter.setOnItemClickListener((sheet, viewHolder, item) -> {
            int position = viewHolder.getAdapterPosition();
            Runnable runnable = () -> {
                if (position == 0) {
                    EventBus.getDefault().post(new ServiceRecModeChangeRequestEvent(sid, 0));
                } else {
                    EventBus.getDefault().post(new ServiceRecModeChangeRequestEvent(sid, 2));
                }
            };
            if (enableAssistantReport()) {
                assistantReport(sid, position == 1 ? 0 : 1, runnable);
            } else {
                runnable.run();
            }
            sheet.dismiss();

        });
        McActionSheet actionSheet = new McActionSheet.Builder().setAdapter(listAdapter).build();
        actionSheet.show(getSupportFragmentManager());
    }


    /**
     * Requires a non-null curSubscribeInfo, which clickSubscribe checks before calling; this
     * screen closes once the chat starts.
     */
    public void toServiceChat() {
        Intent chatIntent = new Intent(this, ServiceChatActivity.class);
        chatIntent.putExtra("sid", curSubscribeInfo.getSid());
        startActivity(chatIntent);
        finish();
    }

    private void assistantReport(String serviceId, int type, Runnable runnable) {
        // The runnable runs only on success, so a failed request is logged and no mode change is
        // posted; the loading dialog shown on subscribe is hidden in onFinal, after either
        // outcome.
        ServiceBean.getInstance().getSnRestClient().assistantReport(serviceId, type).subscribeOn(Schedulers.io()).doOnSubscribe((disposable -> showLoading())).compose(bindToLifecycle()).subscribe(new McObserver<Result>(getApplicationContext()) {
            @Override
            public void onSuccess(Result result) throws Exception {
                runnable.run();
            }

            @Override
            public void onFailed(Throwable throwable) {
                MLog.e(throwable);
            }

            @Override
            public void report(Context context, Throwable e) {
            }

            @Override
            public void onFinal() {
                ServiceDetailActivity.this.hideTipsDialog();
            }
        });
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceRecModeChangeEvent event) {
        refreshRecMode();
    }
}
