/*
 * Attaches the chat-record row holder to its avatar, name, description and date views, and
 * releases them again. The constructor resolves each view by id into the holder's public fields,
 * and unbind sets them back to null. Unbinding twice throws, because target is already null after
 * the first call.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class RecordLoaderAdapter$ItemHolder_ViewBinding implements Unbinder {
  public RecordLoaderAdapter.ItemHolder target;

  @UiThread
  public RecordLoaderAdapter$ItemHolder_ViewBinding(RecordLoaderAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Required lookups throw with the quoted field name if the id is absent or the view is of
    // another type, so the record layout must provide all four views.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordLoaderAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.date = null;
  }
}
