/*
 * Binds UnPackActivity's view fields and click methods to views found under a root view, in the
 * form ButterKnife generates. The constructor looks up each view by id and assigns the activity's
 * fields. It wraps each click method in a DebouncingOnClickListener and keeps every clickable view
 * so unbind can detach its listener. unbind clears the fields and listeners and may run only once.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;

/**
 * Holds the target and the seven clickable views. target is set to null by unbind, which is how a
 * second unbind call is detected.
 */
public class UnPackActivity_ViewBinding implements Unbinder {
    public UnPackActivity target;

    public View unpackMainLayoutView;
    public View unpackCloseView;
    public View packCloseView;
    public View overdueCloseView;
    public View unpackStickerView;
    public View unpackReadView;
    public View packReadView;

    /**
     * Uses the window's decor view as the root, so it must run after setContentView has attached
     * the layout.
     */
    @UiThread
    public UnPackActivity_ViewBinding(UnPackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing from the layout. The description string names the
     * field or method for that error message.
     */
    @UiThread
    public UnPackActivity_ViewBinding(final UnPackActivity target, View view) {
        this.target = target;

        View view1;

        // unpack_main_layout is both a field and a click target, so it is stored in the activity
        // and again in unpackMainLayoutView for unbind.
        view1 = Utils.findRequiredView(view, R.id.unpack_main_layout, "field 'unpack_main_layout' and method 'clickClose4'");
        target.unpack_main_layout = view1;
        unpackMainLayoutView = view1;
        // doClick forwards to the activity method. The debouncing base class drops a click that
        // arrives while an earlier one is still being debounced.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose4();
            }
        });

        target.unpack_layout = Utils.findRequiredView(view, R.id.unpack_layout, "field 'unpack_layout'");
        target.overdue_layout = Utils.findRequiredView(view, R.id.overdue_layout, "field 'overdue_layout'");
        // This variant also casts the view and fails with the description if it has another type.
        target.unpack_who = Utils.findRequiredViewAsType(view, R.id.unpack_who, "field 'unpack_who'", ImageView.class);
        target.unpack_name= Utils.findRequiredViewAsType(view, R.id.unpack_name, "field 'unpack_name'", TextView.class);
        target.unpack_type = Utils.findRequiredViewAsType(view, R.id.unpack_type, "field 'unpack_type'", ImageView.class);
        target.unpack_greeting = Utils.findRequiredViewAsType(view, R.id.unpack_greeting, "field 'unpack_greeting'", TextView.class);
        target.pack_layout = Utils.findRequiredView(view, R.id.pack_layout, "field 'pack_layout'");
        target.pack_who= Utils.findRequiredViewAsType(view, R.id.pack_who, "field 'pack_who'", ImageView.class);
        target.overdue_who= Utils.findRequiredViewAsType(view, R.id.overdue_who, "field 'overdue_who'", ImageView.class);
        target.pack_name = Utils.findRequiredViewAsType(view, R.id.pack_name, "field 'pack_name'", TextView.class);
        target.overdue_name = Utils.findRequiredViewAsType(view, R.id.overdue_name, "field 'overdue_name'", TextView.class);
        target.pack_message = Utils.findRequiredViewAsType(view, R.id.pack_message, "field 'pack_message'", TextView.class);

        // The close, sticker and read buttons have no fields in the activity. Only the listener
        // and the stored view exist for them.
        view1 = Utils.findRequiredView(view, R.id.unpack_close, "method 'clickClose1'");
        unpackCloseView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose1();
            }
        });

        view1 = Utils.findRequiredView(view, R.id.pack_close, "method 'clickClose2'");
        packCloseView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose2();
            }
        });

        view1 = Utils.findRequiredView(view, R.id.overdue_close, "method 'clickClose3'");
        overdueCloseView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose3();
            }
        });

        view1 = Utils.findRequiredView(view, R.id.unpack_sticker, "method 'clickSticker'");
        unpackStickerView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSticker();
            }
        });

        view1 = Utils.findRequiredView(view, R.id.unpack_read, "method 'clickUnPackRead'");
        unpackReadView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUnPackRead();
            }
        });

        view1 = Utils.findRequiredView(view, R.id.pack_read, "method 'clickPackRead'");
        packReadView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPackRead();
            }
        });

        // The string is resolved from the root view's context resources rather than from a view.
        Context context = view.getContext();
        Resources res = context.getResources();
        target.lm_luckymoney = res.getString(R.string.lm_luckymoney);
    }

    /**
     * Throws on a second call. Otherwise it drops target first, then nulls each view field on the
     * activity, then detaches and forgets each stored listener.
     */
    @Override
    @CallSuper
    public void unbind() {
        UnPackActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.unpack_main_layout = null;
        target.unpack_layout = null;
        target.overdue_layout = null;
        target.unpack_who = null;
        target.unpack_name = null;
        target.unpack_type = null;
        target.unpack_greeting = null;
        target.pack_layout = null;

        target.pack_who = null;
        target.overdue_who = null;
        target.pack_name = null;
        target.overdue_name = null;
        target.pack_message = null;

        // Each listener captured the activity, so removing it stops the views from keeping the
        // activity reachable.
        unpackMainLayoutView.setOnClickListener(null);
        unpackMainLayoutView = null;

        unpackCloseView.setOnClickListener(null);
        unpackCloseView = null;

        packCloseView.setOnClickListener(null);
        packCloseView = null;

        overdueCloseView.setOnClickListener(null);
        overdueCloseView = null;

        unpackStickerView.setOnClickListener(null);
        unpackStickerView = null;

        unpackReadView.setOnClickListener(null);
        unpackReadView = null;

        packReadView.setOnClickListener(null);
        packReadView = null;
    }
}
