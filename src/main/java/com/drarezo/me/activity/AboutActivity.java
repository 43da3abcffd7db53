package com.drarezo.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.dev.uikit.bean.DevFeedbackHepler;
import com.drarezo.main.AppCheckUpdateCallback;
import com.drarezo.main.AppUpdateTask;
import com.drarezo.mam.MamSdk;
import com.drarezo.start.activity.GuidePageActivity;
import com.drarezo.util.AppUtils;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.BuglyBean;
import com.branoro.common.sdk.util.URL;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;

import app.eventbus.analytics.AnalyticsTracker;
import app.ui.binding.SettingAboutBinding;

import java.util.Calendar;
import java.util.Locale;

public class AboutActivity extends McBaseActivity {
    public SettingAboutBinding mBinding;


    @Override
    public int getActionBarTitle() {
        return R.string.p_me_about_title;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = SettingAboutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mBinding.name.setText(AppUtils.getAppName(this));
        // The fixed string from getAppVersion is formatted into the resource text here. The fuller
        // version and build details appear only as a toast when this line is tapped.
        mBinding.version.setText(getString(R.string.p_me_about_version, getAppVersion()));
        mBinding.version.setOnClickListener(v -> {
            String buglyVersion = BuglyBean.getPatchVersion();
            // The patch is appended only when one is reported. For example, build 42 with patch
            // "3" gives "42 patch:3", while an empty patch gives just "42".
            String build = TextUtils.isEmpty(buglyVersion) ? String.valueOf(URL.APP_BUILD) : URL.APP_BUILD + " patch:" + buglyVersion;
            ToastUtils.showShort(v.getContext(), String.format(Locale.getDefault(), "Version: %s, build: %s", URL.APP_VERSION, build));
        });
        GlideUtil.loadFromResId(mBinding.icon, R.drawable.ic_launcher);
        checkForUpgrade();
        if (BuildConfigHelper.copyRight()) {
            mBinding.copyRight.setVisibility(View.GONE);
        } else {
            mBinding.copyRight.setText(getString(R.string.p_me_about_copy_right, Calendar.getInstance().get(Calendar.YEAR)));
        }
        // Attaches the feedback helper to the toolbar's title view, which is looked up by the
        // platform's text1 id.
        DevFeedbackHepler.newInstance().bindListener(this, getToolbar().findViewById(android.R.id.text1));

        mBinding.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickVersionUpdate();
                report("版本更新");
            }
        });
        mBinding.introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuidePageActivity.intent(AboutActivity.this.getActivity()).start();
            }
        });
        initPolicies();
    }

    private String getAppVersion() {
        return "6.0.0.230417001";
    }

    /**
     * Uses the version state already held by MamSdk when present, and sets both the subtitle text
     * and its colour. If no state is held yet, it starts an update check. In that check's callback
     * only the subtitle text is set, and it is cleared when there is no new version.
     */
    private void checkForUpgrade() {
        if (MamSdk.appVersion() != null) {
            if (MamSdk.appVersion().hasNewVersion()) {
                mBinding.update.setSubtitle(R.string.tips_version_update_top);
                mBinding.update.setSubtitleTextColor(Color.parseColor("#FF04A0EE"));
            } else {
                mBinding.update.setSubtitle(R.string.p_me_about_version_newest);
                mBinding.update.setSubtitleTextColor(ContextCompat.getColor(this, com.exmidea.R.color.M08));
            }
        } else {
            AppUpdateTask.Companion.checkUpdate(this, false, true, new AppCheckUpdateCallback() {
                @Override
                public void onSuccess(boolean hasNewVersion) {
                    if (hasNewVersion) {
                        mBinding.update.setSubtitle(R.string.tips_version_update_top);
                    } else {
                        mBinding.update.setSubtitle(null);
                    }
                }
            });
        }
    }

    /**
     * With a known new version, a toast is shown if the update task for it is already running,
     * otherwise the update dialog opens. With a known version and nothing new,
     * onlyShowUpdateDialog is used. With no version state yet, only the getting-new-version tip is
     * shown.
     */
    private void clickVersionUpdate() {
        if (MamSdk.appVersion() != null) {
            if (MamSdk.appVersion().hasNewVersion()) {
                if (AppUpdateTask.isTaskRunning(getContext(), MamSdk.appVersion())) {
                    ToastUtils.showShort(getContext(), R.string.p_main_background_update_tips);
                } else {
                    AppUpdateTask.showUpdateDialog(this);
                }
            } else {
                AppUpdateTask.onlyShowUpdateDialog(this);
            }
        } else {
            ToastUtils.showShort(getContext(), R.string.setting_about_getting_new_version_tips);
        }
    }


    // The work is done by the McAspect advice woven around this method
    @McAspect()
    private void initPolicies() {
    }


    /**
     * Sends a card_click event whose fixed module keys place it on this page. Only card_content
     * varies, and it carries the label passed by the caller.
     */
    private void report(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "我的频道");
        bundle.putString("sub_module", "设置");
        bundle.putString("detail_module", "关于");
        bundle.putString("page_name", "我的频道_设置_关于");
        bundle.putString("card_content", category);
        AnalyticsTracker.track("card_click", bundle);
    }

}
