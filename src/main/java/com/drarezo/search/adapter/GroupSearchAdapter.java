/*
 * Binds group search results into RecyclerView rows, highlights the search keyword, and sends row
 * taps to the listener according to the selection mode in SearchEnv. onCreateViewHolder makes this
 * class's ItemHolder for view type 1 and leaves other types to BaseSearchAdapter, and
 * onBindItemHolder fills that holder and sets its click handlers. In multi-select mode the
 * checkbox passes its click on to the row, so the row handler is the one place that sets the
 * checked state and reports it. Tags on TeamInfo add extra UI: the tag1 tag shows a member-match
 * subtitle and a true boolean tag shows the star.
 */
package com.drarezo.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.utils.DepartGroupMarkHelper;

import java.util.List;
import java.util.Locale;

public class GroupSearchAdapter extends BaseSearchAdapter<TeamInfo> {

    public GroupSearchAdapter(List<TeamInfo> list, @NonNull SearchEnv env) {
        super(list, env);
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        super.onBindFooterHolder(holder, position);
        // The footer row always reads as a link to more records, whatever the base class set
        // before.
        holder.description.setText(R.string.search_more_record);
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds this ItemHolder for item rows.
        ItemHolder viewHolder = (ItemHolder) holder;
        TeamInfo data = getItem(position);
        GlideUtil.loadGroupHead(viewHolder.avatar, data);
        viewHolder.name.setText(data.getName());
        // The keyword is coloured with A06 inside the name, and the member count is then appended,
        // e.g. name "Design" with 12 members reads "Design(12)".
        viewHolder.name.setText(StringUtils.setKeywordColor(viewHolder.itemView.getContext(), data.getName(), getKeyword(), com.exmidea.R.color.A06));
        viewHolder.name.append(String.format(Locale.getDefault(), "(%d)", data.getMember_num()));

        DepartGroupMarkHelper.setDepartMark(viewHolder.name, data.isDepartGroup());

        // groupItem is null when nothing is selectable, and the click handler below only uses it
        // in selectable mode.
        GroupSelectedItem groupItem = env.selectable() ? new GroupSelectedItem(data) : null;
        if (env.isMultiple()) {
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            // SearchEnv decides the checkbox state for this group, including whether it can be
            // chosen.
            env.setCheckBoxCanChooseOwn(viewHolder.checkbox, groupItem);
        } else {
            viewHolder.checkbox.setVisibility(View.GONE);
        }

        // A tag1 tag marks a group found through its members, so the subtitle repeats the keyword
        // in the format string and highlights it.
        if (data.getTag(R.id.tag1) != null) {
            viewHolder.description.setVisibility(View.VISIBLE);
            // 如果搜出来的查看所有相关群成员
            String subTitle = viewHolder.description.getContext().getString(R.string.p_search_relative_group_member_format, getKeyword());
            viewHolder.description.setText(StringUtils.setKeywordColor(viewHolder.itemView.getContext(), subTitle, getKeyword(), com.exmidea.R.color.A06));
        } else {
            viewHolder.description.setVisibility(View.GONE);
        }
        // The checkbox does not toggle itself (see ItemHolder), so its tap runs the row handler
        // and both paths share one toggle.
        viewHolder.checkbox.setOnClickListener(view -> viewHolder.itemView.performClick());

        viewHolder.itemView.setOnClickListener((view) -> {
            if (env.selectable()) {
                if (env.isMultiple()) {
                    // checkSelected gates the change; the new checked state is the opposite of
                    // whether the item is already in the selected set, and that state is what
                    // onCheckChange receives.
                    if (env.checkSelected(groupItem)) {
                        if (env.getSelectedItemSet().contains(groupItem)) {
                            viewHolder.checkbox.setChecked(false);
                        } else {
                            viewHolder.checkbox.setChecked(true);
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCheckChange(viewHolder, groupItem, viewHolder.checkbox.isChecked());
                        }
                    }
                } else if (mOnItemClickListener != null && env.checkSelected(groupItem)) {
                    mOnItemClickListener.onItemSelect(holder, groupItem);
                }
            } else if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, data);
            }
        });
        // The star is shown only when the TeamInfo tag is Boolean true; a null or false tag hides
        // it.
        viewHolder.star.setVisibility(data.getTag() == null || !(boolean) data.getTag() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        // The section title is fixed to the group-chat tab name.
        holder.title.setText(R.string.p_search_tab_group_chat);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 is a result item row
        if (viewType == 1) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_group, parent, false));
        } else {
            // Title, footer and other view types are created by BaseSearchAdapter.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Row holder for one group; its fields are filled by ButterKnife from the ids in the
     * annotations.
     */
    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(com.exmidea.R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.img_star)
        public View star;
        @BindView(R.id.description)
        public TextView description;

        public ItemHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Turning off toggle-on-click leaves the checked state to the row click handler, so a
            // tap cannot flip it twice.
            checkbox.enableToggleOnClick(false);
        }
    }
}
