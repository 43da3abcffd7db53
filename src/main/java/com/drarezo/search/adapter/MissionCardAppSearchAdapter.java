/*
 * Shows app modules (ModuleInfo) as rows in search results. BaseSearchAdapter supplies the data
 * list, getItem, the SearchEnv and the click listener. onCreateViewHolder builds this class's
 * ItemHolder for view type 1 and leaves every other type to the base class. onBindItemHolder fills
 * the icon, name and summary, then sets the row up for multi-select (checkbox) or single-select
 * (call button), depending on env.isMultiple(). Checkbox taps are forwarded to the row click, so
 * one handler decides selection and reports it to the listener.
 */
package com.drarezo.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.contacts.choose.item.AppSelectedItem;
import com.drarezo.search.SearchEnv;
import com.drarezo.widget.McCheckBox;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;

import java.util.List;

public class MissionCardAppSearchAdapter extends BaseSearchAdapter<ModuleInfo> {
    public MissionCardAppSearchAdapter(List<ModuleInfo> mDataList, @NonNull SearchEnv env) {
        super(mDataList, env);
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder footerHolder, int position) {
        super.onBindFooterHolder(footerHolder, position);
        // Runs after the base bind, so this text is what the footer shows.
        footerHolder.description.setText(R.string.search_more_record);
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns this ItemHolder for item rows.
        final ItemHolder itemHolder = (ItemHolder) holder;
        final ModuleInfo moduleInfo = getItem(position);
        GlideUtil.loadModuleIcon(itemHolder.avatar, moduleInfo.getIcon());
        itemHolder.name.setText(moduleInfo.getName());
        itemHolder.description.setText(moduleInfo.getSummary());

        // selectedItem stays null when env is not selectable, and the click lambdas below capture
        // it as is.
        final AppSelectedItem selectedItem = env.selectable() ? new AppSelectedItem(moduleInfo) : null;

        // Both branches set both views' visibility, because a recycled holder keeps whatever the
        // previous row left.
        if (env.isMultiple()) {
            itemHolder.checkbox.setVisibility(View.VISIBLE);
            itemHolder.callBtn.setVisibility(View.GONE);
            env.setCheckBoxCanChooseOwn(itemHolder.checkbox, selectedItem);

        } else {
            itemHolder.checkbox.setVisibility(View.GONE);
            itemHolder.callBtn.setVisibility(View.VISIBLE);
        }


        // The checkbox does not toggle itself; the row click handles selection
        itemHolder.checkbox.setOnClickListener(v -> {
            // Forwarding to the row keeps checkbox taps and row taps on the same selection path.
            itemHolder.itemView.performClick();
        });

        // In multi-select mode, if env.checkSelected allows the change, the box is set from
        // membership in the selected set. An item already in the set becomes unchecked, and any
        // other item becomes checked. For example, an item in the set gives setChecked(false),
        // then onCheckChange(..., false). In single-select mode the tap passes moduleInfo to
        // onItemClick instead.
        itemHolder.itemView.setOnClickListener(v -> {
            if (env.isMultiple()) {
                if (env.checkSelected(selectedItem)) {
                    if (env.getSelectedItemSet().contains(selectedItem)) {
                        itemHolder.checkbox.setChecked(false);
                    } else {
                        itemHolder.checkbox.setChecked(true);
                    }
                    if (mOnItemClickListener != null) {
                        // isChecked is read after setChecked, so the listener gets the state just
                        // applied.
                        mOnItemClickListener.onCheckChange(holder, selectedItem, itemHolder.checkbox.isChecked());
                    }
                }
            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, moduleInfo);
                }
            }
        });

        itemHolder.callBtn.setOnClickListener(v -> {
            // Only a listener implementing OnAppItemClickListener receives call-button taps; a
            // plain OnItemClickListener gets nothing.
            if (mOnItemClickListener instanceof OnAppItemClickListener) {
                ((OnAppItemClickListener) mOnItemClickListener).onCallBtnClick(itemHolder, moduleInfo);
            }
        });
    }


    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        holder.title.setText(R.string.p_search_tab_app);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // item row
            case 1:
                // Item rows reuse the contacts row layout, which holds every view bound in
                // ItemHolder.
                return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_contacts, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Row views are bound by ButterKnife in the constructor, using the ids on the fields.
     */
    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.img_star)
        public View star;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.call_btn)
        public AppCompatImageView callBtn;
        @BindView(com.exmidea.R.id.checkbox)
        public McCheckBox checkbox;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Self-toggle is turned off, so the checked state changes only when the row click
            // handler sets it.
            checkbox.enableToggleOnClick(false);
        }
    }

    /**
     * Adds a call-button callback, which the adapter invokes only when the registered listener is
     * of this type.
     */
    public interface OnAppItemClickListener extends OnItemClickListener<ModuleInfo> {
        void onCallBtnClick(ItemHolder holder, ModuleInfo item);
    }
}
