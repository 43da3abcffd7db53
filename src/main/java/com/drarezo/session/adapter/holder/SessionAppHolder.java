package com.drarezo.session.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;

/** A recent app in the session list's app row: its icon and its name. */
public class SessionAppHolder extends RecyclerView.ViewHolder {
    public final ImageView icon_iv;
    public final TextView name_tv;

    public SessionAppHolder(View itemView) {
        super(itemView);
        icon_iv = itemView.findViewById(R.id.icon_iv);
        name_tv = itemView.findViewById(R.id.name_tv);
    }
}
