/*
 * Edits the name of one group, chosen by the "sid" extra. onCreate binds the text field, reads the
 * configured length limit, adds a watcher that cuts longer input, registers team listeners that
 * close the screen, and then loads the group's TeamInfo into the field. The save item trims the
 * text, rejects an empty name, skips an unchanged one, and, when the client is logged in, writes
 * the new name to the group and to the session list. Back and save presses are also sent as
 * analytics events.
 */
package com.drarezo.session.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.GroupManagerProvider;
import app.ui.binding.ToastBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class GroupNameActivity extends McBaseActivity {

    public static final String SID_EXTRA = "sid";

    @BindView(R.id.group_name_et)
    public TextInputEditText groupNameET;
    /**
     * Set by refreshGroupUI; save reads it, so saving depends on the group load having finished.
     */
    public TeamInfo teamInfo;
    public String sid;
    /**
     * Maximum name length in characters; the watcher and refreshGroupUI both cut text to it.
     */
    public int etInputMaxLength;

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_edit_group_name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name);
        ButterKnife.bind(this);
        sid = getIntent().getStringExtra(SID_EXTRA);
        // Read before the watcher is added and before the group loads, since both use it.
        etInputMaxLength = GroupMarkHelper.getConfigGroupNameLength();
        groupNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // Example with a limit of 20: pasting text that makes 25 characters keeps the
                    // first 20 and puts the cursor at the end. setText fires this callback again
                    // with length 20, which fails the check, so it does not loop.
                    if (s.length() > etInputMaxLength) {
                        groupNameET.setText(s.subSequence(0, etInputMaxLength));
                        groupNameET.setSelection(etInputMaxLength);
                        Toast toast = new Toast(getApplicationContext());
                        ToastBinding customToastBinding = ToastBinding.inflate(LayoutInflater.from(getApplicationContext()));
                        customToastBinding.getRoot().setText(getString(R.string.p_session_group_name_length_exceed));
                        toast.setView(customToastBinding.getRoot());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Any info change for this group closes the screen, not only a rename.
        MIMClient.listener(new TeamListener() {
            @Override
            public void dismissed(String s, String s1, String sid, String s2) {
                if (TextUtils.equals(sid, GroupNameActivity.this.sid)) {
                    finish();
                }
            }

            @Override
            public void infoChange(TeamInfo teamInfo) {
                if (teamInfo != null) {
                    if (TextUtils.equals(teamInfo.getTeam_id(), GroupNameActivity.this.sid)) {
                        finish();
                    }
                }
            }

            @Override
            public void quit(String sid, String quiter, String operator, String nickName) {
                if (TextUtils.equals(GroupNameActivity.this.sid, sid) && TextUtils.equals(quiter, MIMClient.getUsername())) {
                    finish();
                }
            }
        }).lifecycle(this.getLifecycle()).register();
        getGroupInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_setting_name, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the cancel event is sent while the activity is
        // finishing.
        report("群名称", "click_button_groupname", "10000264", "取消");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_group_setting_save) {
            // Saves and reports, then returns the base class's result for the item.
            save(teamInfo);
            report("群名称", "click_button_groupname", "10000264", "确定");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean b = super.onPrepareOptionsMenu(menu);
        // Posted so the save action's view exists in the toolbar before its color is set.
        getToolbar().post(() -> {
            TextView view = getToolbar().findViewById(R.id.action_group_setting_save);
            if (view != null) {
                view.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), com.exmidea.R.color.A04));
            }
        });
        return b;
    }

    /**
     * 清除群名称
     */
    public void onClear(View view) {
        // Empty text skips the watcher's length check.
        groupNameET.setText("");
    }

    private void getGroupInfo() {
        // No subscribeOn is given, so getTeam runs on the subscribing thread, here the main
        // thread, and the result is handled on the main thread too.
        Observable.just(sid)
                .map(sid -> GroupManagerProvider.getInstance().getTeam(sid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(teamInfo -> refreshGroupUI(teamInfo));
    }

    private void refreshGroupUI(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
        // A null name becomes empty. A name longer than the limit is cut: with a limit of 20, a
        // 30-character name shows its first 20.
        String name = teamInfo.getName();
        if (name == null) {
            name = "";
        }
        if (name.length() > etInputMaxLength) {
            name = name.substring(0, etInputMaxLength);
        }
        groupNameET.setText(name);
        groupNameET.setSelection(Math.min(name.length(), etInputMaxLength));
    }

    /**
     * Fixed module and page keys are combined with the element id, content and unique id; ext_info
     * is added only when extra is non-empty.
     */
    private void report(String content, String elementId, String uniqueId, String extra) {
        Bundle eventData = new Bundle();
        eventData.putString("module_name1", "消息");
        eventData.putString("module_name2", "群聊右上角组件");
        eventData.putString("module_name3", "群设置");
        eventData.putString("module_name4", "群信息");
        eventData.putString("page_name", "群信息");
        eventData.putString("page_eng_name", "page_groupmessage");
        eventData.putString("element_id", elementId);
        eventData.putString("element_content", content);
        if (!TextUtils.isEmpty(extra)) {
            eventData.putString("ext_info", extra);
        }
        eventData.putString("unique_id", uniqueId);
        AnalyticsTracker.track("user_behavior_event", eventData);
    }

    private void save(TeamInfo teamInfo) {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = groupNameET.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getContext(), R.string.p_session_group_edit_input_name);
            return;
        }
        // An unchanged name sends nothing and shows no message.
        if (TextUtils.equals(teamInfo.getName(), name)) {
            return;
        }
        // When the client status is not LOGIN_SUCCESS, the filter shows the network toast and
        // drops the item, so nothing is updated.
        Observable.just(teamInfo).filter(team -> {
            //不在线提示网
            if (!(MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS)) {
                ToastUtils.showShort(getContext(), R.string.mc_tip_net_unavailable);
                return false;
            }
            return true;
        }).doOnNext(teamMember -> {
            // teamMember is the same object as teamInfo, so updateTeamInfo receives the new name;
            // the session list then takes the same name.
            teamInfo.setName(name);
            GroupManagerProvider.getInstance().updateTeamInfo(teamMember, MIMClient.getUsername());
            V5SessionBean.getInstance().updateSessionNameBySid(sid, teamInfo.getName());
        }).subscribe();
    }
}
