/*
 * Serves the pager adapter's folders to a spinner without keeping a copy. The count and the items
 * are read from the pager adapter on every call, so the two stay in step, and each row's id is its
 * position.
 */
package com.drarezo.mail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The folders of the mailbox pages, for the dropdown that picks one. */
public class MessageDropdownAdapter extends BaseAdapter {
    private final MessagePagerAdapter pagerAdapter;

    public MessageDropdownAdapter(MessagePagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public int getCount() {
        return pagerAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return pagerAdapter.getFolderInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise it inflates the platform's
        // single-text dropdown item.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        view.setText(pagerAdapter.getFolderInfo(position).name);
        return view;
    }
}
