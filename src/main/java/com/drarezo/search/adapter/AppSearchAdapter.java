/*
 * Shows app search results as rows with an icon, the name with the search keyword highlighted, and
 * the summary. The rows reuse the contact row layout with its checkbox and call button hidden. A
 * tap on a row reaches the shared click listener with that row's ModuleInfo, and the footer row
 * gets the "more" text.
 */
package com.drarezo.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.StringUtils;

import java.util.List;

/**
 * Search results for apps: icon, highlighted name and summary; a tap opens the app.
 */
public class AppSearchAdapter extends BaseSearchAdapter<ModuleInfo> {
    public AppSearchAdapter(List<ModuleInfo> data, @NonNull SearchEnv env) {
        super(data, env);
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        super.onBindFooterHolder(holder, position);
        holder.description.setText(R.string.search_more_record);
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        holder.title.setText(R.string.p_search_tab_app);
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        // The cast holds because onCreateViewHolder below makes a MissionCardAppSearchAdapter
        // holder for every TYPE_ITEM; getItem already skips the title row when one is shown.
        MissionCardAppSearchAdapter.ItemHolder itemHolder = (MissionCardAppSearchAdapter.ItemHolder) holder;
        ModuleInfo moduleInfo = getItem(position);
        GlideUtil.loadModuleIcon(itemHolder.avatar, moduleInfo.getIcon());
        // Matches of the last setKeyword value in the name are coloured A06.
        itemHolder.name.setText(StringUtils.setKeywordColor(itemHolder.itemView.getContext(), moduleInfo.getName(), getKeyword(), com.exmidea.R.color.A06));
        itemHolder.description.setText(moduleInfo.getSummary());
        itemHolder.checkbox.setVisibility(View.GONE);
        itemHolder.callBtn.setVisibility(View.GONE);
        // holder and moduleInfo are captured at bind time, so the click reports whichever result
        // this row was last bound to.
        itemHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, moduleInfo);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Every other view type falls through to the base title/footer row.
            return new MissionCardAppSearchAdapter.ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_contacts, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
