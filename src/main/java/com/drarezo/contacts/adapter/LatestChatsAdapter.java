/*
 * A RecyclerView adapter that shows recent chats as one sticky title row followed by one row per
 * SelectedItem in data, so adapter position p maps to data index p-1. A full bind fills a row's
 * name, avatar, star, subtitle and checkbox. A payload bind only updates the checkbox when the
 * ChooseEnv switches between single and multiple selection or when the selection changes. A row
 * click either goes to the item click listener or toggles selection through env and reports it to
 * the check change listener.
 */
package com.drarezo.contacts.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.DepartGroupMarkHelper;
import com.branoro.utils.OrgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LatestChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders{
    /**
     * These are payload codes, not view types. CHECK_PAYLOAD sets checkbox state without
     * animation, and VISIBLE_PAYLOAD animates the checkbox in or out.
     */
    public static final int CHECK_PAYLOAD = 1;
    public static final int VISIBLE_PAYLOAD = 0;
    public final static int TITLE = 0;
    public final static int ITEM = 1;
    /**
     * The backing list; the element at index i is shown at adapter position i+1.
     */
    public List<SelectedItem> data = new ArrayList<>();
    public OnItemClickListener mOnItemClickListener;
    public OnCheckChangeListener mOnCheckChangeListener;
    public ChooseEnv env;
    /**
     * When set, rows that are not users show an arrow icon and open through the item click
     * listener instead of toggling selection.
     */
    public boolean filterUser;

    public LatestChatsAdapter(@NonNull ChooseEnv env) {
        this.env = env;
    }

    public void addData(List<SelectedItem> list){
        int end = data.size();
        this.data.addAll(list);
        // New elements land at data indexes end..end+n-1, which are adapter positions
        // end+1..end+n. For example, 3 existing items plus 2 new ones inserts positions 4 and 5.
        // Row 0 is rebound so the count in the title updates.
        notifyItemRangeInserted(end + 1, list.size());
        notifyItemChanged(0);
    }

    // Position 0 is the title row, so items are shifted by one
    public SelectedItem getItem(int position){
        // Called with position 0 this reads index -1 and throws IndexOutOfBoundsException, so only
        // item rows may use it.
        return data.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The extra row is the title, so the count is 1 even when data is empty and the title then
        // shows 0.
        return data.size() + 1;
    }

    @Override
    public boolean isStickyHeader(int position) {
        return getItemViewType(position) == TITLE;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TITLE;
        } else {
            return ITEM;
        }
    }

    public void notifyItemChange(SelectedItem item){
        // indexOf matches by equals. If the item is absent nothing is rebound; if it is found at
        // index i, position i+1 gets a checkbox-only rebind.
        int pos = data.indexOf(item);
        if (pos > -1) {
            notifyItemChanged(pos + 1, CHECK_PAYLOAD);
        }
    }

    public void notifyItemCheck(){
        // The range includes the title row, but the payload path ignores TitleHolder, so only item
        // rows react.
        notifyItemRangeChanged(0, getItemCount(), CHECK_PAYLOAD);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first queued payload is applied; later payloads delivered in the same bind
            // are ignored.
            int payload = (int) payloads.get(0);
            if (holder instanceof ItemHolder) {
                SelectedItem item = getItem(position);
                ItemHolder itemHolder = ((ItemHolder) holder);
                if (payload == VISIBLE_PAYLOAD) {
                    if (env.isMultiple()) {
                        // The grow animation, from scale 0 to 1 over 300 ms, runs only for
                        // checkboxes that are not already visible, so rows already showing one do
                        // not replay it.
                        if (itemHolder.checkbox.getVisibility() != View.VISIBLE){
                            itemHolder.checkbox.setVisibility(View.VISIBLE);
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator oa1 = ObjectAnimator.ofFloat(itemHolder.checkbox, "scaleX", 0, 1f);
                            ObjectAnimator oa2 = ObjectAnimator.ofFloat(itemHolder.checkbox, "scaleY", 0, 1f);
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new AccelerateInterpolator());
                            animatorSet.play(oa1).with(oa2);
                            animatorSet.start();
                        }
                    } else {
                        if (itemHolder.checkbox.getVisibility() != View.INVISIBLE){
                            AnimatorSet animatorSet = new AnimatorSet();
                            // The checkbox stays visible while it shrinks and becomes INVISIBLE
                            // only when the animation ends. INVISIBLE keeps its space in the row
                            // layout.
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    itemHolder.checkbox.setVisibility(View.INVISIBLE);
                                }
                            });
                            ObjectAnimator oa1 = ObjectAnimator.ofFloat(itemHolder.checkbox, "scaleX", 1, 0f);
                            ObjectAnimator oa2 = ObjectAnimator.ofFloat(itemHolder.checkbox, "scaleY", 1, 0f);
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new AccelerateInterpolator());
                            animatorSet.play(oa1).with(oa2);
                            animatorSet.start();
                        }
                    }
                } else if (payload == CHECK_PAYLOAD) {
                    if (env.isMultiple()) {
                        itemHolder.checkbox.setVisibility(View.VISIBLE);
                        // env decides the checkbox state for this item; no animation is used here.
                        env.setCheckBoxCanChooseOwn(itemHolder.checkbox, item);
                    } else {
                        itemHolder.checkbox.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
    public void setFilterUser(boolean filterUser) {
        this.filterUser = filterUser;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof  TitleHolder) {
            TitleHolder holder = (TitleHolder) viewHolder;
            // The title count is data.size(), so it excludes the title row.
            holder.title.setText(holder.itemView.getContext().getString(R.string.p_contacts_latest_chats_format,data.size()));
        } else {
            ItemHolder holder = (ItemHolder) viewHolder;
            // Each element of data must be a SessionSelectedItem here, or this cast throws
            // ClassCastException.
            SessionSelectedItem item = (SessionSelectedItem) getItem(position);
            holder.name.setText(item.name());
            if(item.avatarKey() instanceof TeamInfo){
                TeamInfo teamGroup = (TeamInfo) item.avatarKey();
                // The star shows only for a Boolean TRUE tag: a null or FALSE tag gives GONE, and
                // a non-Boolean tag throws ClassCastException.
                holder.star.setVisibility(teamGroup.getTag()==null||!(Boolean)teamGroup.getTag()?View.GONE:View.VISIBLE);
                GlideUtil.loadGroupHead(holder.avatar, (TeamInfo) item.avatarKey());
                DepartGroupMarkHelper.setDepartMark(holder.name, teamGroup.isDepartGroup());
                holder.description.setVisibility(View.GONE);
            }else{
                // Non-team rows expect an OrganizationUser as the item tag. A null user still
                // hides the star and goes on to set the avatar and subtitle.
                OrganizationUser user = (OrganizationUser) item.getTag();
                holder.star.setVisibility(user==null||user.getTag()==null||!(Boolean) user.getTag()?View.GONE:View.VISIBLE);
                GlideUtil.createContactHead(holder.avatar, item.avatarKey().toString(), item.appkey());
                DepartGroupMarkHelper.setDepartMark(holder.name, false);
                OrgUtils.setShowSubtitle(holder.description, user, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
            }
            if (env.isMultiple()) {
                holder.checkbox.setVisibility(View.VISIBLE);
                // The scale is reset to 1 because a recycled holder may still be at scale 0 after
                // the hide animation.
                holder.checkbox.setScaleX(1f);
                holder.checkbox.setScaleY(1f);
                env.setCheckBoxCanChooseOwn(holder.checkbox, item);
            } else {
                holder.checkbox.setVisibility(View.INVISIBLE);
            }
            // Non-user rows under filterUser show an arrow instead of a checkbox, matching the
            // click rule below.
            holder.checkbox.setImageResource(filterUser && !item.isUser() ? R.drawable.mc_ic_right_arrow_new : R.drawable.mc_ui_selector_checkbox);
            // The holder disables the checkbox's own toggling, so a tap on it is forwarded to the
            // row and goes through the same handler.
            holder.checkbox.setOnClickListener(v -> {
                holder.itemView.performClick();
            });
            holder.itemView.setOnClickListener(v -> {
                // In single mode, or for a filtered non-user row, the click is only delegated, and
                // it is dropped when no listener is set.
                if (!env.isMultiple() || (filterUser && !item.isUser())){
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(holder, item);
                    }
                    return;
                }
                if (env.checkSelected(item)) {
                    // Membership is read before the checkbox changes, and the listener gets its
                    // opposite as the new state. For example, an item already in the set is
                    // unchecked and reported as false.
                    boolean selected = env.getSelectedItemSet().contains(item);
                    if (selected) {
                        holder.checkbox.setChecked(false);
                    } else {
                        holder.checkbox.setChecked(true);
                    }
                    if (mOnCheckChangeListener != null) {
                        mOnCheckChangeListener.onCheckChange(holder, env.getSelectedItemSet(), item, !selected);
                    }
                }
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TITLE) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_selected_group_title, parent, false);
            holder = new TitleHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_contact, parent, false);
            holder = new ItemHolder(root);
        }
        return holder;
    }


    public void setMultiple() {
        // This does not change the mode. It rebinds every row with VISIBLE_PAYLOAD so checkboxes
        // animate to match env.isMultiple(), so call it after the env mode has changed.
        notifyItemRangeChanged(0, getItemCount(), VISIBLE_PAYLOAD);
    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener mOnCheckChangeListener) {
        this.mOnCheckChangeListener = mOnCheckChangeListener;
    }

    public interface OnItemClickListener {
        void onClick(ItemHolder holder, SelectedItem item);
    }
    public interface OnCheckChangeListener {
        void onCheckChange(ItemHolder holder, Set<SelectedItem> selectedItems, SelectedItem item, boolean checked);
    }



    /**
     * The constructor binds the views through ButterKnife, starts the checkbox as GONE and turns
     * off its self-toggle. Its checked state therefore changes only through setChecked in the row
     * click handler or through env.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(com.drarezo.contacts.R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.img_star)
        public View star;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            checkbox.setVisibility(View.GONE);
            checkbox.enableToggleOnClick(false);
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(com.drarezo.contacts.R.id.title)
        public TextView title;
        @BindView(R.id.arrow)
        public View arrow;

        /**
         * The arrow view is always hidden for this adapter's title row.
         */
        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            arrow.setVisibility(View.GONE);
        }
    }
}
