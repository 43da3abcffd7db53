/*
 * Binds PocSettingActivity's host, message-port and file-port text inputs and its setting button
 * by id, and nulls them in unbind. Each lookup throws if the id is absent or the view is of
 * another class.
 */
package com.drarezo.start.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public final class PocSettingActivity_ViewBinding implements Unbinder {
  public PocSettingActivity target;

  @UiThread
  public PocSettingActivity_ViewBinding(PocSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PocSettingActivity_ViewBinding(PocSettingActivity target, View source) {
    this.target = target;

    target.hostET = Utils.findRequiredViewAsType(source, R.id.login_host_et, "field 'hostET'", TextInputEditText.class);
    target.msgPortET = Utils.findRequiredViewAsType(source, R.id.login_msg_port, "field 'msgPortET'", TextInputEditText.class);
    target.filePortET = Utils.findRequiredViewAsType(source, R.id.login_file_port, "field 'filePortET'", TextInputEditText.class);
    // Field and id names differ here (setBtn is bound to the view with id setting), so renaming
    // either side means editing this lookup.
    target.setBtn = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setBtn'", McButton.class);
  }

  @Override
  public void unbind() {
    PocSettingActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hostET = null;
    target.msgPortET = null;
    target.filePortET = null;
    target.setBtn = null;
  }
}
