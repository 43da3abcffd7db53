/*
 * ButterKnife binder for PatternLockAuthFragment. The constructor looks up each @BindView id in
 * the inflated view and assigns it, typed, to the matching fragment field. unbind() nulls those
 * fields and detaches the target, so each binder can be unbound only once.
 */
package com.drarezo.start.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.mmp2.R;

public class PatternLockAuthFragment_ViewBinding implements Unbinder {
  public PatternLockAuthFragment target;

  @UiThread
  public PatternLockAuthFragment_ViewBinding(PatternLockAuthFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, so the
    // layout must contain all seven views.
    target.headerIV = Utils.findRequiredViewAsType(source, R.id.pattern_login_image, "field 'headerIV'", AppCompatImageView.class);
    target.tipTV = Utils.findRequiredViewAsType(source, R.id.pattern_login_tip, "field 'tipTV'", AppCompatTextView.class);
    target.lockView = Utils.findRequiredViewAsType(source, R.id.patter_lock_view, "field 'lockView'", PatternLockView.class);
    target.fingerprintTV = Utils.findRequiredViewAsType(source, R.id.fingerprint, "field 'fingerprintTV'", AppCompatTextView.class);
    target.forgetTV = Utils.findRequiredViewAsType(source, R.id.pattern_login_forget, "field 'forgetTV'", AppCompatTextView.class);
    target.changeTV = Utils.findRequiredViewAsType(source, R.id.pattern_login_change, "field 'changeTV'", AppCompatTextView.class);
    target.fingerprintLayout = Utils.findRequiredViewAsType(source, R.id.fingerprint_layout, "field 'fingerprintLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatternLockAuthFragment target = this.target;
    // A second unbind() throws here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeated call is rejected even if
    // nulling the fields fails.
    this.target = null;

    target.headerIV = null;
    target.tipTV = null;
    target.lockView = null;
    target.fingerprintTV = null;
    target.forgetTV = null;
    target.changeTV = null;
    target.fingerprintLayout = null;
  }
}
