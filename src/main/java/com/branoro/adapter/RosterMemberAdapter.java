/*
 * Backs a StickyListHeaders list of roster members. Each row shows its sort model's name, and each
 * header shows the sort model's letters. Header ids come from the first character of letters, so
 * neighbouring rows with the same initial share a header. getPositionForSection lets a letter
 * index jump to the first matching row.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Roster members sorted by letter, one name per row, under a sticky header with the letter.
 */
@EBean
public class RosterMemberAdapter extends MdBaseAdapter<com.branoro.model.RosterMemberSortModel> implements StickyListHeadersAdapter {

    @SystemService
    LayoutInflater inflater;

    @RootContext
    Context context;

    @AfterInject
    void afterInject() {
    }

    /** The first position whose name starts with the letter, or -1. */
    public int getPositionForSection(String letter) {
        for (int i = 0; i < getCount(); i++) {
            // Scans in list order and compares the whole letters string case-insensitively, so "a"
            // matches an item whose letters are "A". letter must be non-null.
            if (letter.equalsIgnoreCase(getItem(i).getSortModel().getLetters())) {
                return i;
            }
        }
        // Returns -1 when no item matches, which includes an empty list.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(getItem(position).getSortModel().getName());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Headers use the same simple row layout as items and are recycled the same way.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(getItem(position).getSortModel().getLetters());
        return convertView;
    }

    /** Neighbouring rows with the same first letter share one header. */
    @Override
    public long getHeaderId(int position) {
        // The char widens to a long, so "B" gives 66. letters must be non-empty, or charAt(0)
        // throws.
        return getItem(position).getSortModel().getLetters().charAt(0);
    }
}
