package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

import e.c.e_2;

/**
 * Fills the ItemHolder fields from the row view and clears them again on unbind.
 */
public class MissionCardAppSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
  public MissionCardAppSearchAdapter.ItemHolder target;

  @UiThread
  public MissionCardAppSearchAdapter$ItemHolder_ViewBinding(MissionCardAppSearchAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = e_2.f(source, R.id_2.avatar, "field 'avatar'", ImageView.class);
    target.name = e_2.f(source, R.id_2.name, "field 'name'", TextView.class);
    target.description = e_2.f(source, R.id_2.description, "field 'description'", TextView.class);
    target.callBtn = e_2.f(source, R.id_2.call_btn, "field 'callBtn'", AppCompatImageView.class);
    target.checkbox = e_2.f(source, com.exmidea.R.id_2.checkbox, "field 'checkbox'", McCheckBox.class);
    // star is assigned as a plain View with no class argument, unlike the other fields.
    target.star = e_2.e(source, R.id_2.img_star, "field 'star'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MissionCardAppSearchAdapter.ItemHolder target = this.target;
    // A second unbind throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.callBtn = null;
    target.checkbox = null;
    target.star = null;
  }
}
