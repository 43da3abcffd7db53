/*
 * Shows a row of organization node titles, one item per node in the data list. Each item shows the
 * node's name, or a fixed string resource when the name is empty. Each item has an arrow except
 * the first, and only the last item shows the line. Clicks pass the item's adapter position to the
 * listener. setData and clearData change the list without notifying RecyclerView, so callers must
 * refresh the view themselves.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganizationNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrganizationTitleAdapterHolder extends RecyclerView.Adapter<OrganizationTitleAdapterHolder.TitleViewHolder> {
    public List<RyOrganizationNode> data;
    public Context context;


    public interface OnItemClickListener {
        /**
         * 监听组织机构上面标题点击事件
         *
         * @param view     标题对应的子view
         * @param position 点击的位置
         */
        void onItemClick(View view, int position);
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public OrganizationTitleAdapterHolder(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }


    /**
     * Does not notify RecyclerView; call a notify method afterwards.
     */
    public void clearData() {
        data.clear();
    }

    /**
     * 设置显示的数据
     *
     * @param data 数据
     */
    public void setData(Collection<RyOrganizationNode> data) {
        // Replaces the contents by copying the elements into this adapter's own list. A null
        // collection leaves the list empty.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }


    /**
     * Returns the live list, so changes made through it change what the adapter shows.
     */
    public List<RyOrganizationNode> getData() {
        return this.data;
    }


    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        RyOrganizationNode node = data.get(position);
        // A null entry skips binding, so the holder keeps the text and visibility it showed
        // before.
        if (node != null) {
            if (TextUtils.isEmpty(node.getName())) {
                //根节点显示
                holder.titleView.setText(context.getString(R.string.midea));
            } else {
                holder.titleView.setText(node.getName());
            }
            // With three items, position 0 has no arrow, positions 1 and 2 show arrows, and only
            // position 2 shows the line.
            boolean lastFlag = getItemCount() - 1 == position;
            holder.arrowView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.lineView.setVisibility(lastFlag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public View arrowView;
        public View lineView;

        public TitleViewHolder(View rootView) {
            super(rootView);
            titleView = rootView.findViewById(R.id.title_tv);
            arrowView = rootView.findViewById(R.id.arrow);
            lineView = rootView.findViewById(R.id.line);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION while an update is
                        // pending, and that value is passed on unchanged.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public OrganizationTitleAdapterHolder.TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_organization_title_list_item, parent, false);
        // Replaces the inflated params so each title is as wide as its content and fills the row's
        // height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        return new TitleViewHolder(rootView);
    }
}
