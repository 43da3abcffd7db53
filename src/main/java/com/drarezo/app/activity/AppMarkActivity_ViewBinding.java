/*
 * Wires AppMarkActivity's views by hand. The constructor looks up each view by id in a source
 * view, casts it and stores it in the activity's public fields. Four of the views also get a
 * debouncing click listener that forwards to the activity's onClick. unbind reverses this by
 * nulling the ten fields and detaching the four listeners, and it may be called only once per
 * binding.
 */
package com.drarezo.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.branoro.mmp2.R;

public class AppMarkActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already released.
     */
    public AppMarkActivity target;

    /**
     * The four clickable views are kept here so unbind can still detach their listeners after the
     * activity's fields are nulled.
     */
    public View appScoreBarView;
    public View commentAreaView;
    public View anonymousView;
    public View submitView;

    @UiThread
    public AppMarkActivity_ViewBinding(AppMarkActivity target) {
        // The default source is the window's decor view, so this must be built after the activity
        // has set its content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppMarkActivity_ViewBinding(final AppMarkActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the message text names the field and
        // method for that error; castView then checks the view's type before it is assigned.
        view = Utils.findRequiredView(source, R.id.app_score_bar, "field 'mAppScoreBar' and method 'onClick'");
        target.mAppScoreBar = Utils.castView(view, R.id.app_score_bar, "field 'mAppScoreBar'", RatingBar.class);
        appScoreBarView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling doClick; the same
        // forwarding block repeats for the comment area, checkbox and submit button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.comment_area, "field 'mCommentArea' and method 'onClick'");
        target.mCommentArea = Utils.castView(view, R.id.comment_area, "field 'mCommentArea'", EditText.class);
        commentAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.anonymous, "field 'mAnonymous' and method 'onClick'");
        target.mAnonymous = Utils.castView(view, R.id.anonymous, "field 'mAnonymous'", CheckBox.class);
        anonymousView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.exmidea.R.id.submit, "field 'mSubmit' and method 'onClick'");
        target.mSubmit = Utils.castView(view, com.exmidea.R.id.submit, "field 'mSubmit'", Button.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The remaining views have no click handler, so each is found and cast in one call.
        target.appScoreLabel = Utils.findRequiredViewAsType(source, R.id.app_score_label, "field 'appScoreLabel'", TextView.class);
        target.numTV = Utils.findRequiredViewAsType(source, R.id.word_number, "field 'numTV'", TextView.class);
        target.headLayout = Utils.findRequiredView(source, R.id.header_layout, "field 'headLayout'");
        target.app_bar_layout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'app_bar_layout'", AppBarLayout.class);
        target.toolbarRatingbar = Utils.findRequiredViewAsType(source, R.id.toolbar_score_bar, "field 'toolbarRatingbar'", RatingBar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", AppCompatTextView.class);
    }

    /**
     * A second call throws IllegalStateException. The target is cleared first, then the activity's
     * view fields are nulled, then each kept view's listener is removed.
     */
    @Override
    @CallSuper
    public void unbind() {
        AppMarkActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppScoreBar = null;
        target.mCommentArea = null;
        target.mAnonymous = null;
        target.mSubmit = null;
        target.appScoreLabel = null;
        target.numTV = null;
        target.headLayout = null;
        target.app_bar_layout = null;
        target.toolbarRatingbar = null;
        target.toolbarTitle = null;

        appScoreBarView.setOnClickListener(null);
        appScoreBarView = null;
        commentAreaView.setOnClickListener(null);
        commentAreaView = null;
        anonymousView.setOnClickListener(null);
        anonymousView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
