package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;

/**
 * A centred line of the chat list: a recall, a notification, a tip.
 */
public class V5ChatNoticeHolder extends RecyclerView.ViewHolder {
    public final TextView datetime;
    public final TextView text;

    public V5ChatNoticeHolder(View itemView) {
        super(itemView);
        datetime = itemView.findViewById(R.id.datetime);
        text = itemView.findViewById(R.id.text);
    }
}
