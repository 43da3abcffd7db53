/*
 * Hosts the login screen. Callers build the launch Intent through IntentBuilder, which stores a
 * username and a password under the two extra keys. onCreate reads those extras back and places a
 * LoginFragment built from them into the login_layout container. The screen turns off the action
 * bar and swipe-back, turns on dark mode, and colours the status bar through StatusBarUtils.
 */
package com.drarezo.start.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.start.fragment.LoginFragment;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;
import com.branoro.utils.FragmentUtil;

import app.eventbus.util.StatusBarUtils;

public class LoginActivity extends McBaseActivity {
    /**
     * Extra keys written by IntentBuilder.user/password and read back in onCreate, so both sides
     * must use these constants rather than literal strings.
     */
    public final static String EXTRA_USERNAME = "user";
    public final static String EXTRA_USER_INPUT = "password";

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void setStatusBarColor(int color) {
        StatusBarUtils.setColor(this, color);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @McAspect
    public Fragment getLoginFragment(String user, String password) {
        return LoginFragment.newInstance(user, password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // getStringExtra returns null for an extra that was never put, so user and password reach
        // the fragment as null when the caller skipped them.
        String user = getIntent().getStringExtra(EXTRA_USERNAME);
        String password = getIntent().getStringExtra(EXTRA_USER_INPUT);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), getLoginFragment(user, password), R.id.login_layout);
    }

    public static class IntentBuilder {
        public final Context context;
        public final Intent intent;
        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, LoginActivity.class);
            // Every builder starts with FLAG_ACTIVITY_CLEAR_TOP set. flags() replaces the whole
            // set, dropping it, while addFlags keeps it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }
        public IntentBuilder addFlags(int flags) {
            intent.addFlags(flags);
            return this;
        }
        public IntentBuilder removeFlags(int flags) {
            // Clears only the given bits: with CLEAR_TOP|NEW_TASK set, removeFlags(NEW_TASK)
            // leaves CLEAR_TOP in place.
            intent.setFlags(intent.getFlags() & ~flags);
            return this;
        }
        public Intent get() {
            return intent;
        }
        public void start() {
            // Starts from the context given to intent(). A non-activity context needs
            // FLAG_ACTIVITY_NEW_TASK added first.
            context.startActivity(intent);
        }
        public IntentBuilder user(String user) {
            intent.putExtra(EXTRA_USERNAME, user);
            return this;
        }
        public IntentBuilder password(String password) {
            intent.putExtra(EXTRA_USER_INPUT, password);
            return this;
        }
    }
}
