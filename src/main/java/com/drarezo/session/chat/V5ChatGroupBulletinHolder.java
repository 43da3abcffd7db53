/*
 * Row holder for a group bulletin item. ButterKnife.bind in the constructor fills the four
 * @BindView fields from itemView, so from, text, datetime and messageReadState are usable as soon
 * as construction returns.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.mmp2.R;

public class V5ChatGroupBulletinHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.from)
    public TextView from;
    @BindView(butterknife.R.id.text)
    public TextView text;
    @BindView(R.id.datetime)
    public TextView datetime;

    @BindView(R.id.message_read_state)
    public TextView messageReadState;
    public V5ChatGroupBulletinHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }
}
