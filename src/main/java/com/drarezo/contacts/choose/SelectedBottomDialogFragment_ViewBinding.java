/*
 * Binds the fragment's four views from the inflated layout by id and clears them again on unbind.
 * findRequiredView and findRequiredViewAsType throw if an id is missing or the view has another
 * type.
 */
package com.drarezo.contacts.choose;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class SelectedBottomDialogFragment_ViewBinding implements Unbinder {
  public SelectedBottomDialogFragment target;

  @UiThread
  public SelectedBottomDialogFragment_ViewBinding(SelectedBottomDialogFragment target,
      View source) {
    this.target = target;

    target.selectedList = Utils.findRequiredViewAsType(source, R.id.selected_list, "field 'selectedList'", RecyclerView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.scaleBtn = Utils.findRequiredView(source, R.id.scale_button, "field 'scaleBtn'");
    target.clearBtn = Utils.findRequiredView(source, R.id.clear_btn, "field 'clearBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedBottomDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind call fails at the check
    // above instead of running again.
    this.target = null;

    target.selectedList = null;
    target.okBtn = null;
    target.scaleBtn = null;
    target.clearBtn = null;
  }
}
