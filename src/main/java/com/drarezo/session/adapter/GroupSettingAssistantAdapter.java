/*
 * Shows one icon per GroupAssistantManager and hands a tapped row's item to a click listener.
 * setData replaces the whole list and redraws every row. onBindViewHolder loads the icon through
 * GlideUtil and attaches a click handler that captures that row's item. While the item-touch
 * helper selects a row, its ViewHolder turns the background light gray, and it restores the list
 * selector when the row is released.
 */
package com.drarezo.session.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.mrm.api.model.GroupAssistantManager;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.widget.itemtouch.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingAssistantAdapter extends RecyclerView.Adapter<GroupSettingAssistantAdapter.ViewHolder> {

    /**
     * Owned by the adapter: setData copies the caller's elements into it, so later changes to the
     * caller's list do not show until setData is called again.
     */
    public final List<GroupAssistantManager> mList = new ArrayList<>();
    public GroupSettingAssistantAdapter.OnItemClickListener onItemClickListener;

    public GroupSettingAssistantAdapter() {
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<GroupAssistantManager> data){
        mList.clear();
        mList.addAll(data);
        // A full refresh is used because every element may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(GroupSettingAssistantAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupAssistantManager manager = mList.get(position);

        AppCompatImageView icon_iv = holder.icon_iv;

        GlideUtil.loadRobotImgUrl(icon_iv, manager.getIcon(),true);

        // setOnItemClickListener has to be called before any row can be tapped, because the
        // handler calls the listener directly.
        holder.itemView.setOnClickListener(v -> {
            onItemClickListener.onItemClick(manager);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as GroupSettingMemberAdapter, so both adapters look up their
        // icon by the id icon_iv.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_session_group_setting_member_item, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public AppCompatImageView icon_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            icon_iv = itemView.findViewById(R.id.icon_iv);

        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(com.exmidea.R.drawable.selector_list_item);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(GroupAssistantManager manager);

    }

}
