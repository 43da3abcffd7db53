/*
 * Binds ModuleDetailActivity's view fields to views looked up by id, and clears them again. The
 * one-argument constructor searches the activity's window decor view; the two-argument one looks
 * up each id under the given root and checks its type before assigning the field. unbind first
 * drops its target reference, so only the first call succeeds, and then sets every bound field
 * back to null.
 */
package com.drarezo.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.commonui.widget.ProgressButton2;
import com.branoro.mmp2.R;

public class ModuleDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared in unbind; a null value means the bindings have already
     * been cleared.
     */
    public ModuleDetailActivity target;

    @UiThread
    public ModuleDetailActivity_ViewBinding(ModuleDetailActivity target) {
        // Uses the whole window's decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModuleDetailActivity_ViewBinding(ModuleDetailActivity target, View source) {
        this.target = target;

        target.app_icon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'app_icon'", ImageView.class);
        target.app_name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'app_name'", TextView.class);
        target.app_size = Utils.findRequiredViewAsType(source, R.id.app_size, "field 'app_size'", TextView.class);
        target.app_version = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'app_version'", TextView.class);
        target.app_info = Utils.findRequiredViewAsType(source, R.id.app_info, "field 'app_info'", TextView.class);
        target.progressButton = Utils.findRequiredViewAsType(source, R.id.progress_button, "field 'progressButton'", ProgressButton2.class);
        target.toolbarProgressButton = Utils.findRequiredViewAsType(source, R.id.toolbar_progress_button, "field 'toolbarProgressButton'", ProgressButton2.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.commentsList = Utils.findRequiredViewAsType(source, R.id.comments, "field 'commentsList'", RecyclerView.class);
        target.appScoreBar = Utils.findRequiredViewAsType(source, R.id.app_score_bar, "field 'appScoreBar'", RatingBar.class);
        target.appScore = Utils.findRequiredViewAsType(source, R.id.app_score, "field 'appScore'", TextView.class);
        target.appCommentCount = Utils.findRequiredViewAsType(source, R.id.app_comment_count, "field 'appCommentCount'", TextView.class);
        target.app_bar_layout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'app_bar_layout'", AppBarLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", AppCompatTextView.class);
        // headLayout is a plain View, so it needs no type check.
        target.headLayout = Utils.findRequiredView(source, R.id.header_layout, "field 'headLayout'");
        target.viewAllTV = Utils.findRequiredViewAsType(source, R.id.view_all, "field 'viewAllTV'", AppCompatTextView.class);
        target.appTipsTv = Utils.findRequiredViewAsType(source, R.id.app_tips_tv, "field 'appTipsTv'", TextView.class);
        target.moduleNestScroll = Utils.findRequiredViewAsType(source, R.id.module_nest_scroll, "field 'moduleNestScroll'", NestedScrollView.class);
        // This id comes from a different R class than the other views.
        target.emptyLayout = Utils.findRequiredViewAsType(source, com.exmidea.R.id.empty_layout, "field 'emptyLayout'", McEmptyLayout.class);
        target.app_coll_bar_layout = Utils.findRequiredViewAsType(source, R.id.app_coll_bar_layout, "field 'app_coll_bar_layout'", CollapsingToolbarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModuleDetailActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the activity.
        this.target = null;

        target.app_icon = null;
        target.app_name = null;
        target.app_size = null;
        target.app_version = null;
        target.app_info = null;
        target.progressButton = null;
        target.toolbarProgressButton = null;
        target.recyclerView = null;
        target.commentsList = null;
        target.appScoreBar = null;
        target.appScore = null;
        target.appCommentCount = null;
        target.app_bar_layout = null;
        target.toolbarTitle = null;
        target.headLayout = null;
        target.viewAllTV = null;
        target.appTipsTv = null;
        target.moduleNestScroll = null;
        target.emptyLayout = null;
        target.app_coll_bar_layout = null;
    }
}
