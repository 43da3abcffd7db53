/*
 * Holds the icon and label views of one grid cell inflated by ChatExtAdapter, looked up once by id
 * when the holder is created.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;

public class ChatExtHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView addItem;

    public ChatExtHolder(View itemView) {
        super(itemView);
        this.addItem = (TextView) itemView.findViewById(R.id.tv_chat_add_item);
        this.icon = (ImageView) itemView.findViewById(butterknife.R.id.icon);
    }
}
