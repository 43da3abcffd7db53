/*
 * Drives the settings screen for the group whose id arrives as the sid extra: it loads the group's
 * profile, member strip, assistant strip and per-group switches, and routes each row tap to
 * another screen or to a group operation. onCreate reads sid first because the loaders and click
 * handlers key on it; most loaders query GroupManagerProvider, SettingBean, AidUnreadManager or
 * REST clients on background schedulers and apply results on the main thread. The shared fields
 * members, currentMember and isOwnerOrManager are filled by the member load and then gate later
 * taps, such as the role passed to notices or the add-member flow. TeamListener callbacks reload
 * the page, or finish it when the group is dismissed or the user leaves.
 */
package com.drarezo.session.setting;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.contacts.choose.SelectActionType;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.log.MLog;
import com.drarezo.me.bean.PhotoPickerHelper;
import com.drarezo.mrm.api.MrmSdk;
import com.drarezo.mrm.api.model.GetAssistantRequestBody;
import com.drarezo.mrm.api.model.GroupAssistantManager;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.GroupAssistantActivity;
import com.drarezo.session.activity.GroupAssistantDetailActivity;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.adapter.GroupSettingAssistantAdapter;
import com.drarezo.session.adapter.GroupSettingMemberAdapter;
import com.drarezo.session.bean.GroupAppBean;
import com.drarezo.session.bean.MemberUserLiveDataKt;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.events.GroupAssistantFinishEvent;
import com.drarezo.session.events.GroupAssistantRefreshEvent;
import com.drarezo.session.roaming.RoamingFileActivity;
import com.drarezo.session.roaming.RoamingIndexActivity;
import com.drarezo.session.roaming.RoamingMediaActivity;
import com.drarezo.session.widget.AppbarZoomBehavior;
import com.drarezo.session.widget.pagermanager.PagerConfig;
import com.drarezo.session.widget.pagermanager.PagerGridLayoutManager;
import com.drarezo.session.widget.pagermanager.PagerGridSnapHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.PhoneUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.SettingBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.events.RecModeChangeEvent;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.glide.signature.GroupAvatarSignature;
import com.branoro.map.sdk.MapSDK;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.DepartGroupMarkHelper;
import com.branoro.utils.GalleryUtil;
import com.branoro.utils.VCardUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import com.jakewharton.rxbinding2.view.RxView;

import app.eventbus.util.StatusBarUtils;
import app.eventbus.analytics.AnalyticsTracker;
import app.eventbus.rx.transformer.ResultTransformer;
import app.im.managers.GroupManagerProvider;
import app.im.managers.AidUnreadManager;
import app.im.group.GroupBulletinLauncher;
import app.im.group.GroupFileCenter;
import app.ui.binding.GroupSettingActivityBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.drarezo.im.rest.ImResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import com.drarezo.widget.dialog.McTipsDialog;

/**
 * 群设置界面
 */
public class GroupSettingActivity extends McBaseActivity implements Observer<Member> {
    /**
     * Intent extra keys used by IntentBuilder; only EXTRA_SID is read in onCreate, while the whole
     * intent, including name and uid, is copied into several child screens, and infoChange
     * rewrites EXTRA_NAME in place.
     */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_SID = "sid";
    public GroupSettingActivityBinding mBinding;
    public GroupSettingMemberAdapter groupSettingMemberAdapter; //成员头像适配器
    public GroupSettingAssistantAdapter groupSettingAssistantAdapter; //群助手头像适配器
    /**
     * Group id for this page, read once from the intent in onCreate; the listener callbacks
     * compare incoming team ids against it.
     */
    public String sid;
    /**
     * Kept so the MuteAdapter rows can dismiss the sheet that hosts them; a new sheet replaces it
     * on each tap of the mute row.
     */
    public McActionSheet muteSheet;
    /**
     * Member list without group assistants from the latest refreshMembers; null until the first
     * load lands, which is why the member rows check it before opening the member list.
     */
    public List<Member> members;
    /**
     * Holds only assistants that are pinned or authorized, rebuilt by fetchGroupAssistant; the
     * same instance is handed to the adapter and, cast to Serializable, to the assistant list
     * screen.
     */
    public final List<GroupAssistantManager> assistantInfoList = new ArrayList<>();
    public PhotoPickerHelper mPickerHelper;
    public com.drarezo.session.bean.GroupAppBean groupAppBean;
    /**
     * The signed-in user's own Member entry, set when refreshWithCurrentMember finds the matching
     * account, or fetched lazily by the notice and file taps; while it is null the create entry
     * ignores taps.
     */
    public Member currentMember;
    /**
     * True for owners and managers; written by refreshWithCurrentMember and onChanged, and read at
     * tap time by the assistant detail launcher.
     */
    public boolean isOwnerOrManager = false;
    /**
     * Set once getGroup sees a department group; onCreateOptionsMenu reads it to drop the QR code
     * action.
     */
    public boolean mIsDeptGroup = false;
    /**
     * Taken from the "open" flag under "coco" in the group's client custom JSON; reset to false
     * when that JSON can't be read.
     */
    public boolean isCoco;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    /**
     * Entry point for callers: chain name, sid and uid, then call start() or get(); onCreate needs
     * only sid, and the other extras ride along into child screens that copy this intent.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder {
        public final Context context;
        public final Intent intent;

        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, GroupSettingActivity.class);
        }

        public Intent get() {
            return intent;
        }

        public IntentBuilder name(String name) {
            intent.putExtra(EXTRA_NAME, name);
            return this;
        }

        public IntentBuilder sid(String sid) {
            intent.putExtra(EXTRA_SID, sid);
            return this;
        }

        public IntentBuilder uid(String uid) {
            intent.putExtra(EXTRA_UID, uid);
            return this;
        }


        public void start() {
            context.startActivity(intent);
        }
    }


    /**
     * sid is read before any loader runs; the member and group loaders deliver their results on
     * the main thread through posted messages after onCreate returns, so fields assigned further
     * down, such as groupAppBean and mPickerHelper, are already set when refreshWithCurrentMember
     * or a tap uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = GroupSettingActivityBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        sid = getIntent().getStringExtra(EXTRA_SID);
        //头像，名字，群ID等基本信息的绑定
        getGroup(DataFetchType.LOCAL);
        //成员头像列表适配器
        initMembers();
        //群助手
        initAssistant();
        //添加或修改之后不刷新，从SdK获取本地缓存
        refreshStarSwitch();
        //置顶开关
        refreshStickySwitch();
        //监听设置的免打扰的状态开关
        refreshMuteSwitch();
        //免打扰 ：收进群助手 否则接收消息
        refreshMuteText();

        registerListener();
        //获取群应用，刷新【群应用】入口是否显示
        getGroupApp();

        // Both updateGroupIcon and onActivityResult go through this helper, so it has to exist
        // before the avatar becomes tappable.
        mPickerHelper = PhotoPickerHelper.newInstance(getContext(), true);

        //初始化创建COCO群入口
        UserAppAccess.addObserver(getLifecycle(), () -> {
            if (CocoHelperKt.isCocoEnabled() && UserAppAccess.hasCOCO_ACCESS()) {
                mBinding.settingNavLayout.cocoCreateOption.setVisibility(View.VISIBLE);
            }
        });

        // Binds a settings-page GroupAppBean for this group to the activity;
        // refreshWithCurrentMember later hands it the current member.
        groupAppBean = com.drarezo.session.bean.GroupAppBean.create(com.drarezo.session.bean.GroupAppBean.From.SETTING_PAGE).sid(sid).bind(this);

        RxView.clicks(mBinding.settingNavLayout.cocoCreateOption).
                throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Taps before the member load has found the signed-in user are ignored;
                    // getCurUserMember then looks the user up again by MucSdk.uid().
                    if (currentMember != null) {
                        CocoHelperKt.openCocoGroup(this, sid, getCurUserMember(), "create");
                    }
                });

        // The tap hops to the io scheduler because the member lookup below may hit the network
        // with LOCAL_REMOTE.
        RxView.clicks(mBinding.settingNavLayout.noticeOption)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .map(new Function<Object, String>() {
                    @Override
                    public String apply(@NonNull Object o) throws Exception {
                        // If the member is still unknown, it is fetched here and stored for later
                        // taps; when that fails or yields nothing, the literal role "3" is passed
                        // on in place of a real role.
                        if (currentMember==null){
                            try {
                                currentMember=GroupManagerProvider.getInstance().getMember(sid,MIMClient.getUsername(),MIMClient.getAppKey(), DataFetchType.LOCAL_REMOTE);
                            } catch (Exception e) {
                                MLog.e("getMember error:"+e.getMessage());
                            }
                        }
                        return currentMember != null ? currentMember.getRole(): "3";
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        report("群公告", "click_button_groupnotice", "10000273", "");
                        // The role string chosen on the io thread is what the bulletin list
                        // receives.
                        GroupBulletinLauncher.openBulletinList(getContext(), sid, s);
                    }
                });

        RxView.clicks(mBinding.settingNavLayout.fileOption)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .map(new Function<Object, String>() {
                    @Override
                    public String apply(@NonNull Object o) throws Exception {
                        // Same lazy member lookup as the notice row, so a tap here also fills
                        // currentMember for later use.
                        if (currentMember==null){
                            try {
                                currentMember=GroupManagerProvider.getInstance().getMember(sid,MIMClient.getUsername(),MIMClient.getAppKey(), DataFetchType.LOCAL_REMOTE);
                            } catch (Exception e) {
                                MLog.e("getMember error:"+e.getMessage());
                            }
                        }
                        return currentMember != null ? currentMember.getRole() : "3";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        report("群文件", "click_button_groupfile", "10000272", "");
                        // With the file center enabled, it opens with the group id passed as both
                        // of its first two ids; otherwise a copy of this screen's intent, with its
                        // sid, uid and name extras, is redirected to RoamingFileActivity.
                        if (GroupFileCenter.isFileCenterEnabled()) {
                            GroupFileCenter.openFileCenterWithRole(getActivity(), sid, sid, "group-file");
                        } else {
                            Intent intent = new Intent(getIntent());
                            intent.setClass(getContext(), RoamingFileActivity.class);
                            startActivity(intent);
                        }
                    }
                });


        RxView.clicks(mBinding.settingNavLayout.pictureOption)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        report("图片", "click_button_grouppicture", "10000276", "");
                        // Copying getIntent() forwards every extra this screen received; the
                        // picture row sets no mediaType, while the video row below sets it to 2.
                        Intent intent = new Intent(getIntent());
                        intent.setClass(getContext(), RoamingMediaActivity.class);
                        startActivity(intent);
                    }
                });

        RxView.clicks(mBinding.settingNavLayout.videoOption)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Builds a fresh intent, merges this screen's extras and then adds mediaType
                    // 2, which is the only difference from the picture row.
                    Intent intent = new Intent(getContext(), RoamingMediaActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("mediaType", 2);
                    startActivity(intent);
                    report("视频", "click_button_groupvideo", "10000275", "");
                });

        //查找聊天历史（查询漫游消息）
        RxView.clicks(mBinding.settingOptions.chatRecordOption) //查找聊天记录
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Reuses this screen's intent with a new component so RoamingIndexActivity
                        // sees the same sid, uid and name extras.
                        Intent intent = new Intent(getIntent());
                        intent.setComponent(new ComponentName(getContext(), RoamingIndexActivity.class));
                        startActivity(intent);
                        report("查找聊天记录", "click_button_chatrecord", "10000247", "");
                    }
                });
        RxView.clicks(mBinding.settingOptions.muteOption) //群消息
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // A new sheet with a new MuteAdapter is built on each tap and stored in
                    // muteSheet so the adapter can close it after a choice.
                    muteSheet = new McActionSheet.Builder().setAdapter(new MuteAdapter()).build();
                    muteSheet.show(getSupportFragmentManager());
                });

        RxView.clicks(mBinding.settingOptions.clearHistoryOption)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Only the group id is handed to the dialog; the clearing itself is not done
                    // in this class.
                    ClearChatHistoryDialog.newInstance(sid).show(getSupportFragmentManager());
                    report("清空本地聊天记录", "click_button_clear_chatrecord", "10000259", "");
                });

        //群管理
        RxView.clicks(mBinding.settingOptions.manageOption)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Group management receives only sid, while the info row below forwards all
                    // extras plus currentMember.
                    Intent intent = new Intent(getContext(), GroupManageActivity.class);
                    intent.putExtra(EXTRA_SID, sid);
                    startActivity(intent);
                    report("群管理", "click_button_groupmanage", "10000246", "");
                });
        //群信息
        RxView.clicks(mBinding.settingOptions.infoOption)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), GroupInfoActivity.class);
                    intent.putExtras(getIntent());
                    // currentMember can still be null if the member load has not finished, and it
                    // goes into the intent as it is.
                    intent.putExtra("member", currentMember);
                    startActivity(intent);
                    report("群信息", "click_button_groupinformation", "10000245", "");

                });
        RxView.clicks(mBinding.settingOptions.memberOption)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Ignored until refreshMembers has stored a list; mode 2 is always passed,
                    // while the department flag is left out when the local team lookup throws or
                    // returns null.
                    if (members != null) {
                        Intent intent = new Intent(getContext(), GroupMemberActivity.class);
                        intent.putExtra("sid", sid);
                        intent.putExtra("mode", 2);
                        TeamInfo teamInfo = null;
                        try {
                            teamInfo = GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.LOCAL);
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        if (teamInfo!=null){
                            intent.putExtra("isDepartGroup",teamInfo.isDepartGroup());
                        }
                        startActivity(intent);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first because invalidateOptionsMenu from getGroup re-runs this method, and the
        // QR action has to vanish once mIsDeptGroup turns true.
        menu.clear();
        if (!mIsDeptGroup) {
            getMenuInflater().inflate(R.menu.group_setting_qrcode, menu); //添加group_setting_qrcode到menu
        }
        return true;
    }

    /**
     * Mute mode can change elsewhere, so the subtitle is redrawn whenever a RecModeChangeEvent
     * reaches this activity on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecModeChangeEvent event) {
        refreshMuteText();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_group_setting_qrcode) {
            clickBrcode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setStatusBarColor(int color) {
        color = compactWhiteBackgroundTxtColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setColor(this, color);
        } else {
            StatusBarUtils.setColor(this, color);
        }
    }

    /**
     * Maps the stored receive mode to the mute row's subtitle: 1 shows the mute text and 2 the
     * assistant text, the two values MuteAdapter writes; any other value, such as the 0 written
     * when the switch turns off, leaves the subtitle as it was.
     */
    private void refreshMuteText() {
        int recMode = SettingBean.getInstance().getRecMode(sid);
        switch (recMode) {
            case 1:
                mBinding.settingOptions.muteOption.setSubtitle(R.string.mc_rec_mode_mute);
                break;
            case 2:
                mBinding.settingOptions.muteOption.setSubtitle(R.string.mc_rec_mode_aid);
                break;
        }
    }

    /**
     * 获取群信息，并绑定头像、群名、群Id等基本信息
     */
    private void getGroup(DataFetchType fetchType) {
        // Loads TeamInfo from the given source on the io scheduler and binds avatar, name, id,
        // department mark and toolbar title on the main thread. It ends by refreshing the
        // assistant strip, so every group reload also reloads assistants. It is called with LOCAL
        // at start and on owner change, LOCAL_REMOTE after infoChange, and REMOTE or LOCAL_REMOTE
        // after members join.
        Observable.just(sid)
                .map(new Function<String, TeamInfo>() {
                    @Override
                    public TeamInfo apply(String sid) throws Exception {
                        return GroupManagerProvider.getInstance().getTeam(sid, fetchType);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    GlideUtil.loadGroupHead(mBinding.icon, info);
                    // Pushes the freshly loaded info into the session cache so the session entry
                    // shows the same name and avatar.
                    ImSessionCore.getInstance().updateTeamSession(info).notifySessionChanged();
                    mBinding.nameText.setText(info.getName());
                    mBinding.idText.setText(getString(R.string.p_session_group_setting_id, info.getTeam_id()));
                    // Tapping the id opens a copy sheet for the raw team id, not for the formatted
                    // label text.
                    RxView.clicks(mBinding.idText).throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(o -> {
                                copyGroupId(info.getTeam_id());
                            });
                    //附加部门群组标识
                    if (info.isDepartGroup()) {
                        Drawable mark = com.branoro.utils.DepartGroupMarkHelper.getGroupMarkDrawable(mBinding.idText.getContext());
                        mBinding.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, mark, null);
                        mBinding.nameText.setCompoundDrawablePadding(10);
                        // The flag is only ever set to true; the menu rebuild that follows hides
                        // the QR code action.
                        mIsDeptGroup = true;
                        invalidateOptionsMenu();//刷新菜单,刷新menu,将群二维码右上角，隐藏二维码
                    }
                    mBinding.toolbarTitle.setText(info.getName());
                    // The toolbar title starts invisible and fades in only as the header
                    // collapses.
                    mBinding.toolbarTitle.setAlpha(0);
                    mBinding.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                        // Collapse ratio, running from 0 when fully expanded to 1 when fully
                        // collapsed: an offset of -190 over a scroll range of 200 gives 0.95,
                        // which passes the 0.9 threshold, shows the title and paints the toolbar,
                        // while -180 gives exactly 0.9 and stays in the transparent branch.
                        float alpha = Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());

                        mBinding.headLayout.setAlpha(1 - alpha);
                        if (alpha > 0.9) {
                            getToolbar().setBackgroundColor(getResources().getColor(com.exmidea.R.color.mc_common_bg2));
                            mBinding.toolbarTitle.setAlpha(alpha);
                            mBinding.headLayout.setAlpha(0);
                        } else {
                            mBinding.toolbarTitle.setAlpha(0);
                            getToolbar().setBackgroundColor(getResources().getColor(com.exmidea.R.color.transparent));
                            mBinding.headLayout.setAlpha(1 - alpha);
                        }
                    });
                    //群助手，刷新
                    fetchGroupAssistant();
                });
    }

    /**
     * Shows the group app row only when the user-app list for this group has at least one entry; a
     * null result or null data hides it, errors are only logged, and bindToLifecycle ends the
     * stream with the screen.
     */
    private void getGroupApp() {
        MapSDK.provideGroupAppRestClient(this)
                .getUserApps(sid)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null && result.getData() != null && result.getData().size() > 0) {
                        mBinding.settingOptions.groupAppOption.setVisibility(View.VISIBLE);
                    } else {
                        mBinding.settingOptions.groupAppOption.setVisibility(View.GONE);
                    }
                }, MLog::e);
    }

    /**
     * Posts a JSON body built from a fixed app key and this group id, runs the response through
     * ResultTransformer and refills assistantInfoList on the main thread; getGroup and
     * GroupAssistantRefreshEvent both trigger it.
     */
    private void fetchGroupAssistant() {
        String appKey = "94624bb4";
        String id = sid;
        GetAssistantRequestBody assistantRequestBody = new GetAssistantRequestBody(appKey, id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(assistantRequestBody));

        MrmSdk.Companion.getLazyInstance().getRestClient(getApplication())
                .getUserAssistant(body)
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<List<GroupAssistantManager>>>(getApplication()) {
                    @Override
                    public void onFailed(Throwable e) {
                        // On failure the section is hidden and the assistant list is cleared,
                        // so any avatars from an earlier success are dropped.
                        MLog.e(e.getMessage());
                        mBinding.settingOptions.assistantLayout.setVisibility(View.GONE);
                        assistantInfoList.clear();
                        groupSettingAssistantAdapter.setData(assistantInfoList);
                    }

                    @Override
                    public void onSuccess(Result<List<GroupAssistantManager>> result) throws Exception {
                        // The whole section follows the raw list, but the avatar row and count
                        // follow the filtered one: with three assistants, one pinned, one
                        // authorized and one neither, the section and row show and the subtitle
                        // counts 2; if no assistant is pinned or authorized, the section shows
                        // while the row hides and the subtitle is cleared.
                        assistantInfoList.clear();
                        List<GroupAssistantManager> assistantManager = result.getData();
                        mBinding.settingOptions.assistantLayout.setVisibility(assistantManager.isEmpty() ? View.GONE : View.VISIBLE);
                        if (assistantManager.size() > 0) {
                            for (int i = 0; i < assistantManager.size(); i++) {
                                if (assistantManager.get(i).isTop() || assistantManager.get(i).isAuth()) {    //只展示置顶和已授权的群助手
                                    assistantInfoList.add(assistantManager.get(i));
                                }
                            }
                        }
                        mBinding.settingOptions.assistantList.setVisibility(assistantInfoList.isEmpty() ? View.GONE : View.VISIBLE);
                        mBinding.settingOptions.assistantOption.setSubtitle(assistantInfoList.isEmpty() ? null : getString(R.string.p_session_group_setting_assistant_num, assistantInfoList.size()));
                        groupSettingAssistantAdapter.setData(assistantInfoList);
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    /**
     * 刷新 群助手面板
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initAssistant() {
        // Sets up the assistant strip as a paged grid built with (1, 7, 1) plus a snap helper,
        // then wires the tap handlers; the data arrives later from fetchGroupAssistant.
        groupSettingAssistantAdapter = new GroupSettingAssistantAdapter();
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(1, 7, 1);
        mBinding.settingOptions.assistantList.setLayoutManager(layoutManager);
        PagerGridSnapHelper gridSnapHelper = new PagerGridSnapHelper();
        gridSnapHelper.attachToRecyclerView(mBinding.settingOptions.assistantList);
        // PagerConfig.setMillisecondsPreInch is a static setting, so initMembers setting the same
        // value again has the same effect.
        PagerConfig.setMillisecondsPreInch(100);
        mBinding.settingOptions.assistantList.setAdapter(groupSettingAssistantAdapter);
        //群助手，进入详情
        groupSettingAssistantAdapter.setOnItemClickListener(assistantManager -> {
            // Authorized assistants open in "show" mode and all others in "add"; isOwnerOrManager
            // is read at tap time, so it reflects the latest member load.
            GroupAssistantDetailActivity.Companion.startGroupAssistantDetailActivity(this, assistantManager.getId(), sid, assistantManager.getName(), isOwnerOrManager, assistantManager.isAuth() ? "show" : "add");
        });

        RxView.clicks(mBinding.settingOptions.assistantOption)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), GroupAssistantActivity.class);
                    if (assistantInfoList != null) {
                        // Passes the filtered list itself; the field is an ArrayList, which is
                        // Serializable, so the cast holds.
                        intent.putExtra("assistant", (Serializable) assistantInfoList);
                    }
                    intent.putExtra("groupId", sid);

                    startActivity(intent);
                });
    }

    /**
     * GroupSettingMemberAdapter 的setData刷新成员头像面板
     */
    private void initMembers() {

        // Same paged grid setup as the assistant strip; tapping an avatar behaves like tapping the
        // member row, and the extra entry starts the add flow. The adapter stays empty until
        // refreshMembers, started at the end, delivers the list.
        groupSettingMemberAdapter = new GroupSettingMemberAdapter(this);
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(1, 7, 1);
        mBinding.settingOptions.memberList.setLayoutManager(layoutManager);
        PagerGridSnapHelper gridSnapHelper = new PagerGridSnapHelper();
        gridSnapHelper.attachToRecyclerView(mBinding.settingOptions.memberList);
        PagerConfig.setMillisecondsPreInch(100);
        mBinding.settingOptions.memberList.setAdapter(groupSettingMemberAdapter);

        // This listener is replaced for groups whose coco flag is open; see
        // refreshWithCurrentMember.
        groupSettingMemberAdapter.setOnItemClick(new GroupSettingMemberAdapter.OnItemClick() {
            @Override
            public void onItemClick(Member item, int view) {
                mBinding.settingOptions.memberOption.performClick();
            }

            @Override
            public void onMoreClick() {
                addMember();
            }
        });
        refreshMembers();
    }

    //把当前群成员作为已选项，进入选人界面添加成员
    private void addMember() {
        // Turns the stored members into pre-selected items off the main thread, with a loading
        // dialog shown on subscribe and hidden in onFinal; on success the selection goes into the
        // view model before ChooseActivity starts in ADD_MEMBER mode for this group.
        Observable.fromCallable(() -> {
            ArrayList<SelectedItem> selectedItems = new ArrayList<>(members.size());
            for (Member member : members) {
                // Each member becomes a user item keyed by account and account app, so existing
                // members show up as already chosen.
                selectedItems.add(UserSelectedItem.compact(member.getAccount(), member.getAccountApp()));
            }
            return selectedItems;
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<ArrayList<SelectedItem>>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        GroupSettingActivity.this.hideTipsDialog();
                    }

                    @Override
                    public void onSuccess(ArrayList<SelectedItem> selectedItems) {
                        // The selection is set before the chooser starts, so it is already in
                        // place when the chooser opens.
                        SelectedViewModel.attachViewModelProvider(getActivity())
                                .setSelectedItems(selectedItems, false);
                        ChooseActivity.intent(getActivity())
                                .actionType(SelectActionType.ADD_MEMBER)
                                .forceMulti(true)
                                .supportCustomerTitle(true)
                                .sid(sid)
                                .start();
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }


    /**
     * Always fetches REMOTE, drops group assistants through excludeGroupAssistant, shows the
     * remaining count in the member row subtitle and hands the list to refreshWithCurrentMember;
     * IM errors only reach the log.
     */
    private void refreshMembers() {
        //获取某个群成员
        Observable.fromCallable(() -> {
            List<Member> memberList = GroupManagerProvider.getInstance().getMembers(sid, DataFetchType.REMOTE);
            return MemberUserLiveDataKt.excludeGroupAssistant(memberList);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(list -> {
                    mBinding.settingOptions.memberOption.setSubtitle(getString(R.string.p_session_group_setting_member_num, list.size()));
                    refreshWithCurrentMember(list);//根据成员对象和成员集合，刷新群成员
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        MLog.e("errorCode:" + errorCode + " errorMsg:" + errorMsg);
                    }
                });
    }

    /**
     * Reads whether the group is muted or routed to the assistant and mirrors that on the switch;
     * the mute options row is visible only while it is true.
     */
    private void refreshMuteSwitch() {
        Observable.just(sid)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        return SettingBean.getInstance().inMuteOrAid(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mBinding.settingOptions.muteSwitch.setChecked(aBoolean);
                        mBinding.settingOptions.muteOption.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                        // The change listener is attached only after the initial setChecked, so
                        // loading the stored state neither writes it back nor reports a click.
                        addMuteSwitchListener();
                    }
                });
    }

    private void addMuteSwitchListener() { //设为免打扰
        mBinding.settingOptions.muteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Observable.just(isChecked)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .doOnNext(aBoolean -> {
                        // b ^ aBoolean is true only when the stored and requested states differ:
                        // stored true with the switch turned off writes mode 0, stored false with
                        // it turned on writes mode 1, and matching states write nothing. Turning
                        // it on always picks mode 1; mode 2 is reachable only through MuteAdapter.
                        boolean b = SettingBean.getInstance().inMuteOrAid(sid);    //与当前状态不一致时才更新
                        if (b ^ aBoolean) {
                            SettingBean.getInstance().setTeamRecMode(sid, aBoolean ? 1 : 0);

                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        // Row visibility follows the requested value even when no write was
                        // needed.
                        mBinding.settingOptions.muteOption.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                    });
            // The report is sent right away on the tap, before the background write has run.
            report("消息免打扰", "click_button_notdisturb", "10000255", isChecked ? "开启" : "关闭");

        });
    }

    /**
     * A group counts as starred when its id appears in the local category list, read synchronously
     * on the calling thread. The click listener reads the switch state at tap time to choose
     * between addCategory and removeCategory on the freshly fetched team.
     */
    private void refreshStarSwitch() {
        Collection<TeamInfo> teamInfoList = GroupManagerProvider.getInstance().getLocalCategoryGroupList();
        boolean isStarGroup = false;
        for (TeamInfo item : teamInfoList) {
            if (TextUtils.equals(item.getTeam_id(), sid)) {
                isStarGroup = true;
                break;
            }
        }
        mBinding.settingOptions.starSwitch.setChecked(isStarGroup);
        mBinding.settingOptions.starSwitch.setSwitchOnClickListener(view -> {
            Observable<ImResult> teamInfoObservable;
            if (mBinding.settingOptions.starSwitch.isChecked()) {
                teamInfoObservable =
                        Observable.fromCallable(() -> GroupManagerProvider.getInstance().getTeam(sid))
                                .concatMap(teamInfo -> GroupManagerProvider.getInstance().addCategory(teamInfo));
                report("设为星标群组", "click_button_stargroup", "10000253", "开启");
            } else {
                teamInfoObservable =
                        Observable.fromCallable(() -> GroupManagerProvider.getInstance().getTeam(sid))
                                .concatMap(teamInfo -> GroupManagerProvider.getInstance().removeCategory(teamInfo));
                report("设为星标群组", "click_button_stargroup", "10000253", "关闭");
            }
            // On failure the switch is toggled back and a failure tip is shown: IM errors show
            // their own message, and other errors a fixed star-group failure text.
            teamInfoObservable.subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new ImExceptionConsumer() {
                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            showTips(McTipsDialog.ICON_FAIL, errorMsg);
                            mBinding.settingOptions.starSwitch.toggle();
                        }

                        @Override
                        public void onOtherError(Throwable e) {
                            super.onOtherError(e);
                            showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_star_group_failed));
                            mBinding.settingOptions.starSwitch.toggle();
                        }
                    })
                    .subscribe();
        });
    }

    /**
     * Holds the loaded sticky state only until the next change callback; true there marks a
     * callback caused by the initial setChecked(true), so no click report is sent, and the
     * callback then clears it.
     */
    public boolean stickySwitchIsChecked = false;

    private void refreshStickySwitch() {
        Observable.just(sid)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        // A group counts as pinned only if a session already exists for it and is
                        // marked top.
                        IMSession imSession = AidUnreadManager.getInstance().query(s);
                        return imSession != null && imSession.isTop();
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        stickySwitchIsChecked = aBoolean;
                        mBinding.settingOptions.stickySwitch.setChecked(aBoolean);
                    }
                });

        // Unlike the mute switch, this listener is attached before the stored state loads, so if
        // setChecked(true) fires it, the stored top state is written once more with the same
        // value.
        mBinding.settingOptions.stickySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!stickySwitchIsChecked) { //初始化置顶状态触发时不上报
                report("置顶聊天", "click_button_topchat", "10000254", isChecked ? "开启" : "关闭");
            }
            stickySwitchIsChecked = false;
            Observable.just(isChecked)
                    .subscribeOn(Schedulers.io())
                    .map(aBoolean -> {
                        // An existing session only has its top flag changed; otherwise a new,
                        // shown session with zero unread is created for the group, stamped with
                        // the current time and the requested top flag.
                        IMSession imSession = AidUnreadManager.getInstance().query(sid);
                        if (imSession != null) {
                            AidUnreadManager.getInstance().toggleTopSession(imSession.getSid(), aBoolean);
                        } else {
                            TeamInfo team = GroupManagerProvider.getInstance().getTeam(sid);
                            if (team != null) {
                                imSession = AidUnreadManager.getInstance().createWithLatestMessage(IMSession.builder()
                                        .sid(team.getTeam_id())
                                        .last(IMTime.currentTimeMillis())
                                        .serviceNo("")
                                        .groupId(team.getTeam_id())
                                        .isShown(true)
                                        .isTop(aBoolean)
                                        .uid(team.getTeam_id())
                                        .name(team.getName())
                                        .extra("clear")
                                        .unread(0));
                            }
                        }
                        // The returned session is then told it changed, so anything observing
                        // sessions can redraw.
                        return imSession;
                    })
                    .compose(bindToLifecycle())
                    .doOnNext(IMSession::notifyChanged)
                    .doOnError(MLog::e)
                    .subscribe();
        });
    }

    //监听群解散、退出群组、添加群成员等变化
    private void registerListener() {
        // The listener receives this activity's Lifecycle before register(); every callback except
        // created compares the team id with sid before acting.
        MIMClient.listener(new TeamListener() {
            @Override
            public void created(TeamInfo teamInfo) {
                // Reacts to any newly created team, with no sid check, by opening its chat with
                // CLEAR_TOP.
                if (teamInfo != null) {
                    V5ChatActivity.intent(GroupSettingActivity.this)
                            .uid(teamInfo.getTeam_id())
                            .name(teamInfo.getName())
                            .sid(teamInfo.getTeam_id())
                            .appkey(teamInfo.getApp_key())
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .start();
                }
            }

            @Override
            public void creatorChange(String from, String to, String teamId) {
                // A new owner changes roles and buttons, so both the header and the member list
                // are reloaded.
                if (TextUtils.equals(teamId, sid)) {
                    getGroup(DataFetchType.LOCAL);
                    refreshMembers();
                }
            }

            @Override
            public void dismissed(String from, String appKey, String teamId, String teamName) {
                // Matches the current group against the team id argument, not the last one.
                if (TextUtils.equals(teamId, GroupSettingActivity.this.sid)) { //当前群被解散
                    finish();
                }
            }

            @Override
            public void infoChange(TeamInfo teamInfo) {
                if (teamInfo != null && TextUtils.equals(teamInfo.getTeam_id(), sid)) {
                    // Reloads from LOCAL_REMOTE and stores the new name in this screen's own
                    // intent, because the file, picture, video, chat-record and info rows copy
                    // getIntent() into their child screens.
                    getGroup(DataFetchType.LOCAL_REMOTE);
                    getIntent().putExtra(EXTRA_NAME, teamInfo.getName());
                }
            }

            @Override
            public void membersAdded(List<String> adds, String teamId, String sender, List<String> appKeys, List<String> nickNames) {
                //群成员列表头像面板刷新
                if (TextUtils.equals(sid, teamId)) { //当前群有成员加入
                    // A screen in the resumed state fetches REMOTE; otherwise LOCAL_REMOTE is
                    // used.
                    DataFetchType type = isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE;
                    getGroup(type);
                    refreshMembers();
                }
            }

            @Override
            public void quit(String teamId, String account, String operator, String nickName) {
                //头像列表全部刷新
                if (TextUtils.equals(GroupSettingActivity.this.sid, teamId)) { //当前群有成员退出
                    // When the leaving account is the signed-in user the page closes; any other
                    // departure only reloads the members.
                    if (TextUtils.equals(account, MIMClient.getUsername())) {
                        finish();
                        return;
                    }
                    refreshMembers();
                }
            }

        }).lifecycle(getLifecycle()).register();


        // The layout has to give the app bar an AppbarZoomBehavior or no behavior at all, since
        // the cast throws for any other type; with null the header simply doesn't track the
        // stretch.
        AppbarZoomBehavior behavior = (AppbarZoomBehavior) ((CoordinatorLayout.LayoutParams) mBinding.appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.setBottomChangeListener((appBarLayout, bottom) -> {
                if (bottom >= appBarLayout.getHeight()) {
                    // While the app bar is stretched to or past its height, the header moves down
                    // by the stretch: a bottom of 900 against an app bar height of 800 shifts it
                    // by 100.
                    float value = bottom - behavior.getAppbarHeight();
                    mBinding.headLayout.setTranslationY(value);
                }
            });
        }
    }

    /**
     * Recomputes the owner-or-manager flag from a Member delivered to this activity as an
     * Observer.
     */
    @Override
    public void onChanged(Member member) {
        isOwnerOrManager = member.isOwner() || member.isManager();
    }

    /**
     * Assistant changes made elsewhere reload the strip through the same request used after the
     * group load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupAssistantRefreshEvent event) {
        fetchGroupAssistant();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupAssistantFinishEvent event) {
        finish();
    }


    /**
     * 刷新成员头像面板，点击展示
     */
    private void refreshMemberIcon(List<Member> members, boolean moreEnable, TeamInfo info) {
        //控制所有显示最多，群组邀请是否显示添加按钮
        if (info != null && info.isDepartGroup()) {
            // Department groups never show the extra entry, whatever the caller passed.
            moreEnable = false;
        }
        // The extra entry costs one avatar slot: with ten members the strip gets the first seven
        // without it, or the first six when moreEnable is true; subList returns a view over the
        // caller's list, not a copy.
        int columnSize = moreEnable ? 6 : 7;
        //取出前xx的成员
        if (members.size() > columnSize) {
            members = members.subList(0, columnSize);
        }

        //设置成员，并绑定+ -
        groupSettingMemberAdapter.setData(members, moreEnable);
        groupSettingMemberAdapter.notifyDataSetChanged();


    }

    /**
     * Stores the list, then walks it looking for the signed-in account; only that entry does any
     * work. Its role decides which rows, buttons and avatar limit appear, and afterwards an open
     * coco flag may reroute several taps.
     */
    private void refreshWithCurrentMember(List<Member> members) {
        this.members = members;
        // Members are emitted on chatPool, but observeOn moves each one to the main thread, so the
        // consumer body, including its local getTeam call, runs there.
        Observable.fromIterable(members)
                .compose(bindToLifecycle())
                .subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Member>() {
                    @Override
                    public void accept(Member member) throws Exception { //加入群的成员
                        if (TextUtils.equals(member.getAccount(), MIMClient.getUsername())) { //自己
                            currentMember = member;
                            // The matched member is handed to groupAppBean so its entry follows
                            // the user's role on this page.
                            groupAppBean.refreshMemberInSetting(GroupSettingActivity.this, currentMember);
                            TeamInfo info = GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.LOCAL);
                            // Owners get avatar editing, management, info and a dismiss button;
                            // refreshButton(true) has to come after editIcon is made visible,
                            // because it wires the avatar tap only when editIcon is visible.
                            if (member.isOwner()) {
                                isOwnerOrManager = true;
                                refreshMemberIcon(members, true, info);
                                mBinding.settingOptions.manageOption.setVisibility(View.VISIBLE);
                                mBinding.settingOptions.infoOption.setVisibility(View.VISIBLE);
                                mBinding.editIcon.setVisibility(View.VISIBLE);
                                mBinding.icon.setVisibility(View.VISIBLE);
                                refreshButton(true);
                                if (info != null && info.isDepartGroup()) {
                                    refreshDepartGroupButton(true);
                                }
                            } else if (member.isManager()) {
                                // Managers get the same rows and edit icon but a quit button; in
                                // department groups the management row is hidden again and
                                // refreshDepartGroupButton removes the button.
                                isOwnerOrManager = true;
                                refreshMemberIcon(members, true, info);
                                mBinding.settingOptions.manageOption.setVisibility(View.VISIBLE);
                                mBinding.settingOptions.infoOption.setVisibility(View.VISIBLE);
                                mBinding.editIcon.setVisibility(View.VISIBLE);
                                refreshButton(false);
                                if (info != null && info.isDepartGroup()) {
                                    mBinding.settingOptions.manageOption.setVisibility(View.GONE);
                                    refreshDepartGroupButton(false);
                                }
                            } else { //普通成员
                                // Ordinary members get no management, info or edit icon, and the
                                // extra entry only if the group allows member invites; with
                                // editIcon gone, refreshButton wires no avatar tap.
                                isOwnerOrManager = false;
                                mBinding.settingOptions.manageOption.setVisibility(View.GONE);
                                mBinding.settingOptions.infoOption.setVisibility(View.GONE);
                                mBinding.editIcon.setVisibility(View.GONE);
                                refreshMemberIcon(members, info != null && info.isEnable_member_invite(), info);
                                refreshButton(false);
                                if (info != null && info.isDepartGroup()) {
                                    refreshDepartGroupButton(false);
                                }
                            }

                            // The coco checks run only when the feature is on and not disabled by
                            // build config; each early return skips this block for the current
                            // member only.
                            if (CocoHelperKt.isCocoEnabled() && !BuildConfigHelper.fDisableCocoGroup()) {
                                if (info == null) return;
                                try {
                                    String ext = info.getClientCustom();
                                    if (TextUtils.isEmpty(ext)) return;
                                    JSONObject jsonObject = new JSONObject(ext);
                                    if (!jsonObject.has("coco")) return;
                                    // "coco" has to be a JSON object; if it isn't, optJSONObject
                                    // yields null, the call throws, and the catch logs it and
                                    // resets isCoco.
                                    isCoco = jsonObject.optJSONObject("coco").optBoolean("open");
                                    if (isCoco) {
                                        mBinding.settingOptions.cocoEditLabel.setVisibility(View.VISIBLE);
                                        mBinding.settingOptions.cocoEditOption.setOnClickListener(v -> CocoHelperKt.openCocoGroup(GroupSettingActivity.this, sid, getCurUserMember(), "edit"));
                                        // Open coco groups hide the dismiss or quit button and
                                        // point management, info and the add entry at
                                        // showCoCoDialog.
                                        mBinding.settingOptions.dismissButton.setVisibility(View.GONE);

                                        RxView.clicks(mBinding.settingOptions.manageOption)
                                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                                .subscribe(o -> {
                                                    report("群管理", "click_button_groupmanage", "10000246", "");
                                                    showCoCoDialog();
                                                });

                                        RxView.clicks(mBinding.settingOptions.infoOption)
                                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                                .subscribe(o -> {
                                                    report("群信息", "click_button_groupinformation", "10000245", "");
                                                    showCoCoDialog();
                                                });
                                        RxView.clicks(mBinding.settingOptions.cocoMemberOption)
                                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                                .subscribe(o -> {
                                                    if (GroupSettingActivity.this.members != null) {
                                                        Intent intent = new Intent(getContext(), GroupMemberActivity.class);
                                                        intent.putExtra("sid", sid);
                                                        intent.putExtra("mode", 2);
                                                        // info is non-null here because the block returned
                                                        // earlier when it was null.
                                                        intent.putExtra("isDepartGroup", info.isDepartGroup());
                                                        intent.putExtra("isCoCoGroup", true);
                                                        startActivity(intent);
                                                    }
                                                });
                                        // Replaces the listener set in initMembers, so avatar taps
                                        // now open the member list in coco mode.
                                        groupSettingMemberAdapter.setOnItemClick(new GroupSettingMemberAdapter.OnItemClick() {
                                            @Override
                                            public void onItemClick(Member item, int view) {
                                                mBinding.settingOptions.cocoMemberOption.performClick();
                                            }

                                            @Override
                                            public void onMoreClick() {
                                                showCoCoDialog();
                                            }
                                        });
                                    } else {
                                        mBinding.settingOptions.cocoEditLabel.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    MLog.e(e);
                                    isCoco = false;
                                }
                            }
                        }
                    }
                }, throwable -> {
                    // If the walk fails, the strip falls back to the seven-avatar limit with no
                    // extra entry and no department check.
                    refreshMemberIcon(members, false, null);
                });
    }

    /**
     * Finds the signed-in user by MucSdk.uid() in the stored list, whereas currentMember is
     * matched by MIMClient.getUsername(); returns null when the list is null, empty or has no
     * match.
     */
    private Member getCurUserMember() {
        Member curMember = null;
        if (members != null && !members.isEmpty()) {
            for (Member member : members) {
                if (TextUtils.equals(member.getAccount(), MucSdk.uid())) {
                    curMember = member;
                    break;
                }
            }
        }
        return curMember;
    }

    /**
     * Offers to open the coco group in edit mode; the back button just closes the dialog.
     */
    final void showCoCoDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.p_session_group_setting_coco_dialog)
                .setPositiveButton(R.string.p_session_group_setting_coco, (dialog, which) -> CocoHelperKt.openCocoGroup(this, sid, getCurUserMember(), "edit"))
                .setNegativeButton(R.string.back, null)
                .show();
    }

    /**
     * 设置"功能解散"或者"退出群组"按钮
     */
    private void refreshButton(boolean isOwner) {
        // Shows the button with dismiss text for owners and quit text otherwise; a tap opens a
        // confirm dialog and reports the open, and confirm or cancel each report again with their
        // own ext info.
        mBinding.settingOptions.dismissButton.setVisibility(View.VISIBLE);
        mBinding.settingOptions.dismissButton.setText(isOwner ? R.string.p_session_group_setting_dismiss : R.string.p_session_group_setting_quit);
        RxView.clicks(mBinding.settingOptions.dismissButton).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    new AlertDialog.Builder(this)
                            .setMessage(isOwner ? R.string.p_session_group_setting_dismiss_tip : R.string.p_session_group_setting_quit_msg)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                dismissOrQuitGroup(isOwner);
                                if (isOwner) report("解散群组", "click_button_dismissgroup", "10000257", "确定");
                                else report("退出群组", "click_button_quitgroup", "10000258", "确定");
                            })
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                if (isOwner) report("解散群组", "click_button_dismissgroup", "10000257", "取消");
                                else report("退出群组", "click_button_quitgroup", "10000258", "取消");
                            })
                            .show();

                    // This report carries empty ext info, so report() leaves ext_info out of the
                    // bundle.
                    if (isOwner) report("解散群组", "click_button_dismissgroup", "10000257", "");
                    else report("退出群组", "click_button_quitgroup", "10000258", "");
                });
        // The avatar becomes tappable for picking a new image only when the caller has made
        // editIcon visible first, which the owner and manager branches do.
        if (mBinding.editIcon.getVisibility() == View.VISIBLE) {
            RxView.clicks(mBinding.icon)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        updateGroupIcon();
                    });
        }
    }


    private void refreshDepartGroupButton(boolean isOwner) {
        // For department groups, owners get the department dismiss text and a confirm-then-dismiss
        // handler that sends no click reports; everyone else loses the button.
        if (isOwner) {
            mBinding.settingOptions.dismissButton.setText(R.string.p_session_depart_group_dismiss);
            RxView.clicks(mBinding.settingOptions.dismissButton).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        new AlertDialog.Builder(this)
                                .setMessage(isOwner ? R.string.p_session_group_setting_dismiss_tip : R.string.p_session_group_setting_quit_msg)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dismissOrQuitGroup(isOwner);
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    });
        } else {
            mBinding.settingOptions.dismissButton.setVisibility(View.GONE);
        }
    }

    //解散或者退出群
    private void dismissOrQuitGroup(boolean dismiss) {
        // Runs the IM call on chatPool with the signed-in account; nothing here closes the screen,
        // since the dismissed and quit callbacks in registerListener do that when the event for
        // this group arrives.
        Observable.just(dismiss)
                .subscribeOn(AppUtil.chatPool())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        GroupManagerProvider.getInstance().dismiss(sid, MIMClient.getUsername());
                        deleteNetDiskFolder(sid, mBinding.nameText.getText().toString());
                    } else {
                        GroupManagerProvider.getInstance().leave(sid, MIMClient.getUsername());
                    }
                });
    }

    private void deleteNetDiskFolder(String sid, String name) {
    }

    /**
     * 分享二维码
     */
    private void share() {
        // Shows the share dialog; each pick renders a QR code for this group, saves it as an image
        // and sends the file to the chosen target. The image is saved under the group id's
        // hashCode as text.
        McShareDialogFragment fragment = McShareDialogFragment.newInstance();
        fragment.setOnShareListener(type -> {
                //弹出菜单，点击转发获取二维码
                Observable.just(String.valueOf(sid.hashCode()))
                        .subscribeOn(Schedulers.io())
                        .map(s -> {
                            showLoading(false);
                            int width = VCardUtil.completeWidth(300, getResources());
                            // The QR payload is the package name, "#groupchat#" and the group id;
                            // every other vCard field is left null.
                            Intent intent = VCardUtil.createVcardData(null, null, null, null, null, null, getPackageName() + "#groupchat#" + sid);
                            Bitmap bitmap = VCardUtil.createVcard2DCode(getContext(), intent, width);
                            return BitmapUtil.bitmapToImage(getContext(), s, bitmap);
                        }).filter(file -> {
                    // The loading tip is hidden before the empty check, so it closes whether or
                    // not an image file came back; an empty path ends the chain with no share.
                    hideTipsDialog();
                    return !TextUtils.isEmpty(file);
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // The four social targets differ only in platform; MISSION instead
                                // opens the chooser with the image path, to share it inside the
                                // app.
                                switch (type) {
                                    case WECHAT: {
                                        ShareAction mShareAction = new ShareAction(GroupSettingActivity.this);
                                        UMImage imageUrl = new UMImage(GroupSettingActivity.this, new File(s));//本地文件
                                        mShareAction.withMedia(imageUrl);
                                        mShareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                        break;
                                    }
                                    case MOMENTS: {
                                        ShareAction mShareAction = new ShareAction(GroupSettingActivity.this);
                                        UMImage imageUrl = new UMImage(GroupSettingActivity.this, new File(s));//本地文件
                                        mShareAction.withMedia(imageUrl);
                                        mShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                        break;

                                    }
                                    case QQ: {
                                        ShareAction mShareAction = new ShareAction(GroupSettingActivity.this);
                                        UMImage imageUrl = new UMImage(GroupSettingActivity.this, new File(s));//本地文件
                                        mShareAction.withMedia(imageUrl);
                                        mShareAction.setPlatform(SHARE_MEDIA.QQ).share();
                                        break;
                                    }
                                    case QZONE: {
                                        ShareAction mShareAction = new ShareAction(GroupSettingActivity.this);
                                        UMImage imageUrl = new UMImage(GroupSettingActivity.this, new File(s));//本地文件
                                        mShareAction.withMedia(imageUrl);
                                        mShareAction.setPlatform(SHARE_MEDIA.QZONE).share();
                                        break;
                                    }
                                    case MISSION: {
                                        ChooseActivity.intent(GroupSettingActivity.this)
                                                .actionType(SelectActionType.SHARE_TO_MEIXIN)
                                                .supportCustomerTitle(true)
                                                .qrCodePath(s)
                                                .start();
                                        break;
                                    }

                                }
                            }
                        });
        });
        fragment.show(getSupportFragmentManager());

    }

    private void copyGroupId(String id) {

        // A one-row action sheet whose only item copies the id and shows a success toast.
        McActionSheet.ListAdapter<Integer> adapter = new McActionSheet.ListAdapter<Integer>(new Integer[]{R.string.p_contacts_vcard_sheet_copy}) {
            @Override
            public String getTitle(Context context, Integer item) {
                return context.getString(item);
            }
        };
        adapter.setOnItemClickListener(new McActionSheet.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(McActionSheet sheet, McActionSheet.ItemHolder holder, Integer item) {
                // Copies the id passed in by getGroup, which is the team id.
                PhoneUtils.copy(getContext(), id);
                ToastUtils.showShort(getContext(), R.string.vcard_copy_success);
            }
        });
        McActionSheet actionSheet = new McActionSheet.Builder()
                .setAdapter(adapter).build();
        actionSheet.show(getSupportFragmentManager());


    }

    /**
     * Shows the photo picker with two callbacks: a no-argument one that, once storage permission
     * is granted, downloads the current group avatar through Glide and saves it to the gallery,
     * and a path callback that only reports the avatar tap with that path. The new avatar itself
     * is uploaded from onActivityResult.
     */
    @SuppressLint("MissingPermission")
    private void updateGroupIcon() {
        mPickerHelper.showPicker(this, null, () ->
                new com.tbruyelle.rxpermissions2.RxPermissions(getActivity())
                        .request("android.permission.WRITE_EXTERNAL_STORAGE") // SD卡读写 存储空间
                        .observeOn(Schedulers.io())
                        .concatMap((Function<Boolean, ObservableSource<String>>) granted -> {
                            // Runs on io, so the blocking submit().get() download stays off the
                            // main thread; the signature ties the cached image to the group, its
                            // top account string and the current uid.
                            if (granted) {
                                TeamInfo teamInfo = GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.LOCAL);
                                Uri uri = McUri.toGroupUri(teamInfo).build();
                                File file = GlideApp.with(getContext())
                                        .download(uri)
                                        .signature(new GroupAvatarSignature(getActivity(), sid, McUri.getTopAccountString(teamInfo), MucSdk.uid()))
                                        .submit()
                                        .get();
                                String path = GalleryUtil.saveImageToGallery(getContext(), file.getAbsolutePath());
                                if (!TextUtils.isEmpty(path)) {
                                    return Observable.just(path);
                                } else {
                                    // An empty gallery path, like a denied permission, becomes an
                                    // error, which the subscriber turns into a failure toast.
                                    return Observable.error(new Exception("Download image failed"));
                                }
                            } else {
                                return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permisssion denied"));
                            }
                        })
                        .compose(this.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((s) ->
                                        ToastUtils.showShort(getContext(), R.string.p_session_group_setting_save_success)
                                , (throwable) -> {
                                    MLog.e(throwable);
                                    ToastUtils.showShort(getContext(), R.string.p_session_save_to_gallery_failed);
                                }),
                (path) -> {
                    Bundle bundle = new Bundle();
                    // Builds the same fixed fields as report(), but always puts the picked path
                    // into ext_info, even when it is empty.
                    bundle.putString("module_name1", "消息");
                    bundle.putString("module_name2", "群聊右上角组件");
                    bundle.putString("module_name3", "群设置");
                    bundle.putString("page_name", "群设置");
                    bundle.putString("page_eng_name", "page_groupsetup");
                    bundle.putString("element_id", "click_button_grouphead");
                    bundle.putString("element_content", "群头像");
                    bundle.putString("ext_info", path);
                    bundle.putString("unique_id", "10000239");
                    AnalyticsTracker.track("user_behavior_event", bundle);
                });

    }

    /**
     * Every event shares the same module and page fields and the event name user_behavior_event;
     * ext_info is added only when non-empty.
     */
    private void report(String elementContent, String elementId, String uniqueId, String extInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "群聊右上角组件");
        bundle.putString("module_name3", "群设置");
        bundle.putString("page_name", "群设置");
        bundle.putString("page_eng_name", "page_groupsetup");
        bundle.putString("element_id", elementId);
        bundle.putString("element_content", elementContent);
        if (!TextUtils.isEmpty(extInfo)) {
            bundle.putString("ext_info", extInfo);
        }
        bundle.putString("unique_id", uniqueId);
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    public void clickBrcode() {
        // Opens the QR code screen only when the local team lookup yields a team, but reports the
        // tap either way.
        TeamInfo teamInfo = null;
        try {
            teamInfo = GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.LOCAL);
        } catch (Exception e) {
            MLog.e(e);
        }
        if (teamInfo != null) {
            Intent intent = new Intent(getContext(), GroupQrCodeActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("nameStr", teamInfo.getName());
            intent.putExtra("headInfo", teamInfo.getHeadinfo());
            intent.putExtra("teamInfo", (Serializable) teamInfo);
            startActivity(intent);
        }
        report("群二维码", "click_button_groupcard", "10000240", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker turns the chosen image into a file, which is uploaded for this group; the
        // returned key is then set as the team head under the signed-in account, and upload errors
        // are only logged.
        mPickerHelper.onActivityResult(this, requestCode, resultCode, data, file ->
                GroupManagerProvider.getInstance()
                        .uploadHead(sid, file)
                        .compose(bindToLifecycle())
                        .subscribe(key -> {
                            GroupManagerProvider.getInstance()
                                    .updateTeamHead(sid, key, MIMClient.getUsername());
                        }, MLog::e)
        );
    }

    /**
     * Backs the mute sheet with two rows: row 0 writes receive mode 1 and row 1 writes mode 2, the
     * two values refreshMuteText maps to subtitles.
     */
    public class MuteAdapter extends RecyclerView.Adapter<McActionSheet.ItemHolder> {
        public final Integer data[] = new Integer[2];

        private MuteAdapter() {
            data[0] = R.string.mc_rec_mode_mute;
            data[1] = R.string.mc_rec_mode_aid;
        }

        @Override
        public int getItemCount() {
            return data.length;
        }

        @Override
        public void onBindViewHolder(@NonNull McActionSheet.ItemHolder holder, int position) {
            holder.option.setText(data[position]);
            // The write runs synchronously on the tap's thread; doFinally then dismisses the
            // stored sheet through runOnUiThread after success or failure. Nothing here redraws
            // the subtitle; onEvent(RecModeChangeEvent) does that when such an event arrives.
            holder.option.setOnClickListener(v -> Observable.just(position)
                                .doFinally(() -> {
                                    if (muteSheet != null) {
                                        runOnUiThread(() -> muteSheet.dismiss());
                                    }
                                })
                                .subscribe(o -> {
                                    switch (position) {
                                        case 0: {
                                            SettingBean.getInstance().setTeamRecMode(sid, 1);
                                            report("群消息", "click_button_groupmessage_setup", "10000256", "接收消息但不提醒");
                                        }
                                        break;
                                        case 1: {
                                            SettingBean.getInstance().setTeamRecMode(sid, 2);
                                            report("群消息", "click_button_groupmessage_setup", "10000256", "收进群助手且不提醒");
                                        }
                                        break;
                                    }
                                }));
        }

        @NonNull
        @Override
        public McActionSheet.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new McActionSheet.ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_ui_recycler_item_action_sheet_option, parent, false));
        }
    }
}
