/*
 * ButterKnife binder that assigns the create button and the cancel text view of
 * PatternLockTipFragment, and unbind() clears them, allowing only one call.
 */
package com.drarezo.start.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class PatternLockTipFragment_ViewBinding implements Unbinder {
  public PatternLockTipFragment target;

  @UiThread
  public PatternLockTipFragment_ViewBinding(PatternLockTipFragment target, View source) {
    this.target = target;

    target.createBtn = Utils.findRequiredViewAsType(source, R.id.lock_tip_create, "field 'createBtn'", Button.class);
    // This lookup uses the com.exmidea.R cancel id, as the fragment's @BindView does.
    target.cancelTV = Utils.findRequiredViewAsType(source, com.exmidea.R.id.cancel, "field 'cancelTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatternLockTipFragment target = this.target;
    // A repeated unbind() is rejected with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createBtn = null;
    target.cancelTV = null;
  }
}
