/*
 * Connects GroupSettingActivity's view fields to views in its layout, wires one debounced click,
 * and later undoes both. The constructor looks up each id under the source view and assigns it to
 * the matching field, failing when a required view is absent or of the wrong type. unbind clears
 * those fields and the click listener and may be called only once per binding. The activity's
 * content view must be set before construction, or the lookups fail.
 */
package com.drarezo.session.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;

/**
 * 群聊
 *
 */
public class GroupSettingActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity; set to null by unbind, which is how a second unbind is detected.
     */
    public GroupSettingActivity target;

    /**
     * Kept so unbind can remove the listener set on it.
     */
    public View view7f0903b7;

    @UiThread
    public GroupSettingActivity_ViewBinding(GroupSettingActivity target) {
        // Uses the window's decor view as the lookup root, so the whole activity layout is
        // searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupSettingActivity_ViewBinding(final GroupSettingActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field when the id is not found, or
        // when the found view cannot be cast to the given type.
        target.groupNameTV = Utils.findRequiredViewAsType(source, R.id.group_setting_name, "field 'groupNameTV'", AppCompatTextView.class);
        target.groupIdTV = Utils.findRequiredViewAsType(source, R.id.group_setting_id, "field 'groupIdTV'", AppCompatTextView.class);
        target.iconIV = Utils.findRequiredViewAsType(source, R.id.group_setting_icon, "field 'iconIV'", AppCompatImageView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.groupHeadLayout = Utils.findRequiredViewAsType(source,R.id.group_setting_head_layout,"field 'groupHeadLayout'", LinearLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", AppCompatTextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
        target.managerLayout = Utils.findRequiredViewAsType(source, R.id.group_setting_manager_layout, "field 'managerLayout'", RelativeLayout.class);
        target.editLayout = Utils.findRequiredViewAsType(source, R.id.group_setting_edit_layout, "field 'editLayout'", RelativeLayout.class);
        // These are taken as plain View, so only their presence is checked, not their type.
        target.cocoLayout = Utils.findRequiredView(source, R.id.coco_layout, "field 'cocoLayout'");
        target.bulletinLayout = Utils.findRequiredView(source, R.id.bulletin_layout, "field 'bulletinLayout'");
        target.fileLayout = Utils.findRequiredView(source, R.id.file_layout, "field 'fileLayout'");
        target.imageLayout = Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout'");
        target.memberLayout = Utils.findRequiredView(source, R.id.group_member_layout, "field 'memberLayout'");
        target.starSwitch = Utils.findRequiredViewAsType(source, R.id.star_switch, "field 'starSwitch'", SettingOptionView.class);
        target.stickySwitch = Utils.findRequiredViewAsType(source, R.id.sticky_switch, "field 'stickySwitch'", SettingOptionView.class);
        target.muteSwitch = Utils.findRequiredViewAsType(source, R.id.mute_switch, "field 'muteSwitch'", SettingOptionView.class);
        target.memberRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'memberRecyclerView'", RecyclerView.class);
        target.memberNumTV = Utils.findRequiredViewAsType(source, R.id.group_setting_member_num, "field 'memberNumTV'", AppCompatTextView.class);
        target.muteOption = Utils.findRequiredViewAsType(source, R.id.group_mute_layout, "field 'muteOption'", SettingOptionView.class);
        target.cocoTips = Utils.findRequiredView(source, R.id.p_session_group_coco_tips, "field 'cocoTips'");
        target.cocoSetting = Utils.findRequiredViewAsType(source, R.id.p_session_group_coco_setting, "field 'cocoSetting'", TextView.class);

        // The description names the click method, so an error for a missing view points at
        // clickBrcode.
        view7f0903b7 = Utils.findRequiredView(source, R.id.group_setting_brcode, "method 'clickBrcode'");
        // DebouncingOnClickListener ignores further debounced clicks until the main thread runs
        // the re-enable posted by the first one, so a quick double tap calls clickBrcode once.
        view7f0903b7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBrcode(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupSettingActivity target = this.target;
        // A second call throws instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind the activity holds none of these views, and any later use of a field fails
        // with NullPointerException.
        target.groupNameTV = null;
        target.groupIdTV = null;
        target.iconIV = null;
        target.appBarLayout = null;
        target.groupHeadLayout = null;
        target.toolbarTitle = null;
        target.button = null;
        target.managerLayout = null;
        target.editLayout = null;
        target.cocoLayout = null;
        target.bulletinLayout = null;
        target.fileLayout = null;
        target.imageLayout = null;
        target.memberLayout = null;
        target.starSwitch = null;
        target.stickySwitch = null;
        target.muteSwitch = null;
        target.memberRecyclerView = null;
        target.memberNumTV = null;
        target.muteOption = null;
        target.cocoTips = null;
        target.cocoSetting = null;

        // The listener is removed before the reference is dropped, so the view can no longer call
        // back into the old target.
        view7f0903b7.setOnClickListener(null);
        view7f0903b7 = null;
    }
}
