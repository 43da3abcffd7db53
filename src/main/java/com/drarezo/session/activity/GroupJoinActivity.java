/*
 * Shows one group and lets the current user either open its chat or apply to join it. onCreate
 * reads sid and name from the extras written by start(), registers a listener that opens the chat
 * and finishes when a join event for this sid arrives, and then calls getTeamInfo. getTeamInfo
 * checks membership remotely, shows either the chat button or the apply button, loads the team,
 * and fills the header, the join-mode tips and the click listeners. The teamInfo and isGroupMember
 * fields it sets are read later by clickApply, onClick and jumpToChatActivity. Tapping the chat
 * button re-checks membership and then either opens the chat or falls back to clickApply.
 */
package com.drarezo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ErrorTipBean;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;
import com.branoro.utils.DepartGroupMarkHelper;
import com.branoro.utils.OrgUtils;

import app.im.managers.GroupManagerProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * if user not in the team show this
 */
public class GroupJoinActivity extends McBaseActivity implements View.OnClickListener {

    /**
     * These views are assigned by ButterKnife.bind in onCreate, and every UI step below assumes
     * that binding has already run.
     */
    @BindView(R.id.img_group_head)
    public ImageView groupHeadIv;
    @BindView(R.id.tv_group_name)
    public TextView groupNameTv;
    @BindView(R.id.start_to_groupchat)
    public TextView startToGroupchatBtn;
    @BindView(R.id.quit_or_apply)
    public TextView quitOrApplyBtn;
    @BindView(R.id.tv_depart_group_tip)
    public TextView departGroupTip;
    /**
     * The group ID from the "sid" extra, used as the team ID in every lookup, in the apply call
     * and when matching join events.
     */
    public String sid;
    /**
     * The "name" extra is used only as the header text when the team cannot be loaded.
     */
    public String name;
    //群组信息
    public TeamInfo teamInfo;
    //当前用户是否在群聊中
    public boolean isGroupMember = false;
    /**
     * Shows the join-mode hint; for needVerify and rejectAll groups it is visible only to
     * non-members.
     */
    @BindView(R.id.tv_group_tips)
    public TextView tvGroupTips;

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_apply_to_add_group;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    /**
     * The extra keys "sid" and "name" must match the keys onCreate reads back.
     */
    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, GroupJoinActivity.class);
        intent.putExtra("sid", groupId);
        intent.putExtra("name", groupName);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        // Binding must happen before getTeamInfo, whose callbacks write to the bound views.
        ButterKnife.bind(this);
        sid = getIntent().getStringExtra("sid");
        name = getIntent().getStringExtra("name");

        MIMClient.registerListener(getLifecycle(), new TeamListener() {
            @Override
            public void p2pJoined(TeamInfo team, IMMessage message) {
                // Join events for other teams are ignored, so only a join of this sid navigates
                // away.
                if (team != null && TextUtils.equals(sid, team.getTeam_id())) {
                    ToastUtils.showShort(getContext(), R.string.mc_join_group_success);
                    V5ChatActivity.intent(GroupJoinActivity.this).sid(team.getTeam_id()).name(team.getName()).uid(team.getTeam_id()).appkey(team.getApp_key()).start();
                    // Finishing removes the join screen, so going back from the chat does not
                    // return to it.
                    finish();
                }
            }
        });

        getTeamInfo();
    }

    /**
     * Runs the whole lookup as one Rx chain. The membership check and the team fetch run on the io
     * scheduler, and the view updates run on the main thread in between and at the end.
     */
    private void getTeamInfo() {
        // Emits true when the remote getMember call returns a non-null member for the current uid
        // and appKey, and false when it returns null.
        Observable.fromCallable(() -> {
            //判断当前用户是不是群聊成员
            return GroupManagerProvider.getInstance().getMember(sid, MucSdk.uid(), MucSdk.appKey(), DataFetchType.REMOTE) != null;
        })
                // a failed lookup counts as not being a member
                .onErrorResumeNext(new Observable<Boolean>() {
                    // Substitutes a single false value, so a failed membership call takes the
                    // non-member path: the apply button is shown and the team is fetched remotely.
                    @Override
                    public void subscribeActual(Observer<? super Boolean> observer) {
                        observer.onNext(false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(isShowChatBtn -> {
                    // Stored for the join-mode switch below, which hides the tips from members.
                    isGroupMember = isShowChatBtn;
                    if (isShowChatBtn) {
                        startToGroupchatBtn.setVisibility(View.VISIBLE);
                        quitOrApplyBtn.setVisibility(View.GONE);
                    } else {
                        quitOrApplyBtn.setVisibility(View.VISIBLE);
                        startToGroupchatBtn.setVisibility(View.GONE);
                    }
                })
                .observeOn(Schedulers.io())
                .map(isShowChatBtn -> {
                    // Members read the LOCAL team copy and non-members fetch it REMOTE.
                    if (isShowChatBtn) {
                        return GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.LOCAL, false);
                    }
                    return GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.REMOTE, false);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(template -> {
                    // Dismisses the progress UI; both error callbacks below do the same.
                    hideTipsDialog();
                    // A null result is replaced by a TeamInfo carrying only sid, so the head
                    // loader and the header still have an object to work with.
                    if (null == template) {
                        template = new TeamInfo();
                        template.setTeam_id(sid);
                    }
                    teamInfo = template;
                    GlideUtil.loadGroupHead(groupHeadIv, template);
                    // The header is the name, two spaces, then the member count in parentheses,
                    // for example "Sales  (12)".
                    groupNameTv.setText(template.getName() + "  (" + template.getMember_num() + ")");
                    // For a depart group the apply button is disabled and greyed, and the depart
                    // tip appears only if the apply button is the visible one, that is, for a
                    // non-member.
                    if (template.isDepartGroup()) {
                        DepartGroupMarkHelper.setDepartMark(groupNameTv);
                        quitOrApplyBtn.setEnabled(false);
                        quitOrApplyBtn.setTextColor(ContextCompat.getColor(this, R.color.p_contacts_choose_search_confirm));
                        if (quitOrApplyBtn.getVisibility() == View.VISIBLE) {
                            departGroupTip.setVisibility(View.VISIBLE);
                        }
                    }
                    switch (template.getJoin_mode()) {
                        // The apply button gets a click listener only in the noVerify and
                        // needVerify cases.
                        case "noVerify":
                            tvGroupTips.setVisibility(View.GONE);
                            quitOrApplyBtn.setOnClickListener(GroupJoinActivity.this);
                            break;
                        case "needVerify":
                            quitOrApplyBtn.setOnClickListener(GroupJoinActivity.this);
                            tvGroupTips.setVisibility(isGroupMember ? View.GONE : View.VISIBLE);
                            tvGroupTips.setText(R.string.p_session_need_verify_join_group_tips);
                            break;
                        // No listener is set here, so in rejectAll mode tapping the apply button
                        // does nothing; the button is only restyled.
                        case "rejectAll":
                            tvGroupTips.setVisibility(isGroupMember ? View.GONE : View.VISIBLE);
                            tvGroupTips.setText(R.string.p_session_reject_all_join_group_tips);
                            quitOrApplyBtn.setTextColor(ContextCompat.getColor(this, R.color.p_contacts_choose_search_confirm));
                            quitOrApplyBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.p_app_choose_sure_btn_bg));
                            break;
                        default:
                            break;
                    }
                    // The chat button listener is attached whatever the join mode, but only on
                    // this success path.
                    startToGroupchatBtn.setOnClickListener(GroupJoinActivity.this);
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        hideTipsDialog();
                        // For code 19005 the header is left unchanged, and the apply button is
                        // restyled and labelled with p_session_group_dismissed_tip.
                        if (TextUtils.equals(errorCode, "19005")) {
                            quitOrApplyBtn.setTextColor(ContextCompat.getColor(GroupJoinActivity.this, R.color.p_contacts_choose_search_confirm));
                            quitOrApplyBtn.setBackgroundColor(ContextCompat.getColor(GroupJoinActivity.this, R.color.p_app_choose_sure_btn_bg));
                            quitOrApplyBtn.setText(R.string.p_session_group_dismissed_tip);
                        } else {
                            TeamInfo template = new TeamInfo();
                            template.setTeam_id(sid);
                            GlideUtil.loadGroupHead(groupHeadIv, template);
                            groupNameTv.setText(name);
                            ToastUtils.showShort(getContext(), R.string.found_network_error);
                        }
                    }

                    @Override
                    public void onOtherError(Throwable throwable) {
                        super.onOtherError(throwable);
                        hideTipsDialog();
                        TeamInfo template = new TeamInfo();
                        template.setTeam_id(sid);
                        GlideUtil.loadGroupHead(groupHeadIv, template);
                        groupNameTv.setText(name);
                        quitOrApplyBtn.setText(R.string.p_session_group_dismissed_tip);
                        quitOrApplyBtn.setTextColor(ContextCompat.getColor(GroupJoinActivity.this, R.color.p_contacts_choose_search_confirm));
                        quitOrApplyBtn.setBackgroundColor(ContextCompat.getColor(GroupJoinActivity.this, R.color.p_app_choose_sure_btn_bg));
                    }
                });
    }

    /**
     * Does nothing until teamInfo is set. The noVerify and needVerify modes send an apply request,
     * and rejectAll only updates the UI without contacting the server.
     */
    public void clickApply() {
        if (teamInfo != null) {
            switch (teamInfo.getJoin_mode()) {
                case "noVerify":
                case "needVerify":
                    showLoading(false);
                    Observable.fromCallable(() -> {
                        // Applies with the user's display name chosen by OrgUtils.getShowName from
                        // the current user's name and English name, the current uid, and an empty
                        // last argument.
                        return GroupManagerProvider.getInstance().apply(sid,
                                OrgUtils.getShowName(MucSdk.curUserInfo().getName(), MucSdk.curUserInfo().getNameEn()),
                                MucSdk.uid(), "");
                    }).subscribeOn(AppUtil.chatPool())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .doFinally(this::hideTipsDialog)
                            .subscribe((teamId) -> {
                                // teamInfo is read again when the result arrives, because onClick
                                // may have replaced it. Only a needVerify group whose ID matches
                                // the returned teamId shows the waiting toast and finishes; a
                                // noVerify success does nothing in this callback.
                                if (teamInfo != null && TextUtils.equals(teamInfo.getJoin_mode(), "needVerify") && TextUtils.equals(teamInfo.getTeam_id(), teamId)) {
                                    ToastUtils.showShort(getContext(), R.string.mc_join_group_wait_checking);
                                    finish();
                                }

                            }, new ImExceptionConsumer() {
                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    // Code 19005 shows the dismissed toast and closes the screen,
                                    // while any other code only shows a toast and leaves the user
                                    // here; both cases are logged.
                                    if (TextUtils.equals(errorCode, "19005")) {
                                        ToastUtils.showShort(getContext(), R.string.p_session_group_has_dismiss);
                                        finish();
                                    } else {
                                        ToastUtils.showShort(getContext(), R.string.p_session_no_join_group_tips);
                                    }
                                    MLog.e(ErrorTipBean.getErrorMsg(getContext(), errorCode, errorMsg));
                                }
                            });
                    break;
                case "rejectAll":
                    tvGroupTips.setVisibility(View.VISIBLE);
                    tvGroupTips.setText(R.string.p_session_reject_all_join_group_tips);
                    // The apply button's own label is replaced with the reject-all tip text.
                    quitOrApplyBtn.setText(R.string.p_session_reject_all_join_group_tips);
                    quitOrApplyBtn.setTextColor(ContextCompat.getColor(this, R.color.p_contacts_choose_search_confirm));
                    quitOrApplyBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.p_app_choose_sure_btn_bg));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Expects teamInfo to be set. The team ID is passed as sid and as uid.
     */
    public void jumpToChatActivity() {
        V5ChatActivity.intent(this).sid(teamInfo.getTeam_id()).name(teamInfo.getName()).uid(teamInfo.getTeam_id()).appkey(teamInfo.getApp_key()).start();
    }

    @Override
    public void onClick(View view) {
        // The chat button goes through a remote membership check first, and the apply button goes
        // straight to clickApply.
        switch (view.getId()) {
            case R.id.start_to_groupchat:
                Observable.fromCallable(() -> {
                    // Fetches the member response remotely so the success flag and error code can
                    // be examined.
                    return GroupManagerProvider.getInstance().getMemberResponse(sid, DataFetchType.REMOTE, false);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // Code 19005 shows the dismissed toast and finishes.
                            if (!response.isSuccess() && TextUtils.equals("19005", response.getErrorCode())) {//群已解散
                                ToastUtils.showShort(getContext(), R.string.p_session_group_has_dismiss);
                                finish();
                            } else if (!response.isSuccess() && TextUtils.equals("19006", response.getErrorCode())) {//不是群成员
                                Observable.fromCallable(() -> {
                                    return GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.REMOTE, false);
                                })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(teamInfoResp -> {
                                            if (teamInfoResp != null) {
                                                teamInfo = teamInfoResp;
                                                if (TextUtils.equals(teamInfoResp.getJoin_mode(), "rejectAll")) {
                                                    ToastUtils.showShort(getContext(), R.string.p_session_reject_all_join_group_tips);
                                                    finish();
                                                }
                                            }
                                            clickApply();
                                        }, throwable -> {
                                            ToastUtils.showShort(getContext(), R.string.p_session_no_join_group_tips);
                                        });
                            } else {//是群成员，进入群组
                                jumpToChatActivity();
                            }
                        }, throwable -> {
                            jumpToChatActivity();
                        });
                break;
            // This listener is attached only in the noVerify and needVerify cases, or by the chat
            // button path through clickApply.
            case R.id.quit_or_apply:
                clickApply();
                break;
            default:
                break;
        }
    }
}
