/*
 * Keeps an ordered list of organization nodes shown as a row of titles, with the last entry styled
 * as the current one. add appends a department and rebinds the former last entry so it loses that
 * styling, and remove(position) drops every entry after the given one. Clicks report the entry's
 * adapter position and node to OnItemClickListener, and a caller can pass that position to remove.
 * setData and clearData replace the list without notifying, so callers must refresh the view
 * themselves.
 */
package com.drarezo.contacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.util.SizeUtils;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 组织结构标题列表适配器;
 */
public class OrganizationTitleAdapter extends RecyclerView.Adapter<OrganizationTitleAdapter.ViewHolder> {
    public List<OrganizationNode> mNodeList = new ArrayList<>();
    public OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position, OrganizationNode node);
    }

    public void clearData() {
        mNodeList.clear();
    }

    public void setData(Collection<? extends OrganizationNode> nodes) {
        mNodeList.clear();
        if (nodes != null)
            mNodeList.addAll(nodes);
    }

    public void add(OrganizationDepart depart) {
        int insertPosition = mNodeList.size();
        mNodeList.add(depart);
        notifyItemInserted(insertPosition);
        // Rebinding the former last entry removes its line and current-entry color.
        notifyItemChanged(insertPosition - 1);
    }

    public void remove(int position) {
        // Nothing is removed when there are fewer than two entries or when the last entry is
        // chosen.
        if (this.mNodeList.size() > 1) {
            if (position == this.mNodeList.size() - 1)
                return;
            // For example, with 4 entries and position 1, removeCount is 4 - 1 - 1 = 2, so entries
            // 2 and 3 go.
            int removeCount = this.mNodeList.size() - 1 - position;
            this.mNodeList.subList(position + 1, this.mNodeList.size()).clear();
            notifyItemRangeRemoved(position + 1, removeCount);
            // Rebinds the kept entry so that it is styled as the last one.
            notifyItemChanged(position);
        }
    }

    public List<OrganizationNode> getData() {
        return mNodeList;
    }

    public OrganizationNode getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < mNodeList.size() && position > -1)
            return mNodeList.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    @NonNull
    public OrganizationTitleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_organization_title_list_item, parent, false);
        // Width wraps the title and height fills the parent, replacing the params set by inflate.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new OrganizationTitleAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrganizationTitleAdapter.ViewHolder holder, int position) {
        final OrganizationNode node = mNodeList.get(position);
        // An empty name falls back to a string resource.
        if (TextUtils.isEmpty(node.getName()))
            holder.title_tv.setText(holder.itemView.getContext().getString(R.string.midea));
        else
            holder.title_tv.setText(node.getName());
        boolean isLast = getItemCount() - 1 == position;

        // The first entry has no leading arrow and a 15dp left margin, and the others have
        // neither.
        holder.arrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.title_tv.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(holder.title_tv.getContext(), position == 0 ? 15 : 0);
        holder.title_tv.setLayoutParams(layoutParams);
        // Only the last entry shows the line and gets the distinct text color.
        holder.line.setVisibility(isLast ? View.VISIBLE : View.GONE);
        holder.title_tv.setTextColor(isLast ? 0xff04A0EE : 0xff8D8D8D);

        holder.itemView.setOnClickListener((view) -> {
            if (onItemClickListener != null) {
                // The position is read at click time, since the bound position can be stale after
                // inserts or removals.
                onItemClickListener.onItemClick(view, holder.getAdapterPosition(), node);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNodeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv;
        public View arrow;
        public View line;

        public ViewHolder(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            arrow = itemView.findViewById(R.id.arrow);
            line = itemView.findViewById(R.id.line);
        }
    }
}
