package com.branoro.luckymoney.adapter;

import android.content.Context;

import app.luckymoney.list.SentListAdapter2;

/** The red packets the user sent, one row each (as SentListAdapter2 draws it). */
public class SentListAdapter extends RowsListAdapter<SentListAdapter2.SentViewHolder> {
    public SentListAdapter(Context context) {
        super(new SentListAdapter2());
    }
}
