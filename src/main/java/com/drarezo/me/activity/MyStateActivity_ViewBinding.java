/*
 * Connects MyStateActivity's annotated fields and label-button click handler to the views in a
 * given root. The constructor looks up each required view, assigns it to the activity field and,
 * for the four label buttons, installs a debouncing click listener that calls clickStateWork; it
 * keeps those four views so unbind can detach their listeners later. unbind clears the activity
 * fields and listeners and may be called only once.
 */
package com.drarezo.me.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarezo.session.widget.ChatEditText;
import com.drarezo.widget.McButton;
import com.branoro.mmp2.R;

public class MyStateActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    public MyStateActivity target;

    /**
     * These four hold the label buttons so unbind can remove their click listeners without looking
     * them up again.
     */
    public View view7f0908b9;
    public View view7f0908b0;
    public View view7f0908b8;
    public View view7f0908b2;

    @UiThread
    public MyStateActivity_ViewBinding(MyStateActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set when this runs, as ButterKnife.bind is called after setContentView in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyStateActivity_ViewBinding(final MyStateActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception that names the field when the id is missing
        // from the layout, so a layout change that drops one of these ids breaks binding at
        // startup.
        target.chatEditText = Utils
                .findRequiredViewAsType(source, R.id.state_input, "field 'chatEditText'", ChatEditText.class);
        target.stateSizeTV = Utils
                .findRequiredViewAsType(source, R.id.state_size, "field 'stateSizeTV'", AppCompatTextView.class);
        view = Utils
                .findRequiredView(source, R.id.state_work, "field 'state_work' and method 'clickStateWork'");
        target.state_work = Utils
                .castView(view, R.id.state_work, "field 'state_work'", McButton.class);
        view7f0908b9 = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier click is still
        // being handled, so a double tap applies the label once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStateWork(p0);
            }
        });
        view = Utils
                .findRequiredView(source, R.id.state_business, "field 'state_business' and method 'clickStateWork'");
        target.state_business = Utils
                .castView(view, R.id.state_business, "field 'state_business'", McButton.class);
        view7f0908b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStateWork(p0);
            }
        });
        view = Utils
                .findRequiredView(source, R.id.state_vacation, "field 'state_vacation' and method 'clickStateWork'");
        target.state_vacation = Utils
                .castView(view, R.id.state_vacation, "field 'state_vacation'", McButton.class);
        view7f0908b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStateWork(p0);
            }
        });
        view = Utils
                .findRequiredView(source, R.id.state_meet, "field 'state_meet' and method 'clickStateWork'");
        target.state_meet = Utils
                .castView(view, R.id.state_meet, "field 'state_meet'", McButton.class);
        view7f0908b2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStateWork(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MyStateActivity target = this.target;
        // Guards against double unbinding; the target is cleared before the fields so a failure
        // partway does not allow a second run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chatEditText = null;
        target.stateSizeTV = null;
        target.state_work = null;
        target.state_business = null;
        target.state_vacation = null;
        target.state_meet = null;

        // Removing the listeners drops their references to the activity, held through the captured
        // target.
        view7f0908b9.setOnClickListener(null);
        view7f0908b9 = null;
        view7f0908b0.setOnClickListener(null);
        view7f0908b0 = null;
        view7f0908b8.setOnClickListener(null);
        view7f0908b8 = null;
        view7f0908b2.setOnClickListener(null);
        view7f0908b2 = null;
    }
}
