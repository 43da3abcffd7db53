/*
 * Runs the chat screen for one service account, chosen by the "sid" extra. On create it reads the
 * extras, wires the list and the input bar, then loads the cached account record, the first page
 * of stored pushes, the remote account record and the menu. Typed text is stored as a sent push,
 * and the server's keyword replies are stored and appended. Menu taps open links, fetch
 * image-text, or store a canned reply. EventBus events add incoming pushes, reload data or close
 * the screen. The sid, curSubscribeInfo and the adapter's data list are the state every path
 * shares.
 */
package com.branoro.serviceno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.drarezo.base.TipsDialogDelegate;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.sticker.emojicon.Emoticon;
import com.drarezo.sticker.ui.StickerAdapter;
import com.drarezo.sticker.ui.StickerFragment;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.URLParser;
import com.drarezo.widget.dialog.McTipsDialogDelegate;
import com.drarezo.widget.kpswitch.util.KPSwitchConflictUtil;
import com.drarezo.widget.kpswitch.util.KeyboardUtil;
import com.drarezo.widget.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader;
import com.branoro.commonui.event.SessionUpdateReadEvent;
import com.branoro.commonui.util.WebHelper;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.branoro.mika.biz.MikaSceneBizKt;
import com.branoro.serviceno.adapter.SNChatAdapter;
import com.branoro.serviceno.adapter.ServiceSubMenuAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.constants.ServiceNoConstants;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.dao.ServiceMenuDao;
import com.branoro.serviceno.dao.ServicePushDao;
import com.branoro.serviceno.event.ClearTopEvent;
import com.branoro.serviceno.event.ServiceDisableEvent;
import com.branoro.serviceno.event.ServiceInSessionEvent;
import com.branoro.serviceno.event.ServiceMessageChangeEvent;
import com.branoro.serviceno.event.ServiceOpenContentEvent;
import com.branoro.serviceno.event.ServiceRecPushEvent;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenu;
import com.branoro.serviceno.info.ServiceMenuInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.eventbus.analytics.AnalyticsTracker;
import app.eventbus.rx.transformer.ResultTransformer;
import app.news.core.NormalNotificationHandler;
import app.news.core.util.ToastHelper;
import app.news.model.NewsItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Screen for a single service account; every load, event filter and send path is keyed by the sid
 * field, which injectExtras fills from the starting intent.
 */
public class ServiceChatActivity extends SnBaseActivity {

    /**
     * Intent extra key that injectExtras reads into sid; when it is missing, afterViews skips
     * every load and only shows a toast.
     */
    public static final String SID_EXTRA = "sid";
    /**
     * Intent extra key for a one-time welcome request; refreshMessage sends the welcome and then
     * clears the flag so it fires at most once per screen.
     */
    public static final String NEED_WELCOME_EXTRA = "need_welcome";

    /**
     * View fields are looked up in init with findViewById, so they are null until onCreate has run
     * init; scrollToBottom is the only method that checks for that.
     */
    public SmartRefreshLayout refreshLayout;
    public RecyclerView      chatList;
    public View chatKeyboardLayout;
    public View chatKeyboard;
    public ViewGroup         chatTextLayout;
    public EditText          chatContent;
    public TextView          chatSend;
    public View              menu1;
    public View              menu2;
    public View              menu3;
    public View              chatStickerPanel;
    public KPSwitchPanelLinearLayout chatPanelRoot;

    /**
     * Title shown by afterViews until refreshView replaces it with the account's localized title.
     */
    public String serviceDefaultTitle;

    /**
     * Service account id used for DAO queries, REST calls and event filtering; afterViews does no
     * loading while it is null.
     */
    public String sid;

    /**
     * Copied from the intent by injectExtras; refreshMessage resets it to false once the welcome
     * is sent.
     */
    public boolean        needWelcome = false;
    /**
     * The adapter's data list doubles as the duplicate filter in addMsgToList and as the paging
     * offset in handleMessage, so anything added outside those paths shifts both.
     */
    public SNChatAdapter        chatAdapter;
    /**
     * Kept so a second tap on a menu button, or a touch on the popup content, can dismiss the
     * popup that is showing; initPopupWindow creates a new one each time it opens.
     */
    public PopupWindow          popupWindow;
    /**
     * One adapter shared by all three menu buttons; clickMenu replaces its data with the tapped
     * button's sub-buttons before each popup opens.
     */
    public ServiceSubMenuAdapter subMenuAdapter;
    /**
     * Account record set by handlerDataLocal on an io thread and by handleData on the main thread;
     * while it is still null, sends and menu taps return early.
     */
    public ServiceInfo curSubscribeInfo;
    public ServiceBean serviceBean;
    public StickerFragment stickerFragment;
    /**
     * Rows per page for every handleMessage query, both the first page and pull-to-load.
     */
    public int pageCount = 10;
    /**
     * Makes the children of chatTextLayout act like a radio group: tapping the selected child
     * unselects it, tapping another selects only that one. When the view passed in is not one of
     * the children, every child ends up unselected, which is how the keyboard callback clears the
     * selection.
     */
    public final View.OnClickListener bottomBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //再次点击已经选中的取消选中了
            if (view.isSelected()) {
                view.setSelected(false);
            } else {
                // Each child is set from a comparison with the tapped view, so at most one child
                // stays selected after the loop.
                int count = chatTextLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = chatTextLayout.getChildAt(i);
                    child.setSelected(child == view);
                }
            }
        }
    };

    /**
     * 当前服务号是否有菜单
     */
    public boolean hasMenu = false;

    /**
     * Handles a tap on one of the three menu slots using the ServiceMenuInfo that showMenu stored
     * as the view's tag. A button that has actions runs its first action directly. Only a button
     * without actions but with sub-buttons opens the popup list. Slots without a tag and taps made
     * before any account record has loaded are ignored.
     */
    private void clickMenu(View v) {
        if (v.getTag() == null || !(v.getTag() instanceof ServiceMenuInfo)) {
            return;
        }
        final ServiceMenuInfo menu = (ServiceMenuInfo) v.getTag();
        if (menu == null) {
            return;
        }
        // Both branches below read the account record for its sid and titles, so nothing runs
        // until it has been loaded.
        if (curSubscribeInfo == null) {
            return;
        }
        // Actions take priority: a button that has both actions and sub-buttons never shows its
        // popup.
        if (menu.getAct_list() != null && menu.getAct_list().size() > 0) {
            handleMenuClick(menu);
        } else if (menu.getSub_button_list() != null && menu.getSub_button_list().size() > 0) {
            subMenuAdapter.setData(menu.getSub_button_list());
            // A new list layout is inflated for every open, and only the adapter is reused.
            View view = getLayoutInflater().inflate(R.layout.view_common_poplistview, null, false);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            // The popup list is fixed at 130dp wide and wraps its content height until
            // setListViewHeightBasedOnChildren sets an exact height.
            listView.setLayoutParams(new FrameLayout.LayoutParams(SizeUtils
                    .dp2px(this, 130f), FrameLayout.LayoutParams.WRAP_CONTENT));
            listView.setAdapter(subMenuAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup is dismissed before the sub-menu runs, so any screen or item that
                    // the action opens does not appear under the popup.
                    popupWindow.dismiss();
                    ServiceMenuInfo subMenu = (ServiceMenuInfo) parent.getAdapter().getItem
                            (position);
                    if (subMenu != null) {
                        handleMenuClick(subMenu);
                    }
                }
            });
            // Must run after setAdapter, because it measures each adapter row to size the list
            // before initPopupWindow measures the whole layout.
            setListViewHeightBasedOnChildren(listView);
            // Any touch on the popup's root view dismisses it; returning false leaves the event
            // unconsumed so it still reaches the list.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });
            // initPopupWindow toggles: if a popup is already showing it only dismisses it, so a
            // second tap on the same button closes the list.
            initPopupWindow(view, v);
        }
    }

    /**
     * Opens a menu link: it sets the sid, base_appkey and token query parameters on the URL,
     * builds the localized account title, and passes both to ServiceBean.handleJumpUrl. Any
     * exception, including a URL that URLParser rejects, is only printed, and no screen opens.
     */
    private void clickMenuUrl(String menuName, String url, String subTitle) {
        try {
            URLParser urlParser = new URLParser(url);
            urlParser.updateParams("sid", "" +
                    curSubscribeInfo.getSid());
            urlParser.updateParams("base_appkey", NormalNotificationHandler.getBaseAppKey());
            // The access token comes from the application object, so the Application must be a
            // SnContext or the cast throws and the catch below swallows it.
            urlParser.updateParams("token", ((SnContext) getApplication()).getAccessToken());
            String newUrl = urlParser.toStringWithOutEncode();
            Locale locale = LocaleHelper.getLocale(this);
            String serviceTitle = curSubscribeInfo.getServiceTitle(locale.toString());
            serviceBean.handleJumpUrl(curSubscribeInfo, serviceTitle, newUrl, 3, subTitle, null,
                                      menuName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the image-text message whose id comes from a type 2 menu action. The request runs on
     * io, is bound to the screen's lifecycle, and is delivered on the main thread.
     * ResultTransformer is applied after observeOn, so it runs on the main thread. A success goes
     * to onImgTextResult; a failure is dropped without feedback.
     */
    private void fetchImgText(final String mcWidgetSn) {
        serviceBean
                .getSnRestClient()
                .fetchImgText(mcWidgetSn)
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<List<ServiceMessageInfo>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ResultTransformer<List<ServiceMessageInfo>>())
                .subscribe(new SNRestObserver<Result<List<ServiceMessageInfo>>>() {
                    @Override
                    public void onSuccess(final Result<List<ServiceMessageInfo>> imgTextResult)
                            throws Exception {
                        onImgTextResult(imgTextResult);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {

                    }
                });
    }

    /**
     * Refreshes the account record from the server. On the io thread it stores the record with an
     * uppercase toneless pinyin letter field; for example, a title whose pinyin is "fuwuhao"
     * stores "FUWUHAO". On the main thread it replaces curSubscribeInfo, updates the title, and
     * handles disabled or deleted accounts.
     */
    private void handleData() {
        ServiceBean.getInstance().getSnRestClient()
                   .getServiceById(sid)
                   .subscribeOn(Schedulers.io())
                   .compose(new ResultTransformer<ServiceInfo>())
                   .map(new Function<Result<ServiceInfo>, Result<ServiceInfo>>() {
                       @Override
                       public Result<ServiceInfo> apply(Result<ServiceInfo> result) throws Exception {
                           //保存服务号信息到本地数据库
                           if (result.getData() != null) {
                               ServiceInfo info = result.getData();
                               // The letter is derived from the title before saving, so the stored
                               // row always carries a letter that matches the current title.
                               info.setLetter(PinyinHelper
                                       .convertToPinyinString(info.getTitle(), "", PinyinFormat.WITHOUT_TONE)
                                       .toUpperCase());
                               try {
                                   // createOrUpdate lets repeated refreshes overwrite the same
                                   // record instead of failing on an existing row; a SQLException
                                   // is printed and the result still flows on to the UI.
                                   new ServiceDao(getApplicationContext()).getDao().createOrUpdate(info);
                               } catch (SQLException e) {
                                   e.printStackTrace();
                               }
                           }
                           return result;
                       }
                   })
                   .compose(this.<Result<ServiceInfo>>bindToLifecycle())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new SNRestObserver<Result<ServiceInfo>>() {
                       // Only an McHttpException closes the screen: it shows the message, returns
                       // it as the "msg" extra with RESULT_OK, and finishes. Any other error
                       // leaves the screen open with the cached data.
                       @Override
                       public void onFailed(@NonNull Throwable throwable) {

                           if (throwable instanceof McHttpException) {
                               ToastHelper.getInstance(ServiceChatActivity.this).showToast(throwable.getMessage());
                               Intent intent = new Intent();
                               intent.putExtra("msg", throwable.getMessage());
                               setResult(Activity.RESULT_OK, intent);
                               finish();
                           }
                       }

                       @Override
                       public void onSuccess(@NonNull Result<ServiceInfo> info)
                               throws Exception {
                           ServiceInfo serviceInfo = info.getData();
                           // Overwrites whatever handlerDataLocal loaded, so from here on the
                           // remote record drives sends and menu actions.
                           curSubscribeInfo = serviceInfo;
                           refreshView(serviceInfo);
                           //服务号不可用时通知取消订阅并提示
                           if (serviceInfo != null && serviceInfo.isDisabled()) {
                               EventBus.getDefault().post(new ServiceDisableEvent(serviceInfo));
                               ServiceSubscribeChangeEvent event = new
                                       ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent
                                                                           .Action.DELETE);
                               event.needChatFinish = false;
                               event.setServiceId(serviceInfo.getSid() + "");
                               EventBus.getDefault().post(event);
                               int messageId = R.string.service_is_disable;
                               // An isDeleted value of 1 switches the dialog text and also removes
                               // the local account row; other values keep the row and show the
                               // disabled message.
                               if (serviceInfo.getIsDeleted() == 1) {
                                   //服务号已被删除,删除本地记录
                                   messageId = R.string.service_is_delete;
                                   try {
                                       new ServiceDao(ServiceChatActivity.this).deleteById
                                               (serviceInfo.getSid());
                                   } catch (SQLException e) {
                                       e.printStackTrace();
                                   }
                               }
                               // showDDialog finishes the activity whether the user presses OK or
                               // dismisses the dialog.
                               showDDialog(messageId);
                           }
                       }
                   });
    }

    /**
     * Runs only the first entry of the button's action list; later entries are ignored. Types 3 to
     * 6 store a canned reply locally, type 2 fetches image-text by id, type 1 opens a module,
     * native screen or URL, and any other type does nothing.
     */
    private void handleMenuClick(ServiceMenuInfo menu) {
        if (menu == null || menu.getAct_list() == null) {
            return;
        }

        ServiceMenuInfo.MenuAction action = menu.getAct_list().get(0);
        if (action == null) {
            return;
        }
        // The action value is reused per type: it holds reply content for types 3 to 6, an
        // image-text id for type 2, and a target for type 1.
        String mcWidgetSn = action.getValue();
        switch (action.getType()) {
            case 3:
            case 4:
            case 5:
            case 6: {
                handlerMenuSavePush(action);
            }
            break;
            case 2:
                // Empty and "0" ids are rejected and only logged, so no request is made for them.
                if (!TextUtils.isEmpty(mcWidgetSn) && !"0".equals(mcWidgetSn)) {
                    fetchImgText(mcWidgetSn);
                } else {
                    MLog.e("服务号菜单带有的图文id不能为0");
                }
                break;
            case 1:
                // The checks run in this order: H5 module first, then values starting with
                // "com.branoro", then anything else as a URL. Only the "com.branoro.news" prefix has a
                // native target; other "com.branoro" values show a failure toast.
                if (WebHelper.isH5Module(mcWidgetSn)) {
                    // For an H5 module, the code builds a message with the module identifier,
                    // openType 2 and the URL's "extras" field, then posts it as an open-content
                    // event together with the current account; any parsing error is only printed.
                    try {
                        JSONObject extra = WebHelper.getExtraByUrl(mcWidgetSn);
                        String identifier = WebHelper.getIdentifierByUrl(mcWidgetSn);
                        ServiceMessageInfo serviceMessageInfo = new ServiceMessageInfo();
                        serviceMessageInfo.setMc_widget_identifier(identifier);
                        serviceMessageInfo.setOpenType(2);
                        if (extra != null) {
                            serviceMessageInfo.setExtras(extra.optString("extras"));
                        }
                        ServiceOpenContentEvent serviceOpenContentEvent = new
                                ServiceOpenContentEvent(
                                serviceMessageInfo, curSubscribeInfo);
                        EventBus.getDefault().post(serviceOpenContentEvent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(mcWidgetSn) && mcWidgetSn.startsWith("com.branoro")) {
                        if (mcWidgetSn.startsWith("com.branoro.news")) {
                            Intent intent = new Intent();
                            intent.setClassName(getPackageName(), "com.branoro.news.activity" +
                                    ".NewsMainActivity");
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, mcWidgetSn + "打开原生插件失败", Toast.LENGTH_SHORT)
                                 .show();
                        }
                    } else {
                        // Any other value is treated as a web link and passes through clickMenuUrl
                        // with the menu name and the subtitle for the current locale.
                        clickMenuUrl(menu.getName(), mcWidgetSn, curSubscribeInfo
                                .getServiceSubTitle
                                        (LocaleHelper.getLocale(getContext()).toString()));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the cached account record on an io thread so the title and adapter can show before the
     * network responds. curSubscribeInfo is set inside map, on the io thread, before refreshView
     * runs on the main thread. When no cached record exists, map returns null, which RxJava 2
     * turns into an error, so the error consumer only logs and no refresh happens.
     */
    private void handlerDataLocal() {
        Observable.just(sid)
                .subscribeOn(Schedulers.io())
                .compose(this.<String>bindToLifecycle())
                .map(new Function<String, ServiceInfo>() {
                    @Override
                    public ServiceInfo apply(@NonNull String s) throws Exception {
                        ServiceInfo service = serviceBean.fetchSubscribeLocal(s);
                        if (service != null) {
                            curSubscribeInfo = service;
                        }
                        return service;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServiceInfo>() {
                    @Override
                    public void accept(@NonNull ServiceInfo data) throws
                            Exception {
                        ServiceChatActivity.this.refreshView
                                (data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Turns a menu action of type 3 to 6 into a local push: type 3 becomes "text", 4 "img", 5
     * "audio" and 6 "video". setSend(false) marks it as coming from the account, not the user. It
     * is saved before it is appended, so it is also present on the next page reload. An empty
     * value stores nothing.
     */
    private void handlerMenuSavePush(final ServiceMenuInfo.MenuAction action) {
        final String value = action.getValue();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        final ServicePushInfo pushLocal = new ServicePushInfo();
        pushLocal.setSubscribe(curSubscribeInfo);
        pushLocal.setContent(value);
        //菜单回复的消息先存入本地,再显示到列表

        switch (action.getType()) {
            case 3:
                pushLocal.setPushType("text");
                break;
            case 4:
                pushLocal.setPushType("img");
                break;
            case 5:
                pushLocal.setPushType("audio");
                break;
            case 6:
                pushLocal.setPushType("video");
                break;
        }
        pushLocal.setSend(false);
        serviceBean.savePush(pushLocal, curSubscribeInfo);
        addMsgToList(Collections.singletonList(pushLocal));
    }

    /**
     * Builds the screen in a fixed order: look up views, create adapters and the ServiceBean
     * singleton, read extras, announce the open session, run afterViews to start loading, then
     * attach click and touch listeners. Moving injectExtras later would leave sid null for both
     * the event and the loads.
     */
    private void init() {
        refreshLayout = findViewById(R.id.pull_refresh_layout);
        chatList = findViewById(R.id.recycle_view);
        chatKeyboardLayout = findViewById(R.id.chat_keyboard_layout);
        chatKeyboard = findViewById(R.id.chat_keyboard);
        chatTextLayout = findViewById(R.id.chat_text_layout);
        chatContent = findViewById(R.id.chat_content);
        chatSend = findViewById(R.id.chat_send);
        menu1 = findViewById(R.id.menu1);
        menu2 = findViewById(R.id.menu2);
        menu3 = findViewById(R.id.menu3);
        chatStickerPanel = findViewById(R.id.chat_sticker_panel);
        chatPanelRoot = findViewById(R.id.chat_panel_root);
        serviceDefaultTitle = getString(R.string.service);
        subMenuAdapter = new ServiceSubMenuAdapter(this);
        chatAdapter = new SNChatAdapter();
        serviceBean = ServiceBean.getInstance();
        injectExtras();
        // Posted after injectExtras, so listeners receive the id of the account whose session has
        // just opened.
        EventBus.getDefault().post(new ServiceInSessionEvent(sid));
        // afterViews starts the async loads and also calls initKeyboardPanel, so the listeners
        // attached below are set after those have already been started.
        this.afterViews();

        // 切换到键盘输入状态
        findViewById(R.id.chat_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickKeyboard();
            }
        });

        findViewById(R.id.chat_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText();
            }
        });

        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button passes the current text, and clickSend clears the field
                // afterwards.
                clickSend(chatContent.getText().toString());
            }
        });

        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenu1(v);
            }
        });
        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenu2(v);
            }
        });
        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenu3(v);
            }
        });


        // Adapter hook for taps on custom pushes; returning true means the tap was handled here
        // and false lets the adapter apply its default. Email-notify pushes parse their content as
        // a NewsItem and open it only when the global mail listener is set. A tap on the ok button
        // of a scene push whose operation starts with "S_" runs the scene and marks the push read.
        chatAdapter.setCustomizedPushClickListener(new SNChatAdapter.CustomizedPushClickListener() {
            @Override
            public Boolean click(View view, ServicePushInfo servicePushInfo, ServiceMessageInfo messageInfo) {
                // 获取邮件通知消息
                if (TextUtils.equals(servicePushInfo.getPushType(), "emailnotify")) {
                    String content = servicePushInfo.getContent();
                    NewsItem item = new Gson().fromJson(content, NewsItem.class);
                    if (item != null && NormalNotificationHandler.mailNotifyListener != null) {
                        chatAdapter.onMailNotifyClick(servicePushInfo);
                        onOpenMailNotify(item);
                    }
                    // Returns true for every email-notify push, even when the item is null or no
                    // listener is set, so the adapter never handles these itself.
                    return true;
                }
                if (view.getId() == R.id.mika_btn_ok) {
                    try {
                        if ("MIKA".equals(servicePushInfo.getPushType()) && servicePushInfo.getServiceMikaInfo() != null) {
                            String operation = servicePushInfo.getServiceMikaInfo().getOperation();
                            if (operation != null && operation.startsWith("S_")) { //情景
                                // The loading dialog shown here is hidden in both the success and
                                // the error consumer below; a false result also shows a failure
                                // toast.
                                showLoading();
                                HashMap<String, Object> resultMap = MikaSceneBizKt.buildSceneParams(servicePushInfo);
                                MikaSceneBizKt.executeScene(sid, operation, resultMap)
                                        .subscribeOn(Schedulers.io())
                                        .compose(ServiceChatActivity.this.<Boolean>bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                hideTipsDialog();
                                                if (!aBoolean) {
                                                    ToastUtils.showShort(ServiceChatActivity.this, R.string.sn_mika_scene_fail);
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                hideTipsDialog();
                                                MLog.e(throwable);
                                            }
                                        });
                                // The in-memory flag is set before the io write, so the row redraw
                                // below reflects the read state even though markRead runs later.
                                servicePushInfo.setRead(true);
                                Observable.just(servicePushInfo).subscribeOn(Schedulers.io()).map(ServiceChatActivity::markRead).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<ServicePushInfo>() {
                                            @Override
                                            public void accept(ServicePushInfo servicePushInfo) throws Exception {
                                                // The row is found by equals on the same object;
                                                // notifyItemChanged redraws only that row.
                                                int indexOf = chatAdapter.getData().indexOf(servicePushInfo);
                                                chatAdapter.notifyItemChanged(indexOf);
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any ok-button tap returns true, including when the push type or operation
                    // does not match, so the adapter's default never runs for that button.
                    return true;
                }//用户点击的按钮
                return false;
            }
        });

        // When a finger lifts on the list or the refresh layout, the code hides the panel and the
        // keyboard and unselects the add button if the sticker panel was showing. Returning false
        // keeps scrolling and clicks working, and exceptions are ignored.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//如果是键盘状态
                    try {
                        if (chatStickerPanel.isShown()) {
                            findViewById(R.id.chat_add).setSelected(false);
                        }
                        KPSwitchConflictUtil.hidePanelAndKeyboard(chatPanelRoot);
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        };
        // afterViews, and so initKeyboardPanel, already ran earlier in init, so this replaces the
        // chatList listener set there; this is the one that stays in effect.
        chatList.setOnTouchListener(onTouchListener);
        refreshLayout.setOnTouchListener(onTouchListener);
    }

    /**
     * Connects the keyboard and the sticker panel through the kpswitch helpers. When the keyboard
     * shows, the list scrolls to the bottom and the bottom buttons are unselected. The switch
     * callback moves focus away from or back to the input. The add button toggles the sticker
     * fragment and its own selected state.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initKeyboardPanel() {
        // init sets chatList's touch listener again after afterViews returns, so this listener is
        // replaced.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//如果是键盘状态
                    KPSwitchConflictUtil.hidePanelAndKeyboard(chatPanelRoot);
                }
                return false;
            }
        });

        KeyboardUtil.attach(this, chatPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    scrollToBottom();
                    // chatPanelRoot is passed only to reach the branch that unselects the children
                    // of chatTextLayout.
                    bottomBtnClickListener.onClick(chatPanelRoot);
                }
            }
        });

        final View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
            }
        };
        KPSwitchConflictUtil.attach(chatPanelRoot, chatContent, new KPSwitchConflictUtil
                        .SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View view, boolean b) {
                        // A true flag from the switch callback clears the input's focus; a false
                        // flag gives focus back to the input.
                        if (b) {
                            chatContent.clearFocus();
                        } else {
                            chatContent.requestFocus();
                        }
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(chatStickerPanel, findViewById(R.id
                                .chat_add),
                        new View.OnClickListener() {
                            /**
                             * 动态隐藏表情
                             */
                            private void hideSticker() {
                                stickerFragment.setUserVisible(getSupportFragmentManager(), false);
                            }

                            /**
                             * 动态显示表情
                             */
                            private void showSticker() {
                                //发送表情的点击打点
                                Bundle bundle = null;
                                // The analytics event is sent with a null bundle, so it carries no
                                // parameters.
                                AnalyticsTracker.track("message_enter_messageSend_sticker", bundle);
                                stickerFragment.setUserVisible(getSupportFragmentManager(), true);
                            }

                            @Override
                            public void onClick(View v) {
                                // isResumed is used as the visibility test: a resumed fragment is
                                // hidden, otherwise it is shown, and then the trigger's selected
                                // state is flipped to match.
                                if (!stickerFragment.isResumed()) {
                                    showSticker();
                                } else {
                                    hideSticker();
                                }
                                toggleListener.onClick(v);
                            }
                        })
        );
    }

    /**
     * Reads sid and the welcome flag from the current intent; needWelcome defaults to false.
     * setIntent calls it again, so a new intent changes sid without reloading any data.
     */
    private void injectExtras() {
        Intent inInt = getIntent();
        sid = inInt.getStringExtra(SID_EXTRA);
        needWelcome = inInt.getBooleanExtra(NEED_WELCOME_EXTRA, false);

    }

    @Override
    public void afterCreateView(@Nullable View rootView) {
        // Gives the inflated root view to Emojix.wrapView once the base class has created it.
        Emojix.wrapView(rootView);
    }

    @McAspect
    private void onOpenMailNotify(NewsItem newsItem) {
        // The only caller checks that mailNotifyListener is not null before calling, so this
        // method does not check again.
        NormalNotificationHandler.mailNotifyListener.onOpenMailNotify(newsItem);
    }

    /**
     * Sends the user's text for keyword matching, either as all matches or as a single match
     * depending on a resource flag. ResultTransformer runs before observeOn, so on the io thread.
     * A failure triggers welcome type 2 for the account instead, and showToast returns false so no
     * error toast appears.
     */
    private void keyword(final ServiceInfo serviceInfo, final String content) {
        //切换读取所有的关键字的逻辑
        boolean getAllKeyword = getResources().getBoolean(R.bool.service_get_all_keyword_result);
        if (getAllKeyword) {
            serviceBean.getSnRestClient().matchAllKeyword("" + serviceInfo.getSid(), content)
                       .subscribeOn(Schedulers.io())
                       .compose(ServiceChatActivity.this
                                        .<Result<List<ServicePushInfo>>>bindToLifecycle())
                       .compose(new ResultTransformer<List<ServicePushInfo>>())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new SNRestObserver<Result<List<ServicePushInfo>>>() {
                           @Override
                           public void onFailed(Throwable throwable) {
                               serviceBean.welcome(serviceInfo.getSid() + "", 2,
                                                   serviceInfo, null);
                           }

                           @Override
                           public void onSuccess(Result<List<ServicePushInfo>> listResult)
                                   throws Exception {
                               onAllKeyword(listResult);
                           }

                           @Override
                           public boolean showToast(Throwable throwable) {
                               return false;
                           }
                       });
        } else {
            serviceBean.getSnRestClient().matchKeyword("" + serviceInfo.getSid(), content)
                       .subscribeOn(Schedulers.io())
                       .compose(ServiceChatActivity.this
                                        .<Result<ServicePushInfo>>bindToLifecycle())
                       .compose(new ResultTransformer<ServicePushInfo>())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new SNRestObserver<Result<ServicePushInfo>>() {
                           @Override
                           public void onFailed(Throwable throwable) {
                               serviceBean.welcome(serviceInfo.getSid() + "", 2,
                                                   serviceInfo, null);
                           }

                           @Override
                           public void onSuccess(Result<ServicePushInfo> servicePushInfoResult)
                                   throws Exception {
                               onKeyword(servicePushInfoResult);
                           }

                           @Override
                           public boolean showToast(Throwable throwable) {
                               return false;
                           }
                       });
        }
    }

    //此处获取关键字接口获取到的消息推送处理
    private void onAllKeyword(Result<List<ServicePushInfo>> listResult) {
        // Each reply's replyType is copied into pushType before saving so the stored and displayed
        // rows use the type the server replied with; a null list stores nothing and any exception
        // is only logged.
        try {
            List<ServicePushInfo> servicePushInfo = listResult.getData();
            if (servicePushInfo == null) {
                return;
            }
            for (ServicePushInfo info : servicePushInfo) {
                info.setPushType(info.getReplyType());
            }
            // The whole batch is saved before it is appended, so a later page reload includes
            // these replies.
            serviceBean.savePush(servicePushInfo, curSubscribeInfo);
            addMsgToList(servicePushInfo);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Single-match version of onAllKeyword: it copies replyType to pushType, saves the reply, then
     * appends it.
     */
    private void onKeyword(final Result<ServicePushInfo> listResult) {
        try {
            ServicePushInfo servicePushInfo = listResult.getData();
            if (servicePushInfo == null) {
                return;
            }
            servicePushInfo.setPushType(servicePushInfo.getReplyType());
            serviceBean.savePush(servicePushInfo, curSubscribeInfo);
            addMsgToList(Collections.singletonList(servicePushInfo));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Replaces whatever fragment is in the container and tags the new one with its class name; the
     * transaction is not added to the back stack. commitAllowingStateLoss avoids an exception when
     * the activity's state has already been saved. A null manager or fragment, or a view id of -1,
     * does nothing.
     */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int viewId) {
        if (manager == null || fragment == null || viewId == -1) {
            return;
        }

        try {
            String backStackName = fragment.getClass().getName();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(viewId, fragment, backStackName);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UI线程将消息插入到消息列表中
     *
     * @param list 消息
     */
    public void addMsgToList(final List<ServicePushInfo> list) {
        // All work runs on the UI thread, so callers on io threads, such as handleSend's consumer,
        // can append directly. Duplicates are detected by contains on the adapter data, which uses
        // ServicePushInfo.equals: passing three pushes when one is already shown adds two. The
        // haptic pulse fires at most once per batch when any imgtext push is present, even if that
        // push was a duplicate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list == null) {
                    return;
                }
                // 传入的可能是不可修改的列表，复制后再去重
                List<ServicePushInfo> pushList = new ArrayList<>(list);
                boolean needToast = true;
                //去除包含于列表中的数据
                Iterator<ServicePushInfo> it = pushList.iterator();
                while (it.hasNext()) {
                    ServicePushInfo pushInfo = it.next();
                    if (chatAdapter.getData().contains(pushInfo)) {
                        it.remove();
                    }
                    if (TextUtils.equals(pushInfo.getPushType(), "imgtext")) {
                        if (needToast) {
                            refreshLayout.performHapticFeedback(HapticFeedbackConstants
                                                                        .LONG_PRESS, HapticFeedbackConstants
                                                                        .FLAG_IGNORE_GLOBAL_SETTING);
                            needToast = false;
                        }
                    }
                }
                // When every push was a duplicate, nothing is added and the list does not scroll.
                if (pushList.isEmpty()) {
                    return;
                }
                chatAdapter.addData(pushList);
                scrollToBottom();
            }
        });
    }

    /**
     * Sets up the list with stackFromEnd so short chats sit at the bottom, and removes item
     * animations so appended rows do not flicker. Pull-to-refresh loads the next older page. The
     * send button shows only while the input has text. All three menu slots start hidden until
     * refreshMenuView fills them. It then starts the loads and installs a hidden sticker fragment.
     */
    public void afterViews() {
        setToolbarTitle(serviceDefaultTitle);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setStackFromEnd(true);
        chatList.setLayoutManager(manager);
        OverScrollDecoratorHelper.setUpOverScroll(chatList, 0);
        chatList.setAdapter(chatAdapter);
        chatList.setHasFixedSize(false);
        chatList.setItemAnimator(null);
        chatList.setLayoutAnimation(null);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setRefreshHeader(new LottiePullRefreshHeader(getContext()));
        // A pull gesture calls handleMessage(true), which pages past the rows already shown
        // instead of reloading the first page.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> handleMessage(true));
        chatContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    chatSend.setVisibility(View.VISIBLE);
                } else {
                    chatSend.setVisibility(View.GONE);
                }
            }
        });

        menu1.setVisibility(View.GONE);
        menu2.setVisibility(View.GONE);
        menu3.setVisibility(View.GONE);
        // The four loads start in this order: cached account, first message page, remote account,
        // menus. They are async, so they can complete in any order.
        if (sid != null) {
            handlerDataLocal();
            handleMessage(false);
            handleData();
            handleMenuData();
        } else {
            ToastHelper.getInstance(ServiceChatActivity.this).showToast("服务号ID不能为空");
        }

        // The sticker fragment and the keyboard panel are set up even without a sid, so the input
        // bar still works.
        stickerFragment = StickerFragment.newInstance(true);
        stickerFragment.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public <T> void onItemClick(T data) {
                // A null item from the sticker grid means backspace; only Emoticon items are typed
                // into the input, and other types show a toast.
                if (data == null) {
                    // delete emotion
                    StickerFragment.backspace(chatContent);
                } else {
                    if (data instanceof Emoticon) {
                        StickerFragment.input(chatContent, (Emoticon) data);
                    } else {
                        ToastUtils.showShort(ServiceChatActivity.this, "暂不支持");
                    }
                }
            }
        });
        replaceFragment(getSupportFragmentManager(), stickerFragment, R.id.chat_sticker_panel);
        // Hidden immediately after being added, so the sticker panel starts closed until the add
        // button is tapped.
        stickerFragment.setUserVisible(getSupportFragmentManager(), false);
        initKeyboardPanel();
    }

    /**
     * Switches from the menu bar to the text input, sliding the menu bar out and the text layout
     * in.
     */
    public void clickKeyboard() {
        chatKeyboardLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim
                .slide_out_to_bottom));
        chatKeyboardLayout.setVisibility(View.GONE);
        chatTextLayout.setVisibility(View.VISIBLE);
        chatTextLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim
                .slide_in_from_bottom));
    }

    public void clickMenu1(View v) {
        clickMenu(v);

    }

    public void clickMenu2(View v) {
        clickMenu(v);
    }

    public void clickMenu3(View v) {
        clickMenu(v);
    }

    public void clickMore() {
        Intent intent = new Intent(this, ServiceDetailActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("serviceNo", curSubscribeInfo);
        startActivity(intent);
    }

    /**
     * The input is cleared even when handleSend returns early for empty text or a missing account
     * record.
     */
    public void clickSend(final String content) {
        handleSend(content, false);
        chatContent.setText("");
    }

    /**
     * Switches back from the text input to the menu bar, but only when the account has menus. The
     * panel and keyboard are hidden first so they do not stay over the menu bar.
     */
    public void clickText() {
        if (!hasMenu) {
            return;
        }
        KPSwitchConflictUtil.hidePanelAndKeyboard(chatPanelRoot);
        chatKeyboardLayout.setVisibility(View.VISIBLE);
        chatKeyboardLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim
                .slide_in_from_bottom));
        chatTextLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim
                .slide_out_to_bottom));
        chatTextLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches the menu by id; afterViews passes the sid here. On the io thread, menus whose
     * release type is not "0" are stored, and any storage error, including a missing body, is
     * logged while the result still continues. On the main thread, the bar is redrawn under the
     * same release-type check. Failures are ignored.
     */
    public void getMenuById(final String menuId) {
        serviceBean.getSnRestClient()
                   .getMenuById(menuId)
                   .subscribeOn(Schedulers.io())
                   .map(new Function<Result<ServiceMenu>, Result<ServiceMenu>>() {
                       @Override
                       public Result<ServiceMenu> apply(Result<ServiceMenu> result) throws Exception {
                           try {
                               if (!"0".equals(result.getData().getReleaseType())) {
                                   List<ServiceMenuInfo> menuInfos = result.getData().getButton_list();
                                   ServiceMenuDao dao = new ServiceMenuDao(ServiceChatActivity.this);
                                   dao.saveMenus(menuId, menuInfos);
                               }
                           } catch (Exception e) {
                               MLog.e(e);
                           }
                           return result;
                       }
                   })
                   .compose(this.<Result<ServiceMenu>>bindToLifecycle())
                   .observeOn(AndroidSchedulers.mainThread())
                   .compose(new ResultTransformer<ServiceMenu>())
                   .subscribe(new SNRestObserver<Result<ServiceMenu>>() {
                       @Override
                       public void onSuccess(Result<ServiceMenu> result) throws Exception {
                           if (result.getData() != null && !"0".equals(result.getData()
                                                                             .getReleaseType())) {
                               refreshMenuView(result.getData().getButton_list());
                           }
                       }

                       @Override
                       public void onFailed(Throwable throwable) {

                       }
                   });
    }

    @Override
    public TipsDialogDelegate getTipsDialogDelegate() {
        return new McTipsDialogDelegate(this);
    }

    /**
     * Shows the menus stored locally, then asks the server for fresh ones. Both paths end in
     * refreshMenuView, so the later one to complete decides what the bar shows. A null result from
     * queryMenus becomes an RxJava error and is only logged.
     */
    public void handleMenuData() {
        Observable.fromCallable(new Callable<List<ServiceMenuInfo>>() {
            @Override
            public List<ServiceMenuInfo> call() throws Exception {
                ServiceMenuDao dao = new ServiceMenuDao(ServiceChatActivity.this);
                return dao.queryMenus(sid);
            }
        }).subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Consumer<List<ServiceMenuInfo>>() {
                      @Override
                      public void accept(List<ServiceMenuInfo> serviceMenuInfos) throws Exception {
                          refreshMenuView(serviceMenuInfos);
                      }
                  }, new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable throwable) throws Exception {
                          MLog.e(throwable);
                      }
                  });
        getMenuById(sid);
    }

    /**
     * Loads one page of stored pushes on the io thread, classifies each push, and hands the page
     * to refreshMessage on the main thread. The first load uses offset 0. A pull-to-load uses the
     * current item count: with 10 rows shown and pageCount 10, it reads rows 10 to 19.
     * doOnTerminate hides the tips dialog, which also ends the refresh animation.
     */
    @SuppressLint("CheckResult")
    public void handleMessage(final boolean isRefresh) {
        Observable.just(isRefresh)
                .observeOn(Schedulers.io())
                .compose(this.<Boolean>bindToLifecycle())
                .map(new Function<Boolean, List<ServicePushInfo>>() {
                    @Override
                    public List<ServicePushInfo> apply(Boolean refresh) throws Exception {
                        // 下拉加载时从已显示的条数之后继续分页读取
                        if (!refresh) {
                            return new ServicePushDao(ServiceChatActivity.this).queryPushes(sid, 0, pageCount);
                        }
                        return new ServicePushDao(ServiceChatActivity.this)
                                .queryPushes(sid, chatAdapter.getItemCount(), pageCount);
                    }
                })
                .map(ServiceChatActivity::classifyPushList)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        hideTipsDialog();
                    }
                }).subscribe(new Consumer<List<ServicePushInfo>>() {
                                 @Override
                                 public void accept(List<ServicePushInfo> servicePushInfos) throws
                                         Exception {
                                     ServiceChatActivity.this.refreshMessage(servicePushInfos, isRefresh);
                                 }
                             }, new Consumer<Throwable>() {
                                 @Override
                                 public void accept(Throwable throwable) throws Exception {
                                     MLog.e(throwable);
                                 }
                             }
                      );
    }

    /**
     * Does nothing without an account record or with empty text. On an io thread, when
     * addSenDRecord is false, the text is stored as a sent push and appended before keyword
     * matching starts. When it is true, no local record is made and only the keyword request is
     * sent.
     */
    public void handleSend(final String content, final boolean addSenDRecord) {
        if (curSubscribeInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Observable.just(content).observeOn(Schedulers.io())
                  .compose(this.<String>bindToLifecycle())
                  .subscribe(new Consumer<String>() {
                      @Override
                      public void accept(String s) throws Exception {
                          if (!addSenDRecord) {
                              ServicePushInfo pushLocal = new ServicePushInfo();
                              pushLocal.setSubscribe(curSubscribeInfo);
                              pushLocal.setContent(content);
                              pushLocal.setPushType("text");
                              pushLocal.setSend(true);
                              serviceBean.savePush(pushLocal, curSubscribeInfo, true);
                              addMsgToList(Collections.singletonList(pushLocal));
                          }
                          keyword(curSubscribeInfo, content);
                      }
                  });
    }

    /**
     * Also ends the pull-to-refresh animation, so every path that hides the dialog stops the
     * spinner as well.
     */
    @Override
    public void hideTipsDialog() {
        super.hideTipsDialog();
        refreshLayout.finishRefresh();
    }

    /**
     * Acts as a toggle: if a popup is showing, it is dismissed and no new one opens. Otherwise a
     * focusable popup that can be closed by touching outside is created. Its layout is measured
     * with unspecified specs to get its natural height before showing. It is shown as a drop-down
     * anchored to the menu button, using Gravity.TOP.
     */
    public void initPopupWindow(View listViewLayout, View parentView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        popupWindow = new PopupWindow(listViewLayout, FrameLayout.LayoutParams.WRAP_CONTENT,
                                      FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        listViewLayout.measure(0, 0);
        popupWindow.setHeight(listViewLayout.getMeasuredHeight());
        popupWindow.update();
        PopupWindowCompat.showAsDropDown(popupWindow,
               parentView, 0, 0, Gravity.TOP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Posted before this screen is set up; the ClearTopEvent handler below finishes any
        // instance that receives the event.
        EventBus.getDefault().post(new ClearTopEvent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_chat);
        ButterKnife.bind(this);
        // init must run after setContentView, because it looks up views in that layout.
        this.init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.service_chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Closes the screen whenever a ClearTopEvent arrives, which onCreate posts each time a chat
     * screen is created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearTopEvent clearTopEvent) {
        finish();
    }

    /**
     * Sorts the fetched image-text items with ServiceMessageInfo.ComparatorSort, wraps them in one
     * "imgtext" push stamped with the current time, saves it, and appends it. The items are sorted
     * before saving, so the stored and displayed orders match.
     */
    public void onImgTextResult(final Result<List<ServiceMessageInfo>> pager) {
        List<ServiceMessageInfo> imgTextInfoList = pager.getData();
        /**
         * 对拿到图文排序
         */
        Collections.sort(imgTextInfoList, new ServiceMessageInfo.ComparatorSort());
        ServicePushInfo servicePushInfo = new ServicePushInfo();
        servicePushInfo.setPushType("imgtext");
        servicePushInfo.setUpdateTime(new Date());
        servicePushInfo.setMsgList(imgTextInfoList);
        serviceBean.savePush(servicePushInfo, curSubscribeInfo);
        addMsgToList(Collections.singletonList(servicePushInfo));
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Forwards the change to the panel helper so it can adjust when the window size changes.
        KPSwitchConflictUtil.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The more item opens the account detail screen with the sid and the current record, and
        // then sends an analytics event.
        if (item.getItemId() == R.id.chat_more) {
            clickMore();
            Bundle params = new Bundle();
            params.putString("module_name1", "通讯录");
            params.putString("module_name2", "已关注服务号");
            params.putString("module_name3", "全部服务号");
            params.putString("page_name", "全部服务号");
            params.putString("element_id", "click_list_subscription_details");
            params.putString("page_eng_name", "page_all_subscription");
            params.putString("unique_id", "20000057");
            params.putString("element_content", "查看服务号详细资料");
            AnalyticsTracker.track("user_behavior_event", params);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each time the screen pauses, a read update is posted for the session id that
        // ServiceNoConstants derives from sid.
        EventBus.getDefault().post(new SessionUpdateReadEvent(ServiceNoConstants.getSessionSid(sid)));
    }

    /**
     * Redraws the bottom bar on the main thread: Observable.empty completes at once, so
     * doOnTerminate runs there and the work is tied to the lifecycle. An empty or null list hides
     * the text-mode toggle and shows only the input. Otherwise slots 0 and 1 go to menu1 and
     * menu2, and every later index goes to menu3. With four entries, menu3 ends up showing the
     * fourth.
     */
    public void refreshMenuView(final List<ServiceMenuInfo> serviceMenuInfos) {
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindToLifecycle())
                .doOnTerminate(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        if (serviceMenuInfos == null || serviceMenuInfos.isEmpty()) {
                            hasMenu = false;
                            findViewById(R.id.chat_text).setVisibility(View.GONE);
                            chatKeyboardLayout.setVisibility(View.GONE);
                            chatTextLayout.setVisibility(View.VISIBLE);
                        } else {
                            hasMenu = true;
                            chatKeyboardLayout.setVisibility(View.VISIBLE);
                            chatTextLayout.setVisibility(View.GONE);
                            // All slots are hidden first, so a shorter list than the previous one
                            // does not leave old buttons visible.
                            menu1.setVisibility(View.GONE);
                            menu2.setVisibility(View.GONE);
                            menu3.setVisibility(View.GONE);
                            for (int i = 0; i < serviceMenuInfos.size(); i++) {
                                View view = null;
                                if (i == 0) {
                                    view = menu1;
                                } else if (i == 1) {
                                    view = menu2;
                                } else {
                                    view = menu3;
                                }
                                showMenu(serviceMenuInfos.get(i), view);
                            }
                        }
                    }
                }).subscribe();
    }

    /**
     * Reverses the page in place before passing it to the adapter, which appends or replaces
     * depending on isRefresh. The welcome is sent only once the account record is known; if it is
     * still null, the flag stays set and the next refresh tries again.
     */
    @MainThread
    public void refreshMessage(List<ServicePushInfo> pushs, boolean isRefresh) {
        if (pushs != null) {
            Collections.reverse(pushs);
            chatAdapter.setMessages(isRefresh, pushs);
        }

        if (needWelcome && curSubscribeInfo != null) {
            needWelcome = false;
            serviceBean.welcome(sid + "", 1,
                                curSubscribeInfo, getString(R.string.sn_welcome_default) +
                                        curSubscribeInfo.getTitle());
        }
    }

    /**
     * Updates the adapter's account record and the toolbar title for the current locale; a null
     * record changes nothing.
     */
    public void refreshView(ServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            chatAdapter.setServiceInfo(serviceInfo);
            Locale locale = LocaleHelper.getLocale(getContext());
            setToolbarTitle(serviceInfo.getServiceTitle(locale.toString()));
        }
    }

    /**
     * The scroll is posted to the UI thread, so it can be called from any thread. It targets
     * getItemCount(), one past the last index.
     */
    public void scrollToBottom() {

        if (chatList == null || chatAdapter == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                chatList.smoothScrollToPosition(chatAdapter.getItemCount());
            }
        });
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the new extras into sid and the welcome flag; no data is reloaded for the new id.
        injectExtras();
    }

    /**
     * Shows a dialog with the given message on the main thread, using the same empty-Observable
     * approach as refreshMenuView. Both the OK button and any dismissal finish the activity, so
     * the user cannot stay on a disabled or deleted account.
     */
    public void showDDialog(final int message) {
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                  .compose(this.<Object>bindToLifecycle())
                  .doOnTerminate(new io.reactivex.functions.Action() {
                      @Override
                      public void run() throws Exception {
                          AlertDialog alertDialog = new AlertDialog.Builder(ServiceChatActivity.this)
                                  .setMessage(message)
                                  .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialogInterface, int i) {
                                          ServiceChatActivity.this.finish();
                                      }
                                  })
                                  .create();
                          alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                              @Override
                              public void onDismiss(DialogInterface dialog) {
                                  ServiceChatActivity.this.finish();
                              }
                          });
                          alertDialog.show();
                      }
                  }).subscribe();
    }

    /**
     * Fills one menu slot. A record is stored as the view's tag, which clickMenu reads, and its
     * name is shown. A null record hides the slot, and a null view does nothing.
     */
    public void showMenu(ServiceMenuInfo serviceMenuInfo, View view) {
        if (view == null) {
            return;
        }
        TextView nameTv = view.findViewById(R.id.name_tv);
        if (serviceMenuInfo != null) {
            view.setTag(serviceMenuInfo);
            view.setVisibility(View.VISIBLE);
            nameTv.setText(serviceMenuInfo.getName());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * No thread mode is set, so this runs on the posting thread; addMsgToList moves to the UI
     * thread itself. Pushes for other accounts are ignored. After appending, it posts that this
     * session is open, with a true flag.
     */
    @Subscribe
    public void onEvent(ServiceRecPushEvent event) {
        if (TextUtils.equals(event.sid, sid)) {
            ServiceChatActivity.this.hideTipsDialog();
            addMsgToList(Collections.singletonList(event.pushInfo));
            EventBus.getDefault().post(new ServiceInSessionEvent(sid, true));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSubscribeChangeEvent event) {
        // The action is not filtered by sid, so any account's ADD or REFRESH reloads this screen's
        // record and first page. DELETE closes the screen only when needChatFinish is set.
        switch (event.getAction()) {
            case ADD:
            case REFRESH:
                handleData();
                handleMessage(false);
                break;
            case DELETE:
                if (event.needChatFinish) {
                    finish();
                } //不需要退出时保留聊天页面
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceMessageChangeEvent event) {
        // A change that carries both a push and an account appends the push only when the account
        // matches this sid. A change missing either one reloads the first page instead.
        if (event.getPushInfo() != null && event.getServiceInfo() != null) {
            if (TextUtils.equals(event.getServiceInfo().getSid(), sid)) {
                addMsgToList(Collections.singletonList(event.getPushInfo()));
            }
        } else {
            handleMessage(false);
        }
    }

    /**
     * Sets the list height to the sum of each row's measured height, plus dividers between rows,
     * plus vertical padding. For example, three 48px rows with a 1px divider give 144 + 2 +
     * padding. With no rows, the divider term is negative.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {//listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view and measured with unspecified specs,
            // so the heights are the rows' natural sizes.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))
                + listView.getPaddingBottom() + listView.getPaddingTop();
        listView.setLayoutParams(params);
    }

    /**
     * Classifies every push in place and returns the same list, so it fits into an RxJava map
     * step; a null list throws.
     */
    public static List<ServicePushInfo> classifyPushList(final List<ServicePushInfo> list)
            throws Exception {
        for (ServicePushInfo info : list) {
            ServiceBean.classifyServiceMessageInfo(info);
        }
        return list;
    }

    /**
     * Stores the read flag for the push and returns the same object so the stream can locate its
     * row afterwards.
     */
    public static ServicePushInfo markRead(ServicePushInfo servicePushInfo) throws Exception {
        ServiceBean.updateReadState(servicePushInfo, true);
        return servicePushInfo;
    }

    @Override
    public boolean isSupportDarkMode() {
        // Returning true tells the base activity that this screen supports dark mode.
        return true;
    }
}
