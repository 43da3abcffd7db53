/*
 * Runs the settings screen for a one-to-one chat, opened with extras for the session id, the other
 * user's uid, a display name and an appkey, which the nested IntentBuilder fills in. onCreate
 * reads those extras, shows the avatar and name, and wires the actions: open the contact card,
 * create a group with the other user preselected, view roaming history, clear local history, and
 * pin the chat. The pin switch is loaded from AidUnreadManager on an io thread and written back on
 * each toggle. Most actions also send an analytics event through report. UserAppAccess calls
 * refreshAccess to show or hide the create-group button.
 */
package com.drarezo.session.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.contacts.choose.SelectActionType;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.GroupTypeInfo;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.log.MLog;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.roaming.RoamingIndexActivity;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.widget.SettingOptionView;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.AidUnreadManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class V5ChatSettingActivity extends McBaseActivity implements UserAppAccess.Observer {
    /**
     * Keys shared by onCreate, which reads them, and IntentBuilder, which writes them; FAPP_EXTRA
     * carries the appkey.
     */
    public static final String SID_EXTRA = "sid";
    public static final String UID_EXTRA = "uid";
    public static final String NAME_EXTRA = "name";
    public static final String FAPP_EXTRA = "fApp";
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.name)
    public TextView nameTv;
    @BindView(R.id.sticky_switch)
    public SettingOptionView stickySwitch;
    @BindView(R.id.history_tv)
    public SettingOptionView historyTv;
    @BindView(R.id.clear_local_tv)
    public SettingOptionView clearLocalTv;
    @BindView(R.id.create_group_btn)
    public View createGroupBtn;
    /**
     * Copied from the launching Intent in onCreate; getStringExtra yields null for any extra the
     * caller left out, so these may be null.
     */
    public String sid;
    public String uid;
    public String name;
    public String appkey;
    /**
     * Built on the first create-group click from uid, appkey and name, then reused on later
     * clicks.
     */
    public OrganizationUser theOther;
    //为true时切换开关不上报
    public boolean stickySwitchIsChecked = false;

    /**
     * Entry point for callers: returns a builder whose setters fill exactly the extras onCreate
     * reads.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_session_activity_chat_setting);
        // Must come after setContentView, because the bound views live in that layout; the fields
        // used below are null until this runs.
        ButterKnife.bind(this);
        sid = getIntent().getStringExtra(SID_EXTRA);
        uid = getIntent().getStringExtra(UID_EXTRA);
        name = getIntent().getStringExtra(NAME_EXTRA);
        appkey = getIntent().getStringExtra(FAPP_EXTRA);
        nameTv.setText(name);
        // Registers this screen as a UserAppAccess observer against its lifecycle; refreshAccess
        // is the callback that sets the create-group button's visibility.
        UserAppAccess.addObserver(getLifecycle(), this);
        ((View) avatar.getParent()).setOnClickListener(view -> {
            //查看用户信息
            Intent intent = new Intent(getContext(), V5VCardActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("appkey", appkey);
            startActivity(intent);
            // module_name4 and extInfo are empty here, so report leaves both keys out of the
            // event.
            report("", "click_button_personnal", "个人信息", "10000279", "");
        });
        GlideUtil.createContactHead(avatar, uid, appkey);
        // Loads the current pin state and attaches the toggle listener that persists changes.
        refreshStickySwitch();
        createGroupBtn.setOnClickListener(view -> {
            // Fills in a minimal OrganizationUser only if none exists yet, so repeated clicks
            // reuse the same object.
            if (theOther == null) {
                theOther = new OrganizationUser();
                theOther.setUid(uid);
                theOther.setAppkey(appkey);
                theOther.setCn(name);
            }

            //1、集团模式 且 该集团有自定义群组，则分流到分组选择界面
            //2、否则不区分群类型，默认创建普通群
            //@see {@link GroupTypeActivity GroupTypeActivity}
            if (BuildConfigHelper.fGroupType() && !GroupMarkHelper.onlyCommonGroup()) {
                GroupTypeActivity.start(this, theOther);
            } else {
                // Seeds the SelectedViewModel obtained for this activity with the other user as
                // the only selected item, before the chooser opens in CREATE_GROUP mode.
                UserSelectedItem selectedItem = new UserSelectedItem(theOther);
                ArrayList<UserSelectedItem> selectedItems = new ArrayList<>(2);
                selectedItems.add(selectedItem);
                SelectedViewModel.attachViewModelProvider(getActivity()).setSelectedItems(selectedItems, false);
                Intent intent = ChooseActivity.intent(getActivity()).actionType(SelectActionType.CREATE_GROUP).supportCustomerTitle(true).from("chat").get();

                //添加分组信息到Intent
                GroupTypeInfo commonGroupTypeInfo = GroupMarkHelper.commonGroupTypeInfo();
                // When common group type info exists, its name is formatted into the title string
                // and its type and id are added as extras; when it is null the intent carries only
                // the builder's settings.
                if (commonGroupTypeInfo != null) {
                    intent.putExtra("group_title", getString(R.string.p_session_group_type_create_text, commonGroupTypeInfo.getName()));
                    intent.putExtra("group_business_type", commonGroupTypeInfo.getType());
                    intent.putExtra("group_type_id", commonGroupTypeInfo.getId());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_chat_setting;
    }

    /**
     * Runs in two parts: an io-thread read of the session's isTop flag that sets the switch on the
     * main thread, then a listener that stores each later toggle. A session that does not exist
     * yet reads as unpinned (false).
     */
    private void refreshStickySwitch() {
        //initialize switch state
        Observable.just(sid)
                .map(sid -> {
                    IMSession session = AidUnreadManager.getInstance().query(sid);
                    return session != null && session.isTop();
                })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isChecked -> {
                    stickySwitch.setChecked(isChecked);
                });
        stickySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag silences the report for a single toggle and is cleared on every toggle, so
            // only the first change after it is set goes unreported.
            if (!stickySwitchIsChecked) {
                //上报事件
                report("", "click_button_topchat", "聊天置顶", "10000282", isChecked ? "开启" : "关闭");
            }
            stickySwitchIsChecked = false;
            //update database
            Observable
                    .just(isChecked)
                    .subscribeOn(Schedulers.io())
                    .map(isCheckedParam -> {
                        IMSession session = AidUnreadManager.getInstance().query(sid);

                        // No stored session yet: creates one with the current time, the chosen pin
                        // state, zero unread and extra "clear", then queries it again so later
                        // steps get the stored object.
                        if (session == null) {
                            //create new session and set top
                            AidUnreadManager.getInstance().createWithLatestMessage(
                                    IMSession.builder()
                                    .sid(sid)
                                    .last(IMTime.currentTimeMillis())
                                    .isTop(isCheckedParam)
                                    .uid(this.uid)
                                    .name(this.name)
                                    .extra("clear")
                                    .unread(0));
                            session = AidUnreadManager.getInstance().query(sid);
                        } else {
                            // Existing session: only its top flag is changed, looked up by sid.
                            AidUnreadManager.getInstance().toggleTopSession(session.getSid(), isCheckedParam);
                        }

                        // Passes on the stored session (queried again after a create), the same
                        // object notifyChanged is called on.
                        return session;
                    })
                    .compose(bindToLifecycle())
                    .doOnNext(IMSession::notifyChanged)
                    .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(V5ChatSettingActivity.class.getSimpleName(), throwable);
                        }
                    });
        });
    }

    /**
     * 上报消息模块事件
     */
    private void report(String module_name4, String element_id, String element_content, String unique_id, String extInfo) {
        // Every event shares the fixed module 1 to 3 and page fields; only the element fields and
        // the optional keys change between calls.
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "单聊右上角组件");
        bundle.putString("module_name3", "聊天设置");
        // An empty or null module_name4 or extInfo is omitted instead of being sent as an empty
        // value.
        if (!TextUtils.isEmpty(module_name4))
            bundle.putString("module_name4", module_name4);
        if (!TextUtils.isEmpty(extInfo))
            bundle.putString("extInfo", extInfo);
        bundle.putString("page_name", "聊天设置");
        bundle.putString("page_eng_name", "page_setup_chat");
        bundle.putString("element_id", element_id);
        bundle.putString("element_content", element_content);//界面元素内容
        bundle.putString("unique_id", unique_id);
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    @OnClick(R.id.clear_local_tv)
    public void clickClear(View v) {
        // Clearing is left to the dialog, keyed by sid; the report fires when the dialog is shown,
        // not when clearing is confirmed.
        ClearChatHistoryDialog.newInstance(sid).show(getSupportFragmentManager());
        //上报清空聊天记录
        report("", "click_button_clear_chatrecord", "清空本地聊天记录", "10000284", "");
    }

    @OnClick(R.id.history_tv)
    public void clickHistory(View v) {
        Intent intent = new Intent(getContext(), RoamingIndexActivity.class);
        // Forwards all of this screen's extras (sid, uid, name, fApp) to the roaming screen, plus
        // extra_type set to 254.
        intent.putExtras(getIntent());
        intent.putExtra("extra_type", 254);
        startActivity(intent);
        //上报查看漫游聊天记录
        report("", "click_button_roammessage", "查看漫游聊天记录", "10000283", "");

    }


    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void refreshAccess() {
        // GONE removes the button from the layout entirely when there is no group access, so it
        // takes no space.
        createGroupBtn.setVisibility(UserAppAccess.hasGroupAccess() ? View.VISIBLE : View.GONE);
    }

    /**
     * =====IntentBuilder===
     */
    public static class IntentBuilder {
        public final Context context;
        public final Intent intent;

        /**
         * Private: callers obtain it through intent(context). The Intent already targets this
         * activity, and each setter adds one extra and returns this for chaining.
         */
        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, V5ChatSettingActivity.class);
        }

        /**
         * Returns the same Intent instance, so setters called afterwards still change it.
         */
        public Intent get() {
            return intent;
        }

        /**
         * Launches from the stored context with whatever extras have been set; any extra not set
         * is read as null in onCreate.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * @param sid session id
         */
        public IntentBuilder sid(String sid) {
            // Stored under SID_EXTRA; the same sid is used for pin lookups and passed to the clear
            // dialog.
            intent.putExtra(SID_EXTRA, sid);
            return this;
        }

        public IntentBuilder name(String name) {
            intent.putExtra(NAME_EXTRA, name);
            return this;
        }

        public IntentBuilder appkey(String appkey) {
            intent.putExtra(FAPP_EXTRA, appkey);
            return this;
        }

        public IntentBuilder uid(String uid) {
            intent.putExtra(UID_EXTRA, uid);
            return this;
        }
    }
}
