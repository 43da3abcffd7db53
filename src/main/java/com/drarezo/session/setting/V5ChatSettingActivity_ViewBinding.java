/*
 * Connects V5ChatSettingActivity's annotated fields to views found under the window's decor view,
 * or under a given root. Clicks on the history and clear-local rows are routed to clickHistory and
 * clickClear through debouncing listeners. unbind nulls every field, removes those two listeners,
 * and throws if called a second time.
 */
package com.drarezo.session.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;

public class V5ChatSettingActivity_ViewBinding implements Unbinder {
    public V5ChatSettingActivity target;

    /**
     * Kept so unbind can remove the click listeners set on these two rows.
     */
    public View historyTvView;
    public View clearLocalTvView;


    @UiThread
    public V5ChatSettingActivity_ViewBinding(V5ChatSettingActivity target) {
        // Searches the window's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public V5ChatSettingActivity_ViewBinding(final V5ChatSettingActivity target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTv'", TextView.class);
        target.stickySwitch = Utils.findRequiredViewAsType(source, R.id.sticky_switch, "field 'stickySwitch'", SettingOptionView.class);
        View view;
        // One lookup serves both the field and the click handler; findRequiredView throws if the
        // layout lacks the id.
        view = Utils.findRequiredView(source, R.id.history_tv, "field 'historyTv' and method 'clickHistory'");
        target.historyTv = Utils.castView(view, R.id.history_tv, "field 'historyTv'", SettingOptionView.class);
        historyTvView = view;
        // The debouncing listener ignores a click that arrives while the previous one is still
        // being handled, so a quick double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickHistory(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_local_tv, "field 'clearLocalTv' and method 'clickClear'");
        target.clearLocalTv = Utils.castView(view, R.id.clear_local_tv, "field 'clearLocalTv'", SettingOptionView.class);
        clearLocalTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickClear(clicked);
            }
        });
        // No click handler is bound here; onCreate sets the create-group listener itself.
        target.createGroupBtn = Utils.findRequiredView(source, R.id.create_group_btn, "field 'createGroupBtn'");
    }

    @Override
    @CallSuper
    public void unbind() {
        V5ChatSettingActivity target = this.target;
        // target is cleared exactly once, so a second unbind fails here before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.nameTv = null;
        target.stickySwitch = null;
        target.historyTv = null;
        target.clearLocalTv = null;
        target.createGroupBtn = null;

        historyTvView.setOnClickListener(null);
        historyTvView = null;
        clearLocalTvView.setOnClickListener(null);
        clearLocalTvView = null;
    }
}
