/*
 * Shows one group's name, ID and avatar, loading them for the session ID passed in the launching
 * intent and redrawing them when a team listener reports a change to that group. The screen closes
 * itself when the current user leaves the group or the group is dismissed. Tapping the avatar
 * opens a photo picker with two paths: saving the current avatar to the gallery after a storage
 * permission request, or, through onActivityResult, uploading a chosen photo and setting it as the
 * group head. Other taps open the name, bulletin and QR code screens, and each tap is sent as an
 * analytics event through report.
 */
package com.drarezo.session.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.log.MLog;
import com.drarezo.me.bean.PhotoPickerHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.mmp2.R;
import com.branoro.utils.GalleryUtil;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.GroupManagerProvider;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;

public class GroupInfoActivity extends McBaseActivity {

    public static final String SID_EXTRA = "sid";
    public static final String MEMBER_EXTRA = "member";
    /**
     * Group session ID read from SID_EXTRA; used to look up the team, to filter listener events
     * and as the extra for child screens. Stays null if the extra is absent.
     */
    public String sid;
    /**
     * Read from MEMBER_EXTRA; here it only decides whether the bulletin screen may be opened.
     */
    public Member member;
    @BindView(R.id.group_info_name_tv)
    public AppCompatTextView nameTV;
    @BindView(R.id.group_info_id)
    public AppCompatTextView idTV;
    @BindView(R.id.group_info_icon)
    public AppCompatImageView incoIV;

    /**
     * Last TeamInfo shown, set only in refreshGroupUI; null until the first lookup or a matching
     * change event arrives, which is why clickGroupName and clickGroupQrcode check it.
     */
    public TeamInfo teamInfo;

    /**
     * Created at the end of onCreate and shared by clickGroupIcon, which shows the picker, and
     * onActivityResult, which receives its result.
     */
    public PhotoPickerHelper photoPickerHelper;

    /**
     * Maps sid to a TeamInfo through GroupManagerProvider and delivers it on the main thread to
     * refreshGroupUI. No subscribeOn is set, so the lookup itself runs on the thread that
     * subscribes, which here is onCreate's.
     */
    private void getGroupInfo() {
        Observable.just(sid).map(new Function<String, TeamInfo>() {
            @Override
            public TeamInfo apply(String s) throws Exception {
                return GroupManagerProvider.getInstance().getTeam(s);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TeamInfo>() {
            @Override
            public void accept(TeamInfo teamInfo) {
                refreshGroupUI(teamInfo);
            }
        });
    }

    /**
     * Stores the team first so later taps see the newest data. The avatar is loaded only when
     * getTopAppkey is non-null; otherwise the icon keeps what it already showed.
     */
    private void refreshGroupUI(TeamInfo team) {
        teamInfo = team;
        nameTV.setText(team.getName());
        idTV.setText(team.getTeam_id());
        if (team.getTopAppkey() != null){
            GlideUtil.loadGroupHead(incoIV, team);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout;
        // refreshGroupUI writes to them.
        ButterKnife.bind(this);

        // Both extras are optional; a missing one leaves its field null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SID_EXTRA)) {
                sid = extras.getString(SID_EXTRA);
            }
            if (extras.containsKey(MEMBER_EXTRA)) {
                member = (Member) extras.getSerializable(MEMBER_EXTRA);
            }
        }
        disableToolbarElevation();
        // Runs after the extras are read because the lookup needs sid.
        getGroupInfo();

        // quit closes the screen only when the account leaving is the current user and the group
        // is this one; other members leaving are ignored.
        MIMClient.listener(new TeamListener() {
            @Override
            public void quit(String sid, String accid, String operator, String nickName) {
                // The parameter sid shadows the field, so the field is reached through
                // GroupInfoActivity.this.
                if (TextUtils.equals(GroupInfoActivity.this.sid, sid) && TextUtils.equals(accid, MIMClient.getUsername())) {
                    finish();
                }
            }

            @Override
            public void dismissed(String owner, String ownerAppKey, String target, String sname) {
                // For dismissal the group ID arrives as target and is compared with the sid field.
                if (TextUtils.equals(target, sid)) {
                    finish();
                }
            }

            @Override
            public void infoChange(final TeamInfo team) {
                // A null team or a change for another group is ignored.
                if (team != null && TextUtils.equals(team.getTeam_id(), sid)) {
                    refreshGroupUI(team);
                }
            }
        }).lifecycle(getLifecycle()).register();
        photoPickerHelper = PhotoPickerHelper.newInstance(getContext(), true);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_edit_info;
    }

    public void clickGroupBulletin(View view) {
        // Forwards all of this intent's extras, so GroupBulletinActivity receives the same sid and
        // member.
        if (member != null) {// 进入群公告
            Intent bulletinIntent = new Intent(getContext(), GroupBulletinActivity.class);
            bulletinIntent.putExtras(getIntent());
            startActivity(bulletinIntent);
        }
    }



    @SuppressLint("MissingPermission")
    public void clickGroupIcon(View view) {
        report("群头像", "click_button_grouphead", "10000265", "");
        // showPicker gets two callbacks: the first runs the save-avatar flow, the second reports
        // the picker's info string as ext_info. The save flow requests WRITE_EXTERNAL_STORAGE,
        // then downloads the group avatar through Glide and copies it into the gallery. A denial
        // or an empty gallery path becomes an error that is only logged.
        photoPickerHelper.showPicker(this, null, () -> new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(Schedulers.io())
                .concatMap(b -> {
                    if (b) {
                        // The blocking submit().get() runs after observeOn(Schedulers.io()), so it
                        // is off the main thread.
                        File file = GlideApp.with(getContext()).download(McUri.toGroupUri(teamInfo).build()).submit().get();
                        String path = GalleryUtil.saveImageToGallery(getContext(), file.getAbsolutePath());
                        if (!TextUtils.isEmpty(path)) {
                            return Observable.just(path);
                        } else {
                            return Observable.error(new Exception("Download image failed"));
                        }
                    } else {
                        return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permission denied"));
                    }
                })
                .compose(bindToLifecycle())
                .subscribe(
                        path -> {
                            ToastUtils.showShort(getContext(), R.string.p_session_group_setting_save_success);
                        },
                        throwable -> {
                            MLog.e(throwable);
                        }
                ), info -> report("群头像", "click_button_grouphead", "10000265", info));
    }

    /**
     * Uploads the local photo for sid, then passes the URL the upload emits to updateTeamHead with
     * the current user as operator. Upload errors are only logged.
     */
    private void uploadGroupHead(String url) {
        GroupManagerProvider.getInstance()
                .uploadHead(sid, url)
                .compose(bindToLifecycle())
                .subscribe(url1
                        -> GroupManagerProvider.getInstance().updateTeamHead(sid, url1, MIMClient.getUsername())
                        , MLog::e);
    }

    public void clickGroupID(View view) {
    }

    public void clickGroupName(View view) {
        // department groups cannot be renamed
        if(teamInfo != null && teamInfo.isDepartGroup()){
            return;
        }
        Intent intent = new Intent(getContext(), GroupNameActivity.class);
        intent.putExtra(SID_EXTRA, sid);
        startActivity(intent);
        report("群名称", "click_button_groupname", "10000264", "");
    }

    public void clickGroupQrcode(View view) {
        // Does nothing until teamInfo has loaded, since the QR screen is given its name, head info
        // and the whole team object.
        if (null != teamInfo) {
            Intent intent = new Intent(getContext(), GroupQrCodeActivity.class);
            intent.putExtra(SID_EXTRA, sid);
            intent.putExtra("from", "groupInfo");
            intent.putExtra("nameStr", teamInfo.getName());
            intent.putExtra("headInfo", teamInfo.getHeadinfo());
            intent.putExtra("teamInfo", (Serializable) teamInfo);
            startActivity(intent);
            report("群二维码", "click_button_groupcode", "10000266", "");
        }
    }

    /**
     * Builds a fixed bundle naming this page and its module path, then adds the tapped element's
     * ID, label and unique ID under the event user_behavior_event. ext_info is added only for a
     * non-empty message; for example, the QR tap sends element_id click_button_groupcode and
     * unique_id 10000266 with no ext_info.
     */
    private void report(String className, String eventId, String pageId, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "群聊右上角组件");
        bundle.putString("module_name3", "群设置");
        bundle.putString("module_name4", "群信息");
        bundle.putString("page_name", "群信息");
        bundle.putString("page_eng_name", "page_groupmessage");
        bundle.putString("element_id", eventId);
        bundle.putString("element_content", className);
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("ext_info", message);
        }
        bundle.putString("unique_id", pageId);
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper decides whether the result belongs to the picker; the callback gets a local
        // photo path, which is uploaded as the new group head.
        photoPickerHelper.onActivityResult(this, requestCode, resultCode, data, photoPath -> {
            uploadGroupHead(photoPath);
        });
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }
}
