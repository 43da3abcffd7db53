/*
 * Binds the four views of a chat-record search row into RecordSearchAdapter.ItemHolder and
 * releases them again. The constructor finds each view by id under the row's root view and stores
 * it in the holder's public fields. unbind drops the stored target before nulling those fields, so
 * a second unbind throws IllegalStateException.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class RecordSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
    public RecordSearchAdapter.ItemHolder target;

    @UiThread
    public RecordSearchAdapter$ItemHolder_ViewBinding(RecordSearchAdapter.ItemHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view has another type, and the quoted
        // field name goes into that error message.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RecordSearchAdapter.ItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already c" +
                "leared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.description = null;
        target.date = null;
    }
}
