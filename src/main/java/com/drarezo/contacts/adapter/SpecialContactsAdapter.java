/*
 * Feeds a RecyclerView with contact rows, either as a flat list or as one group section whose
 * position 0 is a sticky title that can collapse its members. Rows show avatar, name and a
 * department/position subtitle, and read their checked state from the ChooseEnv's selected set.
 * Clicks are passed to an OnItemClickListener instead of changing any selection here. setMultiple,
 * notifyItemChange and setCollapse change local state and then send an integer payload or range
 * notification, so only the affected views are rebound.
 */
package com.drarezo.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.util.RotateUtil;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.utils.OrgUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders {
    /**
     * Payload codes are sent as the first payload of notifyItem* calls and read by the payload
     * overload of onBindViewHolder.
     */
    public static final int MULTIPLE_PAYLOAD = 1;
    public static final int CHECK_PAYLOAD = 2;
    public static final int COLLAPSE_PAYLOAD = 3;
    /**
     * TITLE occurs only at position 0 of a grouped adapter; every other position is ITEM.
     */
    public static final int TITLE = 0;
    public static final int ITEM = 1;

    /**
     * When true, every adapter position is shifted by one for the title row, so data index i sits
     * at position i + 1.
     */
    public boolean groupBy;//分组
    public String groupName;
    public List<UserSelectedItem> data;
    public ChooseEnv env;
    public OnItemClickListener mOnItemClickListener;
    public boolean isMultiple;
    /**
     * While true in grouped mode, only the title row exists and getItemCount is 1.
     */
    public boolean collapse;

    public List<UserSelectedItem> getContactList() {
        return data;
    }

    /**
     * Maps an adapter position to a data index, e.g. grouped position 3 reads data[2]; pos must be
     * an item row, never the grouped title.
     */
    public UserSelectedItem getItem(int pos) {
        if (groupBy) {
            return data.get(pos - 1);
        }
        return data.get(pos);
    }

    public SpecialContactsAdapter(@Nullable ChooseEnv env) {
        data = new ArrayList<>();
        this.env = env;
        // isMultiple can only be true when env is non-null, here and in setMultiple, so click
        // handling may use env without a null check.
        this.isMultiple = env != null && env.isMultiple();
        groupBy = false;
    }

    public SpecialContactsAdapter(String groupName, @NonNull List<UserSelectedItem> groupMember, ChooseEnv display) {
        this.groupName = groupName;
        // The caller's list is kept as is, not copied.
        data = groupMember;
        this.env = display;
        isMultiple = display != null && display.isMultiple();
        groupBy = true;
    }

    @Override
    public int getItemCount() {
        if (groupBy) {
            // Example: 3 members give 4 positions when expanded and 1 when collapsed.
            return collapse ? 1 : (1 + data.size());
        }
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (groupBy && position == 0) {
            return TITLE;
        }
        return ITEM;
    }

    @Override
    public boolean isStickyHeader(int position) {
        return getItemViewType(position) == TITLE;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads a full bind runs; otherwise only the first payload is read, and a code
        // a holder does not handle leaves it unchanged.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            int j = (Integer) payloads.get(0);
            if (holder instanceof ItemHolder) {
                ItemHolder viewHolder = (ItemHolder) holder;
                if (j == MULTIPLE_PAYLOAD) {
                    viewHolder.checkbox.setVisibility(isMultiple ? (View.VISIBLE) : (View.GONE));
                } else if (j == CHECK_PAYLOAD) {
                    UserSelectedItem item = getItem(position);
                    viewHolder.checkbox.setChecked(null != env && env.getSelectedItemSet().contains(item));
                }
            } else if (holder instanceof TitleHolder) {
                if (j == COLLAPSE_PAYLOAD) {
                    TitleHolder titleHolder = (TitleHolder) holder;
                    // Snaps the arrow to the final angle for the current flag: 180 when collapsed,
                    // 0 when expanded.
                    titleHolder.arrow.setRotation(collapse ? 180 : 0);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder baseHolder, int pos) {
        if (baseHolder instanceof TitleHolder) {
            final TitleHolder holder = (TitleHolder) baseHolder;
            holder.title.setText(groupName);
            // The member count is data.size(), so it stays the same while the section is
            // collapsed.
            holder.title.append(holder.title.getContext().getString(R.string.p_contacts_group_member_num, data.size()));
            // The click does not change collapse itself; it animates the arrow and passes the
            // requested state (!collapse) to the listener.
            holder.itemView.setOnClickListener(v -> {
                if (collapse) {
                    RotateUtil.rotate(holder.arrow, 180, 0, 200);
                } else {
                    RotateUtil.rotate(holder.arrow, 0, 180, 200);
                }

                // 延时200ms后局部刷新收起与展开动画
                v.postDelayed(() -> notifyItemChanged(0, COLLAPSE_PAYLOAD), 200);

                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onTitleClickListener(SpecialContactsAdapter.this, !collapse);
                }
            });
        } else {
            final UserSelectedItem item = getItem(pos);
            final ItemHolder holder = (ItemHolder) baseHolder;
            // Loads the avatar from the item's avatar key and app key.
            GlideUtil.createContactHead(holder.avatar, item.avatarKey().toString(), item.appkey());
            holder.name.setText(item.name());
            OrgUtils.setShowSubtitle(holder.description, item.getUser(), OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
            holder.checkbox.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
            // Items picked before this screen opened stay locked when env forbids removing them.
            // Without env nothing is locked or selected.
            if (null != env && !env.canRemoveOrigin() && null != env.getOriginalSelectedItemSet() && env.getOriginalSelectedItemSet().contains(item)) {//已选
                holder.checkbox.setEnabled(false);
            } else {
                holder.checkbox.setEnabled(true);
            }
            // Reflects the current selection set, not the original one; without env the box stays
            // unchecked.
            holder.checkbox.setChecked(null != env && env.getSelectedItemSet().contains(item));
            // The checkbox does not toggle itself (see ItemHolder), so its clicks take the row's
            // path and both behave the same.
            holder.checkbox.setOnClickListener(view -> holder.itemView.performClick());
            holder.itemView.setOnClickListener(v -> {
                if (isMultiple) {
                    // env.checkSelected acts as a gate; when it returns false the click does
                    // nothing at all.
                    if (env.checkSelected(item)) {
                        boolean selected = env.getSelectedItemSet().contains(item);
                        // Only the checkbox is flipped here; the selection set is left untouched,
                        // and the listener gets the new state !selected.
                        if (selected) {
                            holder.checkbox.setChecked(false);
                        } else {
                            holder.checkbox.setChecked(true);
                        }
                        if (null != mOnItemClickListener) {
                            mOnItemClickListener.onCheckChangeListener(holder, item, !selected);
                        }
                    }
                } else {
                    // In single mode a click reports the item directly without touching any
                    // checkbox.
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(holder, item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_selected_group_title, parent, false));
        }
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_contact, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    /**
     * 多选状态变化时,调用该方法通知更新CheckBox状态
     */
    public void setMultiple(boolean multiple) {
        // Ignored without env or when the mode is unchanged. A collapsed section takes the mode
        // too, so its rows show it once expanded.
        if (null != env && this.isMultiple != multiple) {
            this.isMultiple = multiple;
            // The range includes the title row, which ignores MULTIPLE_PAYLOAD.
            notifyItemRangeChanged(0, getItemCount(), MULTIPLE_PAYLOAD);
        }
    }

    /**
     * Returns true only when the item is a visible row and was refreshed, and false when it is
     * absent or the section is collapsed; indexOf matches by equals. Example: grouped with the
     * item at data index 2 notifies position 3.
     */
    public boolean notifyItemChange(SelectedItem item) {
        if (groupBy) {
            if (!collapse) {
                int idx = data.indexOf(item);
                if (idx > -1) {
                    notifyItemChanged(idx + 1, CHECK_PAYLOAD);
                    return true;
                }
            }
        } else {
            int idx = data.indexOf(item);
            if (idx > -1) {
                notifyItemChanged(idx, CHECK_PAYLOAD);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing in flat mode or when the state is unchanged. The flag is set before notifying,
     * so getItemCount already returns the new count when RecyclerView checks it.
     */
    public void setCollapse(boolean collapse) {
        if (groupBy) {
            if (this.collapse != collapse) {
                this.collapse = collapse;
                if (collapse) {
                    // Removes positions 1..n, so the count drops from 1 + n to 1; inserting
                    // restores them.
                    notifyItemRangeRemoved(1, data.size());
                } else {
                    notifyItemRangeInserted(1, data.size());
                }
            }
        }
    }

    /**
     * Swaps in the new list reference and fully rebinds; the collapse and multiple flags are kept.
     */
    public void setData(@NonNull List<UserSelectedItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Receives row and title clicks; any change to the selection or collapse state is up to the
     * implementer.
     */
    public interface OnItemClickListener {
        void onCheckChangeListener(ItemHolder baseHolder, SelectedItem item, boolean check);

        void onItemClick(ItemHolder baseHolder, SelectedItem item);

        void onTitleClickListener(SpecialContactsAdapter adapter, boolean collapse);
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(com.drarezo.contacts.R.id.title)
        public TextView title;
        @BindView(R.id.arrow)
        public View arrow;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(com.drarezo.contacts.R.id.checkbox)
        public McCheckBox checkbox;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Turns off the checkbox's own toggling, so its state changes only through setChecked
            // calls in the adapter.
            checkbox.enableToggleOnClick(false);
        }
    }
}
