/*
 * Builds and runs the chat screen's pageable "more actions" grid: it picks which menu entries the
 * current user and session may see, and launches the matching screen when one is tapped.
 * getExtList filters a fixed set of ChatExt entries against UserAppAccess, BuildConfigHelper flags
 * and the session type, sorts them, and sizes the page indicator. show wires the tap handler,
 * which dispatches on each entry's icon resource. Most actions record an analytics event and then
 * start another activity with a request code. onActivityResult matches on that code and sends the
 * file, image, video, location or card into the session described by getChatEnv().
 */
package com.drarezo.session.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.coco.TaskType;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.favorites.FavoritesActivity;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.ElementMissionCard;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.log.MLog;
import com.drarezo.session.activity.GroupAppActivity;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.session.bean.GroupAppBean;
import com.drarezo.session.bean.MemberUserLiveDataKt;
import com.drarezo.session.widget.pagermanager.PagerGridLayoutManager;
import com.drarezo.session.widget.pagermanager.PagerGridSnapHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.indicator.PageIndicatorView;
import com.branoro.ConnectApplication;
import com.branoro.bean.ChatBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.commonui.util.ClassUtil;
import com.branoro.core.impl.Organization;
import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.fragment.McBaseFragment;
import com.branoro.fragment.PermissionSettingDialog;
import com.branoro.luckymoney.activity.CreateActivity;
import com.branoro.luckymoney.type.LMType;
import com.branoro.mmp2.R;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.utils.MailUtil;
import com.branoro.videorecord.record.CameraActivity;

import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.group.GroupFileCenter;
import app.im.managers.ChatSessionManager;
import app.im.managers.GroupManagerProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.drarezo.widget.dialog.McTipsDialog;

/**
 * Fragment for the chat "more actions" panel; it expects its host context to implement ChatEnv,
 * because every sid, uid and session-type lookup goes through getChatEnv().
 */
public class ChatAddFragment extends McBaseFragment implements IChatFragment{

    /**
     * Filled in by ButterKnife in onCreateView, so it is null before then; getExtList writes the
     * page count here and the page listener writes the selected page.
     */
    @BindView(R.id.pageIndicatorView)
    public PageIndicatorView indicatorView;
    /**
     * Paged grid holding the menu entries; its layout manager and snap helper are set in
     * onViewCreated.
     */
    @BindView(R.id.chat_add_recycler)
    public RecyclerView chatAddList;


    /**
     * Two rows by four columns gives eight entries per page; both the layout manager and the
     * page-count arithmetic in getExtList read these constants, so the grid and the indicator stay
     * in step.
     */
    public static final int ROWS = 2;
    public static final int COLUMN = 4;
    /**
     * Menu entries shared by all instances of the fragment, each pairing a label string with an
     * icon; the tap handler in show dispatches on the icon id, so entries that share an icon run
     * the same action.
     */
    public static ChatExt FILE = new ChatExt(R.string.chat_activity_file, R.drawable.p_session_chat_ext_file_icon,0);
    public static ChatExt SMALL_VIDEO = new ChatExt(R.string.chat_activity_small_video, R.drawable.p_session_chat_ext_video_icon,1);
    public static ChatExt FAVORITE = new ChatExt(R.string.p_favorites_title, R.drawable.p_session_chat_ext_fav_icon,2);
    public static ChatExt UMEETING = new ChatExt(R.string.chat_activity_video_conference,R.drawable.p_session_chat_ext_umeeting_icon,3);
    /**
     * Shares its icon with UMEETING, so a tap on either lands in the same startUmeeting branch of
     * the switch in show.
     */
    public static ChatExt UMEETING_SINGLE = new ChatExt(R.string.chat_video_call,R.drawable.p_session_chat_ext_umeeting_icon,4);
    public static ChatExt LOCATION = new ChatExt(R.string.chat_activity_position,R.drawable.p_session_chat_ext_location_icon,5);
    public static ChatExt AUDIO_VIDEO = new ChatExt(R.string.chat_activity_av_chat, R.drawable.p_session_chat_ext_avchat_icon,6);
    public static ChatExt TENCENT_MEETING = new ChatExt(R.string.chat_activity_tencent_meeting, R.drawable.p_session_chat_ext_tencent_meeting_icon,7);
    public static ChatExt COCO_SCHEDULE = new ChatExt(R.string.chat_activity_coco_schedule, R.drawable.p_session_chat_ext_coco_schedule_icon,8);
    public static ChatExt COCO_TASK = new ChatExt(R.string.chat_activity_coco_task, R.drawable.p_session_chat_ext_coco_task_icon,9);
    public static ChatExt COCO_MEETING = new ChatExt(R.string.chat_activity_coco_metting, R.drawable.p_session_chat_ext_coco_meeting_icon,10);
    public static ChatExt COCO_TODO = new ChatExt(R.string.chat_activity_coco_todo, R.drawable.p_session_chat_ext_wait_do_icon,11);
    /**
     * Not part of either base list in getExtList; it is appended there only when the non-trace
     * build flag is on and the session is not a file transfer.
     */
    public static ChatExt NON_TRACE = new ChatExt(R.string.chat_activity_non_trace, R.drawable.p_session_chat_ext_non_trace,12);
    public static ChatExt GROUP_MAIL = new ChatExt(R.string.p_session_group_mail,R.drawable.p_session_chat_ext_group_mail,13);
    public static ChatExt RED_PACKET = new ChatExt(R.string.chat_activity_red_packets,R.drawable.p_session_chat_ext_red_packet_icon,20);
    public static ChatExt GROUP_APP = new ChatExt(R.string.p_session_group_app,R.drawable.drawable_chat_group_app,21);
    /**
     * Only the icon ties this entry to startMissionCard; its result comes back through request
     * code 19.
     */
    public static ChatExt MEI_XIN_CARD = new ChatExt(R.string.chat_activity_mission_card,R.drawable.p_session_chat_ext_mission_card,99);

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * if other constructors are added.
     */
    public ChatAddFragment(){

    }

    public static ChatAddFragment newInstance() {
        return new ChatAddFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_chat_add,container,false);
        // Binding must happen before onViewCreated, since getExtList and the page listener use the
        // bound views.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page size this manager lays out is ROWS times COLUMN, which is the same eight-entry
        // page that getExtList counts.
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(ROWS,COLUMN,1);
        chatAddList.setLayoutManager(layoutManager);
        // Only page selection is used; the indicator's total comes from getExtList, so size-change
        // callbacks are ignored.
        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {

            }

            @Override
            public void onPageSelect(int pageIndex) {
                // Keeps the dot indicator on the page the grid has scrolled to.
                indicatorView.setSelection(pageIndex);
            }
        });
        // The snap helper makes a fling or drag settle on a whole page rather than stopping
        // between two pages.
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(chatAddList);
        // getExtList also sets the indicator's page count, so it has to run after the views are
        // bound and after the layout manager is in place.
        show(getExtList());
    }

    /**
     * Turns the filtered, sorted list into an adapter and installs one tap handler for all
     * entries.
     */
    private void show(ArrayList<ChatExt> list){
        ChatExtAdapter adapter = new ChatExtAdapter(list.toArray(new ChatExt[0]));
        adapter.setOnItemClickListener(data -> {
            // The switch is on the icon resource, not on the ChatExt instance, so changing an
            // entry's icon changes which action it triggers; an icon with no case does nothing on
            // tap.
            switch (data.getIconRes()) {
                case R.drawable.p_session_chat_ext_video_icon:
                    clickSmallVideo();
                    break;
                case R.drawable.p_session_chat_ext_fav_icon:
                    // The host activity's intent is handed on, so the favorites screen gets the
                    // same launch extras the chat screen received.
                    FavoritesActivity.Companion.startForChat(requireActivity(), requireActivity().getIntent());
                    Bundle bundle = new Bundle();
                    bundle.putString("module_name1", "消息");
                    bundle.putString("module_name2", "发送菜单");
                    bundle.putString("page_name", "消息");
                    bundle.putString("page_eng_name", "page_message");
                    bundle.putString("element_id", "click_button_collectfolder");
                    bundle.putString("element_content", "收藏");
                    // ext_info tags the event as a group or a one-to-one chat; the same tagging
                    // recurs in every analytics bundle below.
                    bundle.putString("ext_info", getChatEnv().isGroupChat() ? "群聊" : "单聊");
                    bundle.putString("unique_id", "10000144");
                    AnalyticsTracker.track("user_behavior_event", bundle);
                    break;
                case R.drawable.p_session_chat_ext_file_icon:
                    clickFile();
                    break;
                case R.drawable.p_session_chat_ext_red_packet_icon:
                    clickLuckyMoney();
                    break;
                case R.drawable.p_session_chat_ext_group_mail:
                    clickGroupMail();
                    break;
                case R.drawable.p_session_chat_ext_non_trace:
                    clickNonTrace();
                    break;
                case R.drawable.p_session_chat_ext_location_icon:
                    clickLocation();
                    break;
                case R.drawable.p_session_chat_ext_umeeting_icon:
                    startUmeeting(getActivity());
                    break;
                case R.drawable.p_session_chat_ext_tencent_meeting_icon:
                    startTencentMeeting(getChatEnv(),this);
                    break;
                case R.drawable.p_session_chat_ext_avchat_icon:
                    startMeeting(getChatEnv().isGroupChat());
                    break;
                case R.drawable.p_session_chat_ext_coco_schedule_icon:
                    clickCoco(TaskType.Schedule);
                    break;
                case R.drawable.p_session_chat_ext_coco_task_icon:
                    clickCoco(TaskType.Mission);
                    break;
                case R.drawable.p_session_chat_ext_coco_meeting_icon:
                    clickCoco(TaskType.Meeting);
                    break;
                case R.drawable.p_session_chat_ext_mission_card:
                    startMissionCard();
                    break;
                case R.drawable.drawable_chat_group_app:
                    // The member live data is stored on GroupAppBean before the group app screen
                    // opens; when the environment or its member data is absent, the tap is dropped
                    // without feedback.
                    if (getChatEnv() != null && getChatEnv().getMemberLiveData() != null) {
                        GroupAppBean.Companion.setMember(getChatEnv().getMemberLiveData().getValue());
                        openGroupApp();
                    }
                    break;
            }
        });
        chatAddList.setAdapter(adapter);
    }

    /**
     * Opens the group application screen for the current session id, using ChatEnv's own context
     * rather than the fragment's.
     */
    private void openGroupApp() {
        GroupAppActivity.start(getChatEnv().getContext(), getChatEnv().getSid(), false);
    }

    /**
     * Records the card-tap event, then opens the contact chooser limited to one selection; the
     * chosen card comes back in onActivityResult under request code 19.
     */
    private void startMissionCard() {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "发送菜单");
        bundle.putString("page_name", "消息");
        bundle.putString("page_eng_name", "page_message");
        bundle.putString("element_id", "click_button_sendcard");
        bundle.putString("element_content", "名片");
        bundle.putString("ext_info", getChatEnv().isGroupChat() ? "群聊" : "单聊");
        bundle.putString("unique_id", "10000151");
        AnalyticsTracker.track("user_behavior_event", bundle);
        Intent intent = ChooseActivity.intent(mActivity).get();
        intent.putExtra("actionType",16);
        intent.putExtra("isSingle",true);
        intent.putExtra("forceMulti",true);
        intent.putExtra("maxSelectedCount",1);
        intent.putExtra("mimSelectedCount",1);
        intent.putExtra("canChooseOwn",true);
        intent.putExtra("maxVisibleItem",8);
        // Request code 19 must match the case in onActivityResult that builds and sends the
        // mission card.
        startActivityForResult(intent,19);
    }

    /**
     * Builds the visible entry list in three steps: start from a base list for group or single
     * chat, drop entries the user lacks access to or the session does not allow, then sort and
     * size the indicator. Removing an entry that is not in the list does nothing, so checks such
     * as the UMEETING removal in a single chat are harmless.
     */
    private ArrayList<ChatExt> getExtList(){
        ArrayList<ChatExt> list = new ArrayList<>();
        // Group chats also get UMEETING, GROUP_MAIL and GROUP_APP; single chats get
        // UMEETING_SINGLE in their place and no mail or group app entry.
        if(getChatEnv().isGroupChat()){
            //视频
            list.add(SMALL_VIDEO);
            //通话
            list.add(AUDIO_VIDEO);
            //多人视频
            list.add(UMEETING);
            //收藏
            list.add(FAVORITE);
            //文件
            list.add(FILE);
            //腾讯会议
            list.add(TENCENT_MEETING);
            //协同任务
            list.add(COCO_TASK);
            //协同日程
            list.add(COCO_SCHEDULE);
           //协同会议
            list.add(COCO_MEETING);
            //群邮件
            list.add(GROUP_MAIL);
            //位置
            list.add(LOCATION);
            //红包
            list.add(RED_PACKET);
            //群应用
            list.add(GROUP_APP);
            //名片
            list.add(MEI_XIN_CARD);
        }else {
            //视频
            list.add(SMALL_VIDEO);
            //通话
            list.add(AUDIO_VIDEO);
            //视频
            list.add(UMEETING_SINGLE);
            //收藏
            list.add(FAVORITE);
            //文件
            list.add(FILE);
            //腾讯会议
            list.add(TENCENT_MEETING);
            //协同任务
            list.add(COCO_TASK);
            //协同日程
            list.add(COCO_SCHEDULE);
            //协同会议
            list.add(COCO_MEETING);
            //位置
            list.add(LOCATION);
            //红包
            list.add(RED_PACKET);
            //名片
            list.add(MEI_XIN_CARD);
        }

        // A file-transfer session loses Tencent meeting here, and the later checks drop red
        // packets, both meeting-call entries, the mission card and the non-trace entry from it as
        // well.
        if (!UserAppAccess.hasIM_TENCENT_VIDEO() || getChatEnv().isFileTransfer()) {
            list.remove(TENCENT_MEETING);
        }

        if (!UserAppAccess.hasFileAccess()) {
            list.remove(FILE);
        }

        if (!UserAppAccess.hasRedPackageAccess() || getChatEnv().isFileTransfer()) {
            list.remove(RED_PACKET);
        }

        if (!UserAppAccess.hasSmallVideoAccess()) {
            list.remove(SMALL_VIDEO);
        }
        if (!UserAppAccess.hasSEND_LOCATION_IN_MAP()) {
            list.remove(LOCATION);
        }
        // The audio/video call entry depends on showVideo, which checks both the user's access and
        // whether the call module is present.
        if(!showVideo()){
            list.remove(AUDIO_VIDEO);
        }

        // Both meeting-call variants go together, since only one of them is ever in the list.
        if(!BuildConfigHelper.fZoom() || !UserAppAccess.hasIM_UMEET_MEETING() || getChatEnv().isFileTransfer()) {
            list.remove(UMEETING);
            list.remove(UMEETING_SINGLE);
        }

        if(getChatEnv().isFileTransfer() || !UserAppAccess.hasIM_VISITING_CARD()){
            list.remove(MEI_XIN_CARD);
        }

        // When Coco is not enabled, all three Coco entries go regardless of the per-feature access
        // flags; when it is enabled, each entry is kept or dropped by its own flag.
        boolean isCocoInstalled = CocoHelperKt.isCocoEnabled();
        if(!isCocoInstalled){
            list.remove(COCO_TASK);
            list.remove(COCO_SCHEDULE);
            list.remove(COCO_MEETING);
        }else {
            if(!UserAppAccess.hasCOCO_SEND_TASK()) {
                list.remove(COCO_TASK);
            }
            if(!UserAppAccess.hasCOCO_SEND_SCHEDULE()) {
                list.remove(COCO_SCHEDULE);
            }
            if(!UserAppAccess.hasCOCO_SEND_MEETING()) {
                list.remove(COCO_MEETING);
            }

        }

        // GROUP_MAIL exists only in the group list, so the mail checks run only there; all three
        // conditions (mail access, build flag, mail module present) must hold to keep it.
        if (getChatEnv().isGroupChat()){
            if(!UserAppAccess.hasEmailAccess()||!BuildConfigHelper.fGroupMail()||!ClassUtil.isMailPresent()){
                list.remove(GROUP_MAIL);
            }
        }

        if (BuildConfigHelper.fShowNonTrace()&&!getChatEnv().isFileTransfer()){
            list.add(NON_TRACE);
        }
        // Sorting uses ChatExt's natural ordering, so the order of the add calls above does not
        // decide the final grid order.
        Collections.sort(list);
        int count = list.size();
        // Page count is count divided by eight, rounded up: 11 entries give quotient 1 and
        // remainder 3, so 2 pages; 8 entries give exactly 1 page; an empty list gives 0.
        int pageSize = ROWS*COLUMN;
        int mod = count%pageSize;
        int quotient = count/pageSize;
        quotient = mod==0?quotient:quotient+1;
        indicatorView.setCount(quotient);
        return list;
    }

    /**
     * Records the file-tap event, then sends files either through the group file center or through
     * the local file picker, depending on a runtime switch.
     */
    public  void clickFile(){
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "发送菜单");
        bundle.putString("page_name", "消息");
        bundle.putString("page_eng_name", "page_message");
        bundle.putString("element_id", "click_button_file");
        bundle.putString("element_content", "文件");
        bundle.putString("ext_info",  getChatEnv().isGroupChat() ? "群聊" : "单聊");
        bundle.putString("unique_id", "10000141");
        AnalyticsTracker.track("user_behavior_event", bundle);


        // The file center path skips the storage-permission request entirely and passes the
        // session's sid and uid with the "send-file" role.
        if(GroupFileCenter.isFileCenterEnabled()){
            //使用群文件中心选择文件发送
            GroupFileCenter.openFileCenterWithRole((BaseActivity) requireActivity(),getChatEnv().getSid(),getChatEnv().getUid(),"send-file");
        }else{
            //使用美信文件浏览器选择发送文件
            new RxPermissions(requireActivity()).requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        // permission.name is split on ", " so each name is checked on its own. At
                        // most one settings dialog is shown, for the first name that meets the
                        // condition, and the tap then ends.
                        if (!permission.granted) {
                            for (String permission1 : permission.name.split(", ")) {
                                //授权拒绝且不再提示时引导去设置
                                if (ContextCompat.checkSelfPermission(requireActivity(), permission1) == PackageManager.PERMISSION_DENIED
                                        && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission1)) {
                                    new PermissionSettingDialog().showDialog(requireFragmentManager(), permission1);
                                    return;
                                }
                            }

                            // Denied but still allowed to ask again: nothing happens, and the user
                            // can tap the entry again to get the system prompt.
                            return;
                        }

                        // Request code 1 ties this picker to the first case of onActivityResult,
                        // which sends every path it returns.
                        Intent intent = new Intent(mActivity, FilePickerActivity.class);
                        startActivityForResult(intent, 1);

                    });
        }

    }

    /**
     * 视频消息
     *
     */
    private void clickSmallVideo() {
        // This entry reports a named event with no bundle, unlike the other taps, which send a
        // user_behavior_event bundle.
        AnalyticsTracker.track("message_enter_messageMenu_video", null);
        // Camera, microphone and both storage permissions are requested together and combined into
        // one result, so all four must be granted before the camera opens.
        new RxPermissions(requireActivity())
                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (!permission.granted) {
                        for (String permission1 : permission.name.split(", ")) {
                            //授权拒绝且不再提示时引导去设置
                            if (ContextCompat.checkSelfPermission(requireActivity(), permission1) == PackageManager.PERMISSION_DENIED
                                    && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission1)) {
                                // Only permissions that are denied and can no longer be asked for
                                // lead to the settings dialog; the first such name found ends the
                                // handler.
                                new PermissionSettingDialog().showDialog(requireFragmentManager(), permission1);
                                return;
                            }
                        }

                        return;
                    }

                    // The recording length limit comes from the user's access settings; request
                    // code 18232 routes the outcome to the picture-or-video branch of
                    // onActivityResult.
                    Intent intent = new Intent(requireActivity(), CameraActivity.class);
                    intent.putExtra("record_time_limit", UserAppAccess.getVideoMaxLength());
                    startActivityForResult(intent, 18232);

                });
    }

    /**
     * Loads the group's members off the main thread, drops the group assistant account, and hands
     * the rest to sendMail, which looks up their mail addresses.
     */
    public void clickGroupMail() {
        // LOCAL_REMOTE is the fetch type used for this member lookup; the loading dialog shows as
        // soon as the chain is subscribed, before the lookup starts.
        Observable.fromCallable(() -> MemberUserLiveDataKt.excludeGroupAssistant(GroupManagerProvider.getInstance().getMembers(getChatEnv().getSid(),DataFetchType.LOCAL_REMOTE)))
                .doOnSubscribe(disposable -> {
                    showLoading();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(members -> {
                    // With members present the loading dialog is left up, because sendMail shows
                    // and hides its own loading state; an empty or null list just closes the
                    // dialog.
                    if (members != null && members.size() > 0) {
                        sendMail(members);
                    } else {
                        hideTipsDialog();
                    }
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        // IM errors close the loading dialog and are only logged, so the user sees
                        // no message.
                        hideTipsDialog();
                        MLog.e("errorCode:"+errorCode+ " errorMsg:"+errorMsg);
                    }
                });
    }

    /**
     * Records the location-tap event, asks for fine and coarse location together, and opens the
     * map picker only when both are granted.
     */
    public void clickLocation() {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "发送菜单");
        bundle.putString("page_name", "消息");
        bundle.putString("page_eng_name", "page_message");
        bundle.putString("element_id", "click_button_position");
        bundle.putString("element_content", "位置");
        bundle.putString("ext_info",  getChatEnv().isGroupChat() ? "群聊" : "单聊");
        bundle.putString("unique_id", "10000150");
        AnalyticsTracker.track("user_behavior_event", bundle);
        new RxPermissions(requireActivity()).requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(permission -> {
                    if (!permission.granted) {
                        for (String permission1 : permission.name.split(", ")) {
                            //授权拒绝且不再提示时引导去设置
                            if (ContextCompat.checkSelfPermission(requireActivity(), permission1) == PackageManager.PERMISSION_DENIED
                                    && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission1)) {
                                new PermissionSettingDialog().showDialog(requireFragmentManager(), permission1);
                                return;
                            }
                        }
                        return;
                    }
                    // Request code 15 sends the picked place to the location case of
                    // onActivityResult.
                    startActivityForResult(new Intent(getContext(), MapActivity.class), 15);
                });

    }

    /**
     * Records the red-packet event, then opens the packet creation screen in single or group form
     * depending on what kind of session the sid names.
     */
    public void clickLuckyMoney() {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "发送菜单");
        bundle.putString("page_name", "消息");
        bundle.putString("page_eng_name", "page_message");
        bundle.putString("element_id", "click_button_redenvelopes");
        bundle.putString("element_content", "红包");
        bundle.putString("ext_info",  getChatEnv().isGroupChat() ? "群聊" : "单聊");
        bundle.putString("unique_id", "10000149");
        AnalyticsTracker.track("user_behavior_event", bundle);
        // Only a sid of type CONTACT counts as one-to-one; every other sid type takes the group
        // path.
        boolean isContact = MIMClient.getManager(SidManager.class).getType(getChatEnv().getSid()) == SidType.CONTACT;
        if (isContact) {
            // The creation screen is started without a request code, so its outcome is not handled
            // in onActivityResult.
            Intent intent = new Intent(getActivity(), CreateActivity.class);
            intent.putExtra("type", LMType.Common);
            intent.putExtra("isSingle", true);
            intent.putExtra("uid", getChatEnv().getUid());
            intent.putExtra("sid", getChatEnv().getSid());
            requireActivity().startActivity(intent);
        } else {
            try {
                //群聊
                TeamInfo teamInfo = GroupManagerProvider.getInstance().getTeam(getChatEnv().getSid(),DataFetchType.LOCAL);
                Intent intent = new Intent(getActivity(), CreateActivity.class);
                intent.putExtra("members", teamInfo.getMember_num());
                intent.putExtra("type", LMType.Lucky);
                intent.putExtra("change", true);
                intent.putExtra("uid", getChatEnv().getUid());
                intent.putExtra("sid", getChatEnv().getSid());
                requireActivity().startActivity(intent);
            } catch (Exception e) {
                MLog.e(e);
                showTips(McTipsDialog.ICON_FAIL,e.getMessage());
            }
        }
    }

    @McAspect
    public boolean showVideo(){
        return UserAppAccess.hasWY_AVCHAT()&&ClassUtil.isAvChatPresent();
    }

    @McAspect
    public void startUmeeting(Activity context){
    }

    @McAspect
    public void startMeeting(boolean isGroup){
        // Records the video meeting event; ext_info is read from getChatEnv().
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "发送菜单");
        bundle.putString("page_name", "消息");
        bundle.putString("page_eng_name", "page_message");
        bundle.putString("element_id", "click_button_videomeet");
        bundle.putString("element_content", "视频会议");
        bundle.putString("ext_info",  getChatEnv().isGroupChat() ? "群聊" : "单聊");
        bundle.putString("unique_id", "10000147");
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    @McAspect
    private void startTencentMeeting(ChatEnv env, McBaseFragment context){

    }

    /**
     * Flips the session's non-trace mode on ChatEnv; the picture branch of onActivityResult reads
     * that mode back when it sends an image.
     */
    public void clickNonTrace() {
        getChatEnv().toggleNonTraceMode();
    }

    @Override
    public ChatEnv getChatEnv() {
        return (ChatEnv) getContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case matches a request code started from this fragment: 1 file picker, 18232
        // camera, 15 map, 19 contact chooser.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> fileList = data.getStringArrayListExtra("data");
                    if (fileList != null) {
                        for(String fileItem:fileList){
                            if(!TextUtils.isEmpty(fileItem)){
                                // Each non-empty path is sent as its own file message, using the
                                // cross-domain app key looked up for this session's sid.
                                ChatBean.getInstance().chatFile(requireContext(),getChatEnv().getSid(),getChatEnv().getUid(),fileItem, ChatSessionManager.getInstance().getCrossDomainAppkey(getChatEnv().getSid()));
                            }
                        }
                    }
                }
                break;
            case 18232:
                // The camera screen reports 102 for a still picture and 101 for a recorded video
                // rather than RESULT_OK; any other code sends nothing.
                if(resultCode == 102 && data != null){
                    String picPath = data.getStringExtra("data_picture");
                    // Only the picture path passes the non-trace mode, so the toggle set by
                    // clickNonTrace affects images sent from here.
                    ChatBean.getInstance().chatImage(requireContext(),getChatEnv().getSid(), getChatEnv().getUid(), picPath, ChatSessionManager.getInstance().getCrossDomainAppkey(getChatEnv().getSid()),getChatEnv().isNonTraceMode());
                }else if(resultCode == 101 && data != null){
                    String picPath = data.getStringExtra("data_picture");
                    String videoPath = data.getStringExtra("data_video");
                    // A missing duration extra becomes 0 rather than failing.
                    int duration = data.getIntExtra("data_duration",0);
                    ChatBean.getInstance().chatVideo(requireContext(),getChatEnv().getSid(), getChatEnv().getUid(), picPath, videoPath, duration, ChatSessionManager.getInstance().getCrossDomainAppkey(getChatEnv().getSid()));
                }
                break;
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        double latitude = data.getDoubleExtra("latitude", 0);
                        double longitude = data.getDoubleExtra("longitude", 0);
                        String address = data.getStringExtra("address");

                        // Both coordinates must be strictly above zero and the address non-empty;
                        // a missing extra defaults to 0, so a result without coordinates shows the
                        // error toast.
                        if (latitude > 0 && longitude > 0 && !TextUtils.isEmpty(address) ) {
                            MLog.d("latitude=" + latitude + " longitude=" + longitude + " address=" + address);
                            ChatBean.getInstance().chatLocationMessage(requireContext(),getChatEnv().getName(), getChatEnv().getSid(), getChatEnv().getUid(), latitude, longitude, address, ChatSessionManager.getInstance().getCrossDomainAppkey(getChatEnv().getSid()));
                        } else {
                            ToastUtils.showShort(requireContext(),R.string.tips_send_location_error);
                        }
                    }
                }
                break;
            case 19:
               // Builds a mission card from the chooser's id, name, type and icon and signs it
               // with the current user's last name.
               if(resultCode == Activity.RESULT_OK && data != null){
                   String id = data.getStringExtra("id");
                   String name = data.getStringExtra("name");
                   int type = data.getIntExtra("type",0);
                   String icon = data.getStringExtra("icon");
                   String user = ConnectApplication.getInstance().getLastName();
                   ElementMissionCard missionCard = new ElementMissionCard();
                   missionCard.setId(id);
                   missionCard.setName(name);
                   missionCard.setType(type);
                   missionCard.setFromShareName(user);
                   // The card carries the session's target app key, while the send call below gets
                   // the session's cross-domain app key separately.
                   missionCard.setAppKey(getChatEnv().getToAppkey());
                   // For card types outside 0 to 3, text stays null and tabName stays empty, and
                   // the card is still sent.
                   String text = null;
                   String tabName = "";
                   // 0 联系人, 1 群组, 2 服务号, 3 应用
                   switch (type){
                       case 1:
                           // For example, a group named Design produces the text "[" plus the
                           // group-card label plus "]Design"; only service and app cards also
                           // carry an icon.
                           text = "["+requireContext().getString(R.string.p_session_mission_group_card)+"]"+name;
                           tabName = "群组";
                           break;
                       case 0:
                           text = "["+requireContext().getString(R.string.p_session_mission_contact_card)+"]"+name;
                           tabName = "组织架构";
                           break;
                       case 2:
                           missionCard.setIcon(icon);
                           text = "["+requireContext().getString(R.string.p_session_mission_service_no_card)+"]"+name;
                           tabName = "服务号";
                           break;
                       case 3:
                           missionCard.setIcon(icon);
                           text = "["+requireContext().getString(R.string.p_session_mission_app_card)+"]"+name;
                           tabName = "应用";
                           break;
                   }
                   // The card goes out first, and only then is the successful-send event recorded
                   // with the tab the card came from.
                   ChatBean.getInstance().chatMissionCardMessage(requireContext(),getChatEnv().getName(), getChatEnv().getSid(), getChatEnv().getUid(), ChatSessionManager.getInstance().getCrossDomainAppkey(getChatEnv().getSid()), missionCard, text);
                   Bundle bundle = new Bundle();
                   bundle.putString("module_name1", "消息");
                   bundle.putString("module_name2", "发送菜单");
                   bundle.putString("module_name3", "美信名片");
                   bundle.putString("page_name", "美信名片");
                   bundle.putString("page_eng_name", "page_meixincard");
                   bundle.putString("element_id", "click_button_successsendcard");
                   bundle.putString("element_content", "成功发送名片");
                   bundle.putString("object_type", "tab_type");
                   bundle.putString("object_name", tabName);
                   bundle.putString("ext_info", getChatEnv().isGroupChat() ? "群聊" : "单聊");
                   bundle.putString("unique_id", "10000152");
                   AnalyticsTracker.track("user_behavior_event", bundle);

               }
                break;
        }
        // The parent fragment still sees every result after the cases above are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Schedule and Mission taps record their own analytics events and Meeting records none; then
     * all three open Coco for this session's sid with the chosen task type.
     */
    private void clickCoco(TaskType type) {
        if(type == TaskType.Schedule) {
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "消息");
            bundle.putString("module_name2", "发送菜单");
            bundle.putString("page_name", "消息");
            bundle.putString("page_eng_name", "page_message");
            bundle.putString("element_id", "click_button_schedule");
            bundle.putString("element_content", "日程");
            bundle.putString("ext_info", getChatEnv().isGroupChat() ? "群聊" : "单聊");
            bundle.putString("unique_id", "10000143");
            AnalyticsTracker.track("user_behavior_event", bundle);
        }else if(type == TaskType.Mission){
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "消息");
            bundle.putString("module_name2", "发送菜单");
            bundle.putString("page_name", "消息");
            bundle.putString("page_eng_name", "page_message");
            bundle.putString("element_id", "click_button_collaboration");
            bundle.putString("element_content", "任务");
            bundle.putString("ext_info", getChatEnv().isGroupChat() ? "群聊" : "单聊");
            bundle.putString("unique_id", "10000146");
            AnalyticsTracker.track("user_behavior_event", bundle);
        }
        CocoHelperKt.openCoco((BaseActivity) requireActivity(), getChatEnv().getSid(),null,type);
    }

    /**
     * Resolves group members to organisation users and opens the mail composer with one recipient
     * for each user who has a mail address.
     */
    public void sendMail(List<Member> members) {
        List<String>list=new ArrayList<>();
        for (Member member:members) {
            // Members are identified by account, and those accounts are the ids used for the
            // organisation lookup.
            list.add(member.getAccount());
        }
        // The lookup runs on the io thread and the result is handled on the main thread, bound to
        // the fragment's lifecycle.
        Observable.fromCallable(() -> Organization.getInstance(getActivity()).getUsersByIds(list.toArray(new String[0])))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(baseOrganizationUsers -> {
                    // The loading dialog closes first on every successful lookup; a null or empty
                    // user list then ends without a message.
                    hideTipsDialog();
                    if (baseOrganizationUsers != null && baseOrganizationUsers.size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject;
                        for (BaseOrganizationUser user : baseOrganizationUsers) {
                            // Users without a mail address are skipped, so the recipient list can
                            // be shorter than the member list.
                            if (!TextUtils.isEmpty(user.getMail())) {
                                jsonObject = new JSONObject();
                                // Each recipient is written as an object with mAddress and
                                // mPersonal keys, and the whole array is passed to MailUtil as one
                                // JSON string.
                                jsonObject.put("mAddress", user.getMail());
                                jsonObject.put("mPersonal", user.getName());
                                jsonArray.put(jsonObject);
                            }
                        }
                        if (jsonArray.length()>0) {
                            MailUtil.sendMail(requireContext(), jsonArray.toString());
                        }else {
                            // When no looked-up user has a mail address, a toast reports it
                            // instead of opening an empty mail.
                            ToastUtils.showShort(requireContext(),"群成员邮箱信息有误");
                        }
                    }
                }, e -> {
                    // Lookup failures close the dialog and are only logged.
                    hideTipsDialog();
                    MLog.e(e);
                });
    }
}
