/*
 * Wires a TitleHolder to its section header by filling its title text view and arrow view from the
 * row, then clearing both on unbind, which may run only once.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.contacts.R;

public class SpecialContactsAdapter$TitleHolder_ViewBinding implements Unbinder {
    public SpecialContactsAdapter.TitleHolder target;

    @UiThread
    public SpecialContactsAdapter$TitleHolder_ViewBinding(SpecialContactsAdapter.TitleHolder target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The arrow is looked up as a plain View, so any view type under that id is accepted.
        target.arrow = Utils.findRequiredView(source, com.branoro.mmp2.R.id.arrow, "field 'arrow'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SpecialContactsAdapter.TitleHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.title = null;
        target.arrow = null;
    }
}
