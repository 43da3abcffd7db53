/*
 * Login screen that pre-fills the user name from the "user" extra or the stored
 * "sys_last_login_uid" value and the password from the "password" extra, checks the input, and
 * starts an XMPP login service with user, password and domain while showing a loading state. A
 * LoginEvent later hides the loading state, and on Success the main screen opens with
 * FLAG_ACTIVITY_CLEAR_TOP and this activity finishes. Two small listener classes keep each field's
 * clear button, icon and hint in step with its text and focus. Views, extras, beans and the
 * injected configuration are all read from afterViews onward.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.map.R;
import com.branoro.map.activity.MdBaseActivity;
import com.branoro.map.helper.MapIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AndroidUtils;
import com.lannonix.unicorn.tools.XMPPUtils;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login_annto)
public class LoginActivity extends MdBaseActivity {

    @Extra("user")
    String mUsername;
    @Extra("password")
    String mPassword;
    @ViewById(R.id.login_username_et)
    EditText mUsernameET;
    @ViewById(R.id.login_password_et)
    EditText mPasswordET;
    @ViewById(R.id.login_user_clear)
    ImageButton mUserClearIB;
    @ViewById(R.id.login_pwd_clear)
    ImageButton mPwdClearIB;
    @ViewById(R.id.login_scrollview)
    ScrollView mScrollView;


    @Inject
    RyConfiguration mConfiguration;

    @Bean
    ApplicationBean applicationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any use of them during the base class's onCreate already
        // sees the new values.
        doNotStartService = true;
        noActionBar = true;
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void afterViews() {
        // Watchers are registered before fillLastUserData, so its setText calls already update the
        // clear buttons.
        mUsernameET.addTextChangedListener(new LoginTextWatcher(mUsernameET, mUserClearIB));
        mPasswordET.addTextChangedListener(new LoginTextWatcher(mPasswordET, mPwdClearIB));

        mUsernameET.setOnFocusChangeListener(new LoginFocusChange(mUsernameET, mUserClearIB, new int[]{R.drawable.ic_user, R.drawable.ic_user_input}, R.string.login_input_account));
        mPasswordET.setOnFocusChangeListener(new LoginFocusChange(mPasswordET, mPwdClearIB, new int[]{R.drawable.ic_pwd_lock, R.drawable.ic_pwd_lock_input}, R.string.login_input_password));

        // Both clear buttons start hidden; the watchers and focus listeners show them once the
        // matching field holds text.
        mUserClearIB.setVisibility(View.INVISIBLE);
        mPwdClearIB.setVisibility(View.INVISIBLE);
        fillLastUserData();
    }

    /**
     * The password is only applied when a user name exists: a "password" extra with no user name
     * and no stored login id leaves both fields empty.
     */
    private void fillLastUserData() {
        if (TextUtils.isEmpty(mUsername)) {
            mUsername = mConfiguration.getString("sys_last_login_uid");
        }

        if (!TextUtils.isEmpty(mUsername)) {
            mUsernameET.setText(mUsername);
            if (!TextUtils.isEmpty(mPassword)) {
                mPasswordET.setText(mPassword);
            } else {
                mPasswordET.setText("");
            }
        } else {
            mUsernameET.setText("");
            mPasswordET.setText("");
        }
    }

    @Click(R.id.login_btn)
    void clickLogin() {
        // Checks run in order (empty user, empty password, short password), and the first failure
        // shows its toast and stops the login.
        mUsername = mUsernameET.getText().toString();
        mPassword = AndroidUtils.getEditText(mPasswordET);
        if (TextUtils.isEmpty(mUsername)) {
            applicationBean.showToast(R.string.login_username_cannot_be_empty);
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            applicationBean.showToast(R.string.login_password_cannot_be_empty);
            return;
        }
        // Four characters is the minimum length: "abc" is rejected, "abcd" passes.
        if (mPassword.length() < 4) {
            applicationBean.showToast(R.string.login_password_short);
            return;
        }
        String domain = mConfiguration.getString("sys_domain");
        if (mConfiguration.getBoolean("sys_escape_username")) {
            mUsername = XMPPUtils.escapeNode(mUsername);
        } else {
            if (mUsername.contains("@")) {
                domain = XMPPUtils.parseServer(mUsername);
                mUsername = XMPPUtils.parseName(mUsername);
            }
        }

        // Only the service start is requested here; the result comes back through
        // onEventMainThread.
        startService(MapIntentBuilder.buildXMPPServiceLogin(this, mUsername, mPassword, domain));
        showLoading();
    }

    @Click(R.id.login_user_clear)
    void clickClearUser() {
        mUsernameET.setText("");
    }

    @Click(R.id.login_pwd_clear)
    void clickClearPwd() {
        mPasswordET.setText("");
    }

    @Click(R.id.login_register)
    void clickRegister() {
    }

    @Touch({R.id.login_username_et, R.id.login_password_et})
    boolean onEditTextTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.login_username_et || v.getId() == R.id.login_password_et) {
                    changeScrollView();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs 500 ms after the touch on the UI thread, or directly when already on it, and scrolls
     * down by the view's height, which the ScrollView limits to the end of its content.
     */
    @UiThread(delay = 500, propagation = UiThread.Propagation.REUSE)
    void changeScrollView() {
        mScrollView.smoothScrollTo(0, mScrollView.getHeight());
    }

    public void onEventMainThread(MdEvent.LoginEvent event) {
        // Loading is hidden for every state, but only Success leaves the screen; any other state
        // keeps the user on the login form.
        hideLoading();
        switch (event.getState()) {
            case Success:
                startActivity(MapIntentBuilder.buildMain("login").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            default:
                break;
        }
    }

    private class LoginTextWatcher implements TextWatcher {
        private View view;
        private int id;
        private ImageButton clear;

        public LoginTextWatcher(View editText, ImageButton clearBtn) {
            view = editText;
            id = editText.getId();
            clear = clearBtn;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Covers every edit, including programmatic setText, so clearing a field hides its
            // button at once.
            if (TextUtils.isEmpty(s)) {
                clear.setVisibility(View.INVISIBLE);
            } else {
                clear.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * icons[0] is the icon shown without focus and icons[1] the one shown with focus.
     */
    private class LoginFocusChange implements View.OnFocusChangeListener {
        private EditText editText;
        private ImageButton clearBtn;
        private int[] icons;
        private int hint;

        public LoginFocusChange(EditText editText, ImageButton clearBtn, int[] icons, int hint) {
            this.editText = editText;
            this.clearBtn = clearBtn;
            this.icons = icons;
            this.hint = hint;

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                String result = editText.getText().toString();
                if (result.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[1], 0, 0, 0);
                editText.setHint("");
            } else {
                // On losing focus the clear button is hidden even if the field has text, and the
                // hint comes back.
                clearBtn.setVisibility(View.INVISIBLE);
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[0], 0, 0, 0);
                editText.setHint(hint);
            }
        }
    }
}
