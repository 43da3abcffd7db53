/*
 * Shows a username field's clear button only while the field has text. Whenever the text becomes
 * empty, it also resets the remembered last login username in ConfigBean to an empty value.
 */
package com.drarezo.start.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import com.branoro.bean.ConfigBean;

public class LoginUserTextWatcher implements TextWatcher {

    public ImageButton clearBtn;

    public View view;

    public LoginUserTextWatcher(View view, ImageButton clearBtn) {
        this.view = view;
        this.clearBtn = clearBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // clearBtn is used without a null check, so it must be supplied; visibility is changed
        // only when it differs from the target state.
        if (TextUtils.isEmpty(s)) {
            if (clearBtn.getVisibility() != View.INVISIBLE) {
                clearBtn.setVisibility(View.INVISIBLE);
            }
            // Runs on every change that leaves the field empty, so clearing the field also forgets
            // the stored username.
            ConfigBean.getInstance().config("sys_last_login_page_username", "");
        } else {
            if (clearBtn.getVisibility() != View.VISIBLE) {
                clearBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //do nothing
    }

}
