/*
 * ButterKnife binder for PatternLockFragment. The constructor assigns the two pattern views and
 * the two text views from the inflated layout, and unbind() nulls them and allows only one call.
 */
package com.drarezo.start.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.mmp2.R;

public class PatternLockFragment_ViewBinding implements Unbinder {
  public PatternLockFragment target;

  @UiThread
  public PatternLockFragment_ViewBinding(PatternLockFragment target, View source) {
    this.target = target;

    target.mPatternPreView = Utils.findRequiredViewAsType(source, R.id.pattern_pre, "field 'mPatternPreView'", PatternLockView.class);
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.patter_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    // The cancel id comes from com.exmidea.R, which matches the R import that the fragment's
    // @BindView uses for this field.
    target.mCancelTV = Utils.findRequiredViewAsType(source, com.exmidea.R.id.cancel, "field 'mCancelTV'", TextView.class);
    target.mMsgTV = Utils.findRequiredViewAsType(source, R.id.patter_lock_view_msg, "field 'mMsgTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatternLockFragment target = this.target;
    // A second unbind() throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPatternPreView = null;
    target.mPatternLockView = null;
    target.mCancelTV = null;
    target.mMsgTV = null;
  }
}
