/*
 * Looks up each view of a guess-search row inside the given root view and stores it in the
 * matching public field of the holder, then sets all seven fields back to null on unbind. Every
 * lookup is required, so a layout without one of these ids, or with a view of another type, throws
 * with the quoted field name in the message. The binding keeps the holder in target so that unbind
 * can run once.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public class GuessSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
  public GuessSearchAdapter.ItemHolder target;

  @UiThread
  public GuessSearchAdapter$ItemHolder_ViewBinding(GuessSearchAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // The call button must be an AppCompatImageView, because the holder field has that type.
    target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_btn, "field 'callBtn'", AppCompatImageView.class);
    // The checkbox id comes from a different R class than the other ids in this row.
    target.checkbox = Utils.findRequiredViewAsType(source, com.exmidea.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    target.star = Utils.findRequiredView(source, R.id.img_star, "field 'star'");
    // The add button is bound as a Button so its text and colour can be set per result type.
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessSearchAdapter.ItemHolder target = this.target;
    // A second unbind finds target already null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.callBtn = null;
    target.checkbox = null;
    target.star = null;
    target.btnAdd = null;
  }
}
