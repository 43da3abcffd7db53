/*
 * Binds the login screen's views into a LoginFragment's fields and clears them again. The
 * constructor looks up each view by id under the given root and casts it to the field's type. It
 * fails at once if a view is missing or has the wrong type. unbind sets every field back to null
 * and may run only once.
 */
package com.drarezo.start.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.branoro.mmp2.R;

public class LoginFragment_ViewBinding implements Unbinder {

  /**
   * Holds the fragment until unbind, which sets it to null so a second unbind can be refused.
   */
  public LoginFragment target;

  /**
   * Must run on the UI thread, with the inflated login layout as source, before the fragment reads
   * any of these fields.
   */
  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is missing from source
    // or the view has the wrong type.
    target.pwdClearBtn = Utils.findRequiredViewAsType(source, R.id.login_pwd_clear, "field 'pwdClearBtn'", ImageButton.class);
    target.userClearBtn = Utils.findRequiredViewAsType(source, R.id.login_user_clear, "field 'userClearBtn'", ImageButton.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login, "field 'loginBtn'", Button.class);
    // languageLayout is bound as a plain View, so only its presence is checked, not its type.
    target.languageLayout = Utils.findRequiredView(source, R.id.layout_language, "field 'languageLayout'");
    target.languageTV = Utils.findRequiredViewAsType(source, R.id.login_language, "field 'languageTV'", TextView.class);
    target.versionTV = Utils.findRequiredViewAsType(source, R.id.login_version, "field 'versionTV'", TextView.class);
    target.pwdShowBtn = Utils.findRequiredViewAsType(source, R.id.login_pwd_show, "field 'pwdShowBtn'", ImageButton.class);
    target.usernameET = Utils.findRequiredViewAsType(source, R.id.login_username_et, "field 'usernameET'", TextInputEditText.class);
    target.passwordET = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'passwordET'", TextInputEditText.class);
    target.logoLayout = Utils.findRequiredViewAsType(source, R.id.p_start_login_logo_layout, "field 'logoLayout'", RelativeLayout.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.login_input_layout, "field 'inputLayout'", LinearLayout.class);
    target.pocSettingTV = Utils.findRequiredViewAsType(source, R.id.poc_setting, "field 'pocSettingTV'", TextView.class);
    target.loginHrefLeft = Utils.findRequiredViewAsType(source, R.id.login_href_left, "field 'loginHrefLeft'", LinearLayout.class);
    target.loginHrefCenter = Utils.findRequiredViewAsType(source, R.id.login_href_center, "field 'loginHrefCenter'", LinearLayout.class);
    target.loginHrefRight = Utils.findRequiredViewAsType(source, R.id.login_href_right, "field 'loginHrefRight'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // Throws on any call after the first, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every bound field to null, so the fragment keeps no references to views of a layout
    // that is gone.
    target.pwdClearBtn = null;
    target.userClearBtn = null;
    target.loginBtn = null;
    target.languageLayout = null;
    target.languageTV = null;
    target.versionTV = null;
    target.pwdShowBtn = null;
    target.usernameET = null;
    target.passwordET = null;
    target.logoLayout = null;
    target.inputLayout = null;
    target.pocSettingTV = null;
    target.loginHrefLeft = null;
    target.loginHrefCenter = null;
    target.loginHrefRight = null;
  }
}
