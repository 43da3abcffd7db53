package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.branoro.mmp2.R;

/**
 * Account and security settings: a list of options, starting with the app lock. More options
 * are added by addCustomOption (SettingOptionAspect adds the server's "accountSecure" entries).
 */
public class AccountAndSafeActivity extends McBaseActivity {
    public LinearLayout optionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        optionLayout = new LinearLayout(this);
        optionLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(optionLayout);
        setContentView(scrollView);
        addOption(getString(R.string.setting_lock_all), v -> startActivity(new Intent(this, SettingLockActivity.class)
                .putExtra(SettingLockActivity.LOCK_TYPE, SettingLockActivity.TYPE_LOCK_ALL)));
        addCustomOption();
    }

    @StringRes
    @Override
    public int getActionBarTitle() {
        return R.string.account_and_safe;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    /** Options besides the app lock; none here without SettingOptionAspect. */
    public void addCustomOption() {
    }

    /** Adds a row named name that runs listener when tapped. */
    public void addOption(String name, View.OnClickListener listener) {
        TextView option = new TextView(this);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        option.setPadding(padding, padding, padding, padding);
        option.setGravity(Gravity.CENTER_VERTICAL);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setText(name);
        option.setOnClickListener(listener);
        optionLayout.addView(option, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
