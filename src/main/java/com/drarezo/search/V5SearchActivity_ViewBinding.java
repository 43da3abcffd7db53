/*
 * Looks up each of V5SearchActivity's bound views by id in a view tree, stores it in the
 * activity's field, and nulls those same fields on unbind. The one-argument constructor searches
 * the window's decor view. The two-argument one searches whatever root it is given, so that root
 * must contain every id listed. A binding is single-use: unbind may run once, and after that the
 * held activity is dropped.
 */
package com.drarezo.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McSearchView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Fills V5SearchActivity's @BindView fields from its content view and clears them on unbind.
 */
public class V5SearchActivity_ViewBinding implements Unbinder {
    /**
     * The activity being filled. It is null after unbind, which is how a second unbind is
     * detected.
     */
    public V5SearchActivity target;

    @UiThread
    public V5SearchActivity_ViewBinding(V5SearchActivity target) {
        // The decor view holds the window's whole tree, so the activity's content view must
        // already be set before this runs, or the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public V5SearchActivity_ViewBinding(V5SearchActivity target, View source) {
        this.target = target;

        // Every lookup is required: a missing id throws, with the quoted field name in the
        // message, instead of leaving the field null. Lookups without a class keep a plain View;
        // the others are cast to the named class, so a layout that puts a different widget under
        // that id fails here too.
        target.extLayout = Utils.findRequiredView(source, R.id.ext_layout, "field 'extLayout'");
        target.scaleButton = Utils.findRequiredViewAsType(source, R.id.scale_button, "field 'scaleButton'", FrameLayout.class);
        target.selectedCount = Utils.findRequiredViewAsType(source, R.id.selected_count, "field 'selectedCount'", TextView.class);
        target.selectedList = Utils.findRequiredViewAsType(source, R.id.selected_list, "field 'selectedList'", RecyclerView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", McSearchView.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.iconDescription = Utils.findRequiredViewAsType(source, R.id.icon_description, "field 'iconDescription'", TextView.class);
        target.historyGroup = Utils.findRequiredViewAsType(source, R.id.history_group, "field 'historyGroup'", Group.class);
        target.historyList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyList'", FlexboxLayout.class);
        target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", ConstraintLayout.class);
        target.shortcutLayout = Utils.findRequiredView(source, R.id.shortcut_layout, "field 'shortcutLayout'");
        target.fileTransferBtn = Utils.findRequiredView(source, R.id.file_transfer_btn, "field 'fileTransferBtn'");
        target.subscriptionBtn = Utils.findRequiredView(source, R.id.subscription_btn, "field 'subscriptionBtn'");
        target.noticeBtn = Utils.findRequiredView(source, R.id.notice_btn, "field 'noticeBtn'");
        target.groupBtn = Utils.findRequiredView(source, R.id.group_btn, "field 'groupBtn'");
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.multipleBottomBar = Utils.findRequiredView(source, R.id.multiple_bottom_bar, "field 'multipleBottomBar'");
        // okBtn is the last of the nineteen fields filled here, and unbind clears the same
        // nineteen, so a field added on one side needs its line on the other.
        target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", McButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        V5SearchActivity target = this.target;
        // The target is read into a local and the field is nulled before the resets, so any later
        // unbind throws at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.extLayout = null;
        target.scaleButton = null;
        target.selectedCount = null;
        target.selectedList = null;
        target.pager = null;
        target.searchView = null;
        target.label = null;
        target.iconDescription = null;
        target.historyGroup = null;
        target.historyList = null;
        target.historyLayout = null;
        target.shortcutLayout = null;
        target.fileTransferBtn = null;
        target.subscriptionBtn = null;
        target.noticeBtn = null;
        target.groupBtn = null;
        target.tabLayout = null;
        target.multipleBottomBar = null;
        target.okBtn = null;
    }
}
