/*
 * Holds the views of one group notice row. Each view is looked up once, when the holder is built,
 * so binding code can set text and visibility without searching the view tree again.
 */
package com.drarezo.session.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;

public class GroupNoticeHolder extends RecyclerView.ViewHolder {
    public TextView tvNoticeTime;

    public ImageView imgNoticeHead;

    public TextView tvNoticeName;

    public TextView tvNoticePosition;

    public TextView tvNoticeAction;

    public TextView tvNoticeReject;

    public TextView tvNoticeAccept;

    public TextView tvAction;

    public View viewOperation;

    public View userItemLayout;

    public View arrow;

    /**
     * Every id must be present in the inflated row layout. findViewById returns null for any id
     * that is absent, which leaves that field null.
     */
    public GroupNoticeHolder(View itemView) {
        super(itemView);
        tvNoticeTime = itemView.findViewById(R.id.tv_notice_time);
        imgNoticeHead = (ImageView) itemView.findViewById(R.id.img_notice_head);
        tvNoticeName = (TextView) itemView.findViewById(R.id.tv_notice_name);
        tvNoticePosition = (TextView) itemView.findViewById(R.id.tv_notice_position);
        tvNoticeAction = (TextView) itemView.findViewById(R.id.tv_notice_action);
        tvNoticeReject = (TextView) itemView.findViewById(R.id.tv_notice_reject);
        tvNoticeAccept = (TextView) itemView.findViewById(R.id.tv_notice_accept);
        tvAction = (TextView) itemView.findViewById(R.id.tv_action);
        viewOperation = itemView.findViewById(R.id.view_operation);
        userItemLayout = itemView.findViewById(R.id.user_item_layout);
        arrow = itemView.findViewById(R.id.arrow);
    }
}
