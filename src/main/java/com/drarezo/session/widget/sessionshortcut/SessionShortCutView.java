/*
 * Shows a popup menu of shortcut actions anchored below a target view and turns the chosen entry
 * into an action. Callers build the entry list with getSessionActionList or getContactsActionList.
 * Each entry in those lists depends on the user's access flags and build switches. show then feeds
 * the list to SessionShortcutAdapter inside a PopupWindow. While the popup is open the host window
 * is dimmed; dismissing the popup restores it and notifies the ViewListener. Each item click calls
 * the matching click helper, records an analytics event for some types, and then dismisses the
 * popup.
 */
package com.drarezo.session.widget.sessionshortcut;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectActionType;
import com.drarezo.contacts.fragment.ContactsFragment;
import com.drarezo.im.api.model.GroupTypeInfo;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.session.activity.DepartGroupActivity;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.activity.PrivateGroupActivity;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.GroupFragment;
import com.drarezo.session.session.V5SessionTabFragment;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.commonui.util.WebHelper;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ScreenUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import app.eventbus.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class SessionShortCutView {


    /**
     * Returns without doing anything when the fragment has no activity or that activity is
     * finishing, so neither listener callback fires in that case. The listener may be null.
     * onViewShow runs before the popup is built, and onViewDismiss runs only from the dismiss
     * listener. actionList goes to the adapter unchanged; a null list gives an empty popup,
     * because the adapter counts it as zero items.
     */
    public static void show(Fragment fragment, View targetView, SessionShortCutView.ViewListener listener, List<SessionShortcutType> actionList) {
        Activity context = fragment.getActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        if (listener != null) {
            listener.onViewShow();
        }

        // The view is inflated with no parent, so the popup size comes from the WRAP_CONTENT
        // values passed to PopupWindow below rather than from the layout's root params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_session_shortcut_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new SessionShortcutDecoration(context));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        final SessionShortcutAdapter adapter = new SessionShortcutAdapter(actionList);
        recyclerView.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // A transparent background drawable lets outside touches dismiss the popup without
        // changing the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The whole host window is dimmed to 0.7 alpha here. The dismiss listener below is the
        // only place it goes back to 1, so every way of closing the popup must go through dismiss.
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        context.getWindow().setAttributes(layoutParams);

        // Runs on every dismissal: an outside touch, the back key, or the explicit dismiss after
        // an item click.
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams layoutParams1 = context.getWindow().getAttributes();
            layoutParams1.alpha = 1f;
            context.getWindow().setAttributes(layoutParams1);
            if (listener != null) {
                listener.onViewDismiss();
            }
        });
        // With focus and outside touch enabled, the back key and taps outside the popup both close
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.SessionAddAnim);
        int screenWidth = ScreenUtils.getWidth();
        //计算显示的位置
        int[] loc = new int[2];
        targetView.getLocationOnScreen(loc);
        int targetViewLeftX = loc[0];
        Resources resources = targetView.getContext().getResources();
        int PopupWindowWidth = (int) resources.getDimension(com.exmidea.R.dimen.mc_px_154);
        int arrowWidth = (int) resources.getDimension(com.exmidea.R.dimen.mc_px_16);
        // showAsDropDown puts the popup's left edge at the anchor's left plus offsetX, so its left
        // edge lands at screenWidth - popupWidth - arrowWidth wherever the anchor sits. Example:
        // screen 1080, popup 462, arrow 48, anchor left at 950 gives offsetX = -380, so the left
        // edge is at 570 and the right edge at 1032, 48 px from the screen edge. This holds only
        // if the rendered width matches the dimension used here.
        int offsetX = screenWidth - PopupWindowWidth - arrowWidth - targetViewLeftX;
        // 第一个为X轴偏移量 第二个为Y轴偏移量 当前显示为宽度的底部
        int offsetY = (int) resources.getDimension(com.exmidea.R.dimen.mc_px_10);
        popupWindow.showAsDropDown(targetView, offsetX, offsetY);
        popupWindow.update();
        // The click listener is set after the popup is shown. This works because the adapter reads
        // its listener field at click time, not at bind time. Each branch adds its own keys to the
        // shared page/module params before tracking. The adapter never binds a null item, so type
        // here is never null.
        adapter.setOnItemClickListener((view1, type) -> {
            Bundle params = new Bundle();
            params.putString("page_name", "消息");
            params.putString("page_eng_name", "page_message");
            params.putString("module_name1", "消息");
            params.putString("module_name2", "基础快捷入口");
            switch (type) {
                case GROUP_CHAT://群聊
                    clickGroupChat(fragment);
                    params.putString("element_id", "click_button_creategroup");
                    params.putString("element_content", "创建群组");
                    params.putString("unique_id", "10000008");
                    AnalyticsTracker.track("user_behavior_event", params);
                    break;
                case PRIVATE_GROUP://专属密聊
                    clickPrivateGroup(context);
                    break;
                case SCAN://扫一扫
                    clickScan(fragment);
                    params.putString("element_id", "click_button_scan");
                    params.putString("element_content", "扫一扫");
                    params.putString("unique_id", "10000023");
                    AnalyticsTracker.track("user_behavior_event", params);
                    break;
                case VIDEO_AUDIO://音视频通话
                    clickVideoAudio(context);
                    break;
                case FILE_TRAN://文件传输
                    clickMyPc(fragment);
                    params.putString("element_id", "click_button_filetransfer");
                    params.putString("element_content", "文件传输");
                    params.putString("unique_id", "10000025");
                    AnalyticsTracker.track("user_behavior_event", params);
                    break;
                case SEARCH_GROUP:
                    clickSearchGroup(context);
                    params.putString("card_content", "搜索加群");
                    AnalyticsTracker.track("card_click", params);
                    break;
                case DEPARTMENT_GROUP:
                    clickCreateDepartGroup(context);
                    params.putString("card_content", "创建所在部门群");
                    AnalyticsTracker.track("card_click", params);
                    break;
                case ZOOM_VIDEO:
                    clickCreateZoom(context);
                    params.putString("element_id", "click_button_videomeet");
                    params.putString("element_content", "发起视频会议");
                    params.putString("unique_id", "10000020");
                    AnalyticsTracker.track("user_behavior_event", params);
                    break;
                case JOIN_ZOOM_VIDEO:
                    // Opens the meeting-join web page keyed by IDENTIFIER with its title bar
                    // hidden; nothing else in this class is needed for that path.
                    WebHelper.intent(context).from(2).identifier(IDENTIFIER).forceHideTitle(true).start();
                    params.putString("card_content", "加入视频会议");
                    AnalyticsTracker.track("card_click", params);
                    break;
                default:
                    break;
            }
            // Dismisses for every type, including unhandled ones, which also restores the window
            // alpha through the dismiss listener.
            popupWindow.dismiss();
        });
    }

    /**
     * Takes one of two exclusive paths. When the group-type switch is on and more than the common
     * group type is available, it opens the group type picker and returns; only in that path, and
     * only for a GroupFragment host, it tracks a contacts-page event. Otherwise it opens the
     * contact chooser in forced multi-select create-group mode, requiring at least two selections.
     */
    public static void clickGroupChat(Fragment fragment) {
        if (BuildConfigHelper.fGroupType() && !GroupMarkHelper.onlyCommonGroup()) {
            GroupTypeActivity.start(fragment.getActivity(), true);
            if (fragment instanceof GroupFragment) {
                Bundle params = new Bundle();
                params.putString("module_name1", "通讯录");
                params.putString("module_name2", "我的群组");
                params.putString("page_name", "我的群组");
                params.putString("element_id", "click_button_creategroup");
                params.putString("element_content", "创建群组");
                params.putString("unique_id", "20000041");
                params.putString("page_eng_name", "page_mygroup");
                AnalyticsTracker.track("user_behavior_event", params);
            }
            return;
        }
        Intent intent = ChooseActivity.intent(fragment.getActivity())
                .actionType(SelectActionType.CREATE_GROUP)
                .supportCustomerTitle(true)
                .minSelectedCount(2)
                .forceMulti(true)
                .get();
        // When a common group type exists, its name, type and id are passed as extras so the
        // chooser creates that kind of group. Without one, the chooser starts with no group-type
        // extras.
        GroupTypeInfo groupTypeInfo = GroupMarkHelper.commonGroupTypeInfo();
        if (groupTypeInfo != null) {
            intent.putExtra("group_title", fragment.getString(R.string.p_session_group_type_create_text, (groupTypeInfo.getName())));
            intent.putExtra("group_business_type", groupTypeInfo.getType());
            intent.putExtra("group_type_id", groupTypeInfo.getId());
        }
        fragment.startActivity(intent);
    }

    /**
     * The entry event depends on the host: one event for the session tab, another for the contacts
     * fragment, and none for any other fragment. The scanner is opened from doOnTerminate after
     * the permission request ends. That step checks the camera permission again itself instead of
     * using the emitted value. subscribe only shows a toast when the permission was refused.
     */
    public static void clickScan(Fragment fragment) {
        if (fragment instanceof V5SessionTabFragment) {
            AnalyticsTracker.track("message_enter_scan", null);
        } else if (fragment instanceof ContactsFragment) {
            AnalyticsTracker.track("contacts_enter_scan", null);
        }
        new RxPermissions(fragment.getActivity())
                .request(Manifest.permission.CAMERA)
                .doOnTerminate(() -> {
                    //扫码
                    if (!AppUtil.hasCameraPermission(fragment.getActivity())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), CaptureActivity.class);
                    fragment.startActivity(intent);
                })
                .subscribe(granted -> {
                    if (!granted) {
                        ToastUtils.showShort(fragment.getActivity(), R.string.permission_camera_failed);
                    }
                });
    }

    @McAspect
    public static void clickVideoAudio(Activity context) {

    }

    public static void clickGroupAssistant(Activity context) {

    }

    public static void clickPrivateGroup(Activity context) {
        context.startActivity(new Intent(context, PrivateGroupActivity.class));
    }

    public static void clickSearchGroup(Activity context) {
        V5SearchActivity.searchRemoteGroup(context);
    }

    /**
     * Tracks the entry event before starting the activity, so the event is recorded even if the
     * start fails.
     */
    public static void clickCreateDepartGroup(Activity context) {
        AnalyticsTracker.track("message_enter_creatDepartmentalGroup", null);
        context.startActivity(new Intent(context, DepartGroupActivity.class));
    }

    @McAspect
    public static void clickCreateZoom(Activity context) {

    }

    /**
     * Opens a chat whose session id puts the current user's uid on both sides of the build's
     * delimiter. For example, uid "u1" with delimiter "#" gives "u1#u1", a conversation with
     * oneself. The fixed appkey marks it as the file-transfer chat.
     */
    public static void clickMyPc(Fragment fragment) {
        if (fragment instanceof V5SessionTabFragment) {
            AnalyticsTracker.track("message_enter_fileTransfer", null);
        } else if (fragment instanceof ContactsFragment) {
            AnalyticsTracker.track("contacts_enter_fileTransfer", null);
        }
        String sid = ConnectApplication.getInstance().getLastUid() + BuildConfigHelper.sidDelimiter() + ConnectApplication.getInstance().getLastUid();
        V5ChatActivity.intent(fragment.getContext())
                .sid(sid)
                .name(fragment.getActivity().getString(R.string.p_contacts_file_transfer))
                .uid(ConnectApplication.getInstance().getLastUid())
                .appkey("FILE_TRANSFER_APPKEY")
                .start();
    }

    /**
     * Order is fixed: group chat, scan, file transfer, each added only when its check passes. The
     * adapter picks top and bottom backgrounds by position, so this order also decides the row
     * styling. All checks failing gives an empty list.
     */
    public static List<SessionShortcutType> getContactsActionList() {
        List<SessionShortcutType> actionList = new ArrayList<>();
        if (UserAppAccess.hasGroupAccess()) {
            //是否有群权限
            actionList.add(SessionShortcutType.GROUP_CHAT);
        }
        if (DifferentBean.getInstance().showScan() && UserAppAccess.hasIM_SCAN_CODE()) {
            actionList.add(SessionShortcutType.SCAN);
        }
        if (UserAppAccess.showMyPc()) {
            actionList.add(SessionShortcutType.FILE_TRAN);
        }
        return actionList;
    }

    /**
     * Passed to the web page launcher by the JOIN_ZOOM_VIDEO branch in show.
     */
    public static final String IDENTIFIER = "com.branoro.entryMeeting";

    /**
     * Same first three entries and checks as the contacts list, plus ZOOM_VIDEO and
     * JOIN_ZOOM_VIDEO. Those two are added together, only when both the build switch and the
     * meeting access are on.
     */
    public static List<SessionShortcutType> getSessionActionList() {
        List<SessionShortcutType> actionList = new ArrayList<>();
        if (UserAppAccess.hasGroupAccess()) {
            //是否有群权限
            actionList.add(SessionShortcutType.GROUP_CHAT);
        }
        if (UserAppAccess.hasIM_SCAN_CODE()) {
            if (DifferentBean.getInstance().showScan()) {
                actionList.add(SessionShortcutType.SCAN);
            }
        }
        if (UserAppAccess.showMyPc()) {
            actionList.add(SessionShortcutType.FILE_TRAN);
        }
        if (BuildConfigHelper.fZoom() && UserAppAccess.hasIM_UMEET_MEETING()) {
            actionList.add(SessionShortcutType.ZOOM_VIDEO);
            actionList.add(SessionShortcutType.JOIN_ZOOM_VIDEO);
        }
        return actionList;
    }

    @McAspect
    public static SessionShortcutType searchGroup() {
        return SessionShortcutType.SEARCH_GROUP;
    }

    /**
     * onViewShow fires once per show call that gets past the activity check; onViewDismiss fires
     * on each popup dismissal.
     */
    public interface ViewListener {
        void onViewShow();

        void onViewDismiss();
    }

}
