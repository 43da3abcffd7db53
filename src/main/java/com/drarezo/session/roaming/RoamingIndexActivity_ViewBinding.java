/*
 * Binds the search view, five search-option text buttons and the category layout of a
 * RoamingIndexActivity to its fields from the layout, and clears them again on unbind. The second
 * constructor does the lookups, and unbind may run only once per binding.
 */
package com.drarezo.session.roaming;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.widget.McSearchView;
import com.branoro.mmp2.R;

public class RoamingIndexActivity_ViewBinding implements Unbinder {
  public RoamingIndexActivity target;

  @UiThread
  public RoamingIndexActivity_ViewBinding(RoamingIndexActivity target) {
    // With no source view given, the lookups search from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoamingIndexActivity_ViewBinding(RoamingIndexActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong class makes the lookup throw, and the quoted field name
    // is used in that error.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", McSearchView.class);
    target.searchGroupMemberBtn = Utils.findRequiredViewAsType(source, R.id.search_group_member_btn, "field 'searchGroupMemberBtn'", TextView.class);
    target.searchDateBtn = Utils.findRequiredViewAsType(source, R.id.search_date_btn, "field 'searchDateBtn'", TextView.class);
    target.searchFileBtn = Utils.findRequiredViewAsType(source, R.id.search_file_btn, "field 'searchFileBtn'", TextView.class);
    target.searchImageBtn = Utils.findRequiredViewAsType(source, R.id.search_image_btn, "field 'searchImageBtn'", TextView.class);
    target.searchVideoBtn = Utils.findRequiredViewAsType(source, R.id.search_video_btn, "field 'searchVideoBtn'", TextView.class);
    target.categoryLayout = Utils.findRequiredView(source, R.id.category_layout, "field 'categoryLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RoamingIndexActivity target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.searchGroupMemberBtn = null;
    target.searchDateBtn = null;
    target.searchFileBtn = null;
    target.searchImageBtn = null;
    target.searchVideoBtn = null;
    target.categoryLayout = null;
  }
}
