/*
 * Keeps the clear and show-password buttons beside a password field in step with its text. On each
 * change, handleRightBtns runs for both buttons: it hides them when the text is empty and
 * otherwise shows them. The clear button is shown only while the field uses the password or
 * hide-returns transformation. Emptying the field also resets the show button's icon and masks the
 * input again, so the next entry starts hidden.
 */
package com.drarezo.start.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.material.textfield.TextInputEditText;
import com.branoro.mmp2.R;

public class LoginPwdTextWatcher implements TextWatcher {

    /**
     * Either button may be null; handleRightBtns skips a null button and the icon reset checks
     * showBtn first.
     */
    public ImageButton clearBtn;

    public ImageButton showBtn;

    public TextInputEditText passwordET;

    public LoginPwdTextWatcher(TextInputEditText passwordET, ImageButton clearBtn, ImageButton showBtn) {
        this.passwordET = passwordET;
        this.clearBtn = clearBtn;
        this.showBtn = showBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handleRightBtns(clearBtn,s);
        handleRightBtns(showBtn,s);
        if(TextUtils.isEmpty(s)){
            if(showBtn != null) {
                showBtn.setImageResource(R.drawable.p_start_login_visible);
            }
            // passwordET is used without a null check, so it must be set before any text changes.
            passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    /**
     * Sets one trailing button's visibility; the clear button is told apart by identity comparison
     * with clearBtn, and every other button is treated as the show button.
     */
    private void handleRightBtns(ImageButton ibtn, CharSequence s){
        if(ibtn != null) {
            if (TextUtils.isEmpty(s)) {
                if (ibtn.getVisibility() != View.INVISIBLE) {
                    ibtn.setVisibility(View.INVISIBLE);
                }
            } else {
                if (ibtn == clearBtn){
                    // Compares against the shared singleton transformation instances; under any
                    // other transformation the clear button keeps its current visibility instead
                    // of being shown.
                    if(passwordET.getTransformationMethod() == PasswordTransformationMethod.getInstance() || passwordET.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
                        ibtn.setVisibility(View.VISIBLE);
                    }
                }else {
                    ibtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //do nothing
    }

}
