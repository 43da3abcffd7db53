package com.branoro.luckymoney.adapter;

import android.content.Context;

import app.luckymoney.list.ReceivedListAdapter2;

/** The red packets the user received, one row each (as ReceivedListAdapter2 draws it). */
public class ReceivedListAdapter extends RowsListAdapter<ReceivedListAdapter2.ReceivedViewHolder> {
    public ReceivedListAdapter(Context context) {
        super(new ReceivedListAdapter2());
    }
}
