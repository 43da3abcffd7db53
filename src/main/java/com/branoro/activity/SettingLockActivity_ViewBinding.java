/*
 * Fills the six view fields of SettingLockActivity from its layout and clears them again on
 * unbind. No listeners are attached here, since the activity wires them itself, and binding has to
 * finish before the activity reads any of these fields.
 */
package com.branoro.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;

public class SettingLockActivity_ViewBinding implements Unbinder {
  public SettingLockActivity target;

  @UiThread
  public SettingLockActivity_ViewBinding(SettingLockActivity target) {
    // Without an explicit source, the activity's decor view is searched, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingLockActivity_ViewBinding(SettingLockActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the field
    // description names the failing field in that message.
    target.settingLock = Utils.findRequiredViewAsType(source, R.id.setting_lock, "field 'settingLock'", SettingOptionView.class);
    target.settingLockReset = Utils.findRequiredViewAsType(source, R.id.setting_lock_reset, "field 'settingLockReset'", SettingOptionView.class);
    target.settingFingerprint = Utils.findRequiredViewAsType(source, R.id.setting_fingerprint, "field 'settingFingerprint'", SettingOptionView.class);
    target.settingFace = Utils.findRequiredViewAsType(source, R.id.setting_face, "field 'settingFace'", SettingOptionView.class);
    target.llSettingFace = Utils.findRequiredViewAsType(source, R.id.ll_setting_face, "field 'llSettingFace'", LinearLayout.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the binding's own reference can be cleared before the
    // view fields are; a second call throws because that reference is already null.
    SettingLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingLock = null;
    target.settingLockReset = null;
    target.settingFingerprint = null;
    target.settingFace = null;
    target.llSettingFace = null;
    target.tvProtocol = null;
  }
}
