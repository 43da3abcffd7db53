/*
 * First lets the parent binding handle the base fragment's views, then binds me_wallet to
 * walletTV. On unbind it clears that field and delegates to the parent.
 */
package com.drarezo.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import com.drarezo.me.fragment.V5MeFragment_ViewBinding;
import com.branoro.mmp2.R;

public class MeiXinV5MeFragment_ViewBinding extends V5MeFragment_ViewBinding {
  public MeiXinV5MeFragment target;

  @UiThread
  public MeiXinV5MeFragment_ViewBinding(MeiXinV5MeFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing in source or the view is not an
    // AppCompatTextView.
    target.walletTV = Utils.findRequiredViewAsType(source, R.id.me_wallet, "field 'walletTV'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    MeiXinV5MeFragment target = this.target;
    // Target is nulled before clearing, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.walletTV = null;

    super.unbind();
  }
}
