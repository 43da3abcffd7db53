/*
 * Binds message entries to rows showing date, title and content, with a checkbox for multi-select.
 * The checkbox is visible when isShowCheckBox is set and checked when mids contains the item's
 * message id. For the MMP pack type, titles may wrap and empty content is hidden.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannonix.unicorn.RooyeeApplication;
import com.branoro.common.util.TimeUtil;
import com.branoro.map.R;
import com.branoro.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class MessageListAdapter extends MdBaseAdapter<MessageInfo> {

    @App
    RooyeeApplication application;

    @RootContext
    Context context;

    @SystemService
    LayoutInflater inflater;

    private boolean isShowCheckBox;

    /**
     * Ids of selected messages; created empty in afterInject and read on every bind.
     */
    private List<Integer> mids;

    @AfterInject
    void afterInject() {
        mids = new ArrayList<Integer>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.view_messagelist_list_item, null);

            holder.time_tv = (TextView) convertView.findViewById(R.id.view_message_list_item_date);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageInfo item = getItem(position);
        if (item != null) {

            holder.time_tv.setText(TimeUtil.timeTransform(context, item.getUpdateTime()));
            holder.title_tv.setText(item.getTitle());
            holder.content_tv.setText(item.getContent());
            holder.checkbox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
            // Recycled rows are reset from mids on each bind, so a checkbox never keeps a previous
            // row's state.
            holder.checkbox.setChecked(mids.contains(item.getMessage_id()));
        }

        // Runs even when item is null; in that case the title is kept to one line and the content
        // hidden.
        switch (application.getPackType()) {

            case MMP:
                // Any real item gets setSingleLine(false), so a long title wraps, and an item
                // whose content is empty or null hides content_tv.
                holder.title_tv.setSingleLine(item == null);
                holder.content_tv.setVisibility(item == null || TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }

        return convertView;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * Only stores the flag; rows change on their next getView.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    /**
     * Returns the live list, not a copy, so the caller's changes show on the next bind; setMids
     * likewise keeps the caller's list.
     */
    public List<Integer> getMids() {
        return mids;
    }

    public void setMids(List<Integer> mids) {
        this.mids = mids;
    }

    static class ViewHolder {
        TextView time_tv, title_tv, content_tv;
        CheckBox checkbox;
    }

}
