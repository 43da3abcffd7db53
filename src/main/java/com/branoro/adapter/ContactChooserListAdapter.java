/*
 * Lists roster entries by name in platform multiple-choice rows. On every bind, a row is checked
 * only when check boxes are on and the entry's jid is in the chosen set. Neither setter refreshes
 * the list itself, so the caller must redraw the list after changing them.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.lannonix.unicorn.RooyeeApplication;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * Roster contacts in the contact chooser; with check boxes shown, the chosen jids are checked.
 */
@EBean
public class ContactChooserListAdapter extends MdBaseAdapter<com.lannonix.unicorn.xmpp.interfaces.RyContactEntry> {

    @SystemService
    LayoutInflater inflater;

    @RootContext
    Context context;

    @App
    RooyeeApplication application;

    @Bean
    ApplicationBean applicationBean;

    @AfterInject
    void afterInject() {
    }

    private boolean mShowCheckBox;
    /**
     * Holds its own copy of the chosen jids, so later changes to the caller's collection do not
     * show. Matching uses exact string equality.
     */
    private final java.util.Set<String> mJids = new java.util.HashSet<String>();

    public void setShowCheckBox(boolean showCheckBox) {
        mShowCheckBox = showCheckBox;
    }

    /** The jids shown as chosen. */
    public void setJids(java.util.Collection<String> jids) {
        // Passing null clears every choice.
        mJids.clear();
        if (jids != null) {
            mJids.addAll(jids);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are and only inflated when none is given.
            convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        // text1 in the multiple-choice layout is a CheckedTextView, which the cast below needs.
        // The check state is set on every bind so a recycled row never keeps an old check.
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        ((android.widget.CheckedTextView) text).setChecked(mShowCheckBox && mJids.contains(getItem(position).getJid()));
        // The row shows the entry's name, while the check compares its jid.
        text.setText(getItem(position).getName());
        return convertView;
    }
}
