/*
 * Shows the new-message notification settings: onCreate seeds the switches from the cached client
 * settings and routes all five switches to one onCheckedChanged. onResume sets the master notice
 * switch from both the stored preference and the system notification permission, then
 * enableResetView shows or hides the dependent rows. On Android O and later the sound and
 * vibration switches give way to rows that open the system channel settings. Turning notices on
 * without system permission opens a dialog that leads to system settings.
 */
package com.drarezo.me.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import butterknife.ButterKnife;

import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.notification.V5NotificationHelper;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.SettingBean;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;

import app.ui.me.binding.ActivitySettingMessageBinding;

public class SettingMessageActivity extends McBaseActivity implements CompoundButton.OnCheckedChangeListener {
    public ActivitySettingMessageBinding mBinding;
    @Override
    public int getActionBarTitle() {
        return R.string.setting_new_msg;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySettingMessageBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        ButterKnife.bind(this);
        CacheInfo cacheInfo = SettingBean.getInstance().getClientCache();
        // Without cached client settings, the show and harass switches default to checked.
        if (cacheInfo != null) {
            mBinding.messageShow.setChecked(cacheInfo.getPushPlain());
            mBinding.messageHarass.setChecked(cacheInfo.isSetMuteStartEndTime());

        } else {
            mBinding.messageShow.setChecked(true);
            mBinding.messageHarass.setChecked(true);
        }
        mBinding.messageVoice.setChecked(SettingBean.getInstance().isMessageVoiceEnableByCacheInfo());
        mBinding.messageVibration.setChecked(SettingBean.getInstance().isMessageVibrateEnableByCacheInfo());
        mBinding.messageNotice.setOnCheckedChangeListener(this);
        mBinding.messageShow.setOnCheckedChangeListener(this);
        mBinding.messageHarass.setOnCheckedChangeListener(this);
        mBinding.messageVoice.setOnCheckedChangeListener(this);
        mBinding.messageVibration.setOnCheckedChangeListener(this);
        // Channel rows do nothing below Android O, where notification channels do not exist, and
        // they are hidden there anyway.
        mBinding.messageChannel.setOnClickListener((view) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                V5NotificationHelper.getInstance(getContext()).openChannelSetting(V5NotificationHelper.getMsgChannelId(getContext()));
            }
        });

        mBinding.videoChannel.setOnClickListener((view) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                V5NotificationHelper.getInstance(getContext()).openChannelSetting(V5NotificationHelper.getVideoChannelId(getContext()));
            }
        });
    }

    /**
     * Shows or hides the show and harass rows with the master switch, then delegates the sound,
     * vibration and channel rows.
     */
    private void enableResetView(boolean enable) {
        if (enable) {
            mBinding.messageShow.setVisibility(View.VISIBLE);
            mBinding.messageHarass.setVisibility(View.VISIBLE);
        } else {
            mBinding.messageShow.setVisibility(View.GONE);
            mBinding.messageHarass.setVisibility(View.GONE);
        }
        setNotificationSettingVisible(enable);
        mBinding.videoChannel.setVisibility(View.GONE);
    }

    /**
     * With notices on, O and later show the two channel rows and hide the in-app sound and
     * vibration switches, since channels govern those there; below O it is the reverse; with
     * notices off all four are hidden.
     */
    private void setNotificationSettingVisible(boolean enable) {
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBinding.messageChannel.setVisibility(View.VISIBLE);
                mBinding.videoChannel.setVisibility(View.VISIBLE);
                mBinding.messageVoice.setVisibility(View.GONE);
                mBinding.messageVibration.setVisibility(View.GONE);
            } else {
                mBinding.messageChannel.setVisibility(View.GONE);
                mBinding.videoChannel.setVisibility(View.GONE);
                mBinding.messageVoice.setVisibility(View.VISIBLE);
                mBinding.messageVibration.setVisibility(View.VISIBLE);
            }
        } else {
            mBinding.messageChannel.setVisibility(View.GONE);
            mBinding.videoChannel.setVisibility(View.GONE);
            mBinding.messageVoice.setVisibility(View.GONE);
            mBinding.messageVibration.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on the id of the button's parent container rather than the button, so each
        // switch must sit inside a view carrying one of the *_option ids; an id matching none is
        // ignored.
        ViewParent parent = buttonView.getParent();
        int id = ((View) parent).getId();
        if (id == R.id.message_notice_option) {
            if (isChecked) {
                // 判断系统给app的设置是否通知
                SettingBean.getInstance().setMessageNotify(isChecked);
                // The preference is saved as on even when the system blocks notifications; in that
                // case the rows stay unchanged and the dialog asks the user to enable them.
                if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    enableResetView(isChecked);
                } else {
                    showNotificationSettingTips();
                }
            } else {
                // Turning off is saved and reflected in the rows only when the cache currently has
                // notices on; otherwise nothing changes.
                if (SettingBean.getInstance().isNotifyMessageEnableByCacheInfo()) {
                    SettingBean.getInstance().setMessageNotify(isChecked);
                    enableResetView(isChecked);
                }
            }
        } else if (id == R.id.message_show_option) {
            SettingBean.getInstance().setMessagePlain(isChecked);
        } else if (id == R.id.message_harass_option) {
            if (isChecked) {
                // Checking calls setMuteTime with no arguments; unchecking passes zero for both
                // start and end.
                SettingBean.getInstance().setMuteTime();
            } else {
                SettingBean.getInstance().setMuteTime(0, 0);
            }
        } else if (id == R.id.message_voice_option) {
            SettingBean.getInstance().setMessageVoice(isChecked);
        } else if (id == R.id.message_vibration_option) {
            SettingBean.getInstance().setMessageVibrate(isChecked);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts as on only when both the stored preference and the system permission allow
        // notifications, so revoking permission in system settings shows the switch off on return.
        boolean isEnable = SettingBean.getInstance().isNotifyMessageEnableByCacheInfo()
                && NotificationManagerCompat.from(this).areNotificationsEnabled();

        // The listener is already attached, so setChecked fires onCheckedChanged whenever the
        // state actually changes.
        mBinding.messageNotice.setChecked(isEnable);
        enableResetView(isEnable);
    }

    private void showNotificationSettingTips() {
        // Not cancelable, so the user must pick a button and the switch state gets resolved either
        // way.
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.mc_show_notification_disable_tips)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // O and later open the app's notification settings through the helper;
                        // older versions open the app details screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            V5NotificationHelper.getInstance(getContext()).openNotificationSetting();
                        } else {
                            AppUtil.startInstalledAppDetailsActivity(getActivity());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unchecking fires onCheckedChanged again with false, which runs the
                        // turn-off branch.
                        mBinding.messageNotice.setChecked(false);
                    }
                }).show();
    }
}
