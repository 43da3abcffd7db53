/*
 * Binds a LatestChatsAdapter.TitleHolder to the header row by filling its title and arrow fields
 * from the source view. unbind clears both fields and the target, and throws if it is called a
 * second time.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.contacts.R;

import butterknife.internal.Utils;

public class LatestChatsAdapter$TitleHolder_ViewBinding implements Unbinder {
  public LatestChatsAdapter.TitleHolder target;

  @UiThread
  public LatestChatsAdapter$TitleHolder_ViewBinding(LatestChatsAdapter.TitleHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // findOptionalViewAsType returns null instead of throwing when the row has no view with this
    // id.
    target.arrow = Utils.findOptionalViewAsType(source, com.branoro.mmp2.R.id.arrow, "field 'arrow'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LatestChatsAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.arrow = null;
  }
}
