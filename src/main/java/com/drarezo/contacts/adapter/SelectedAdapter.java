/*
 * Displays the chosen contacts as RecyclerView rows: users, sessions, groups, departments, service
 * accounts and app modules. A list gives the row order and a set guards against duplicates, and
 * the mutators keep the two in step. onChanged lets the adapter observe a set of selections but
 * replaces only the list. onAttachedToRecyclerView reads the orientation, which chooses the row
 * layout and whether the row count is capped at maxVisibleCount. In the capped horizontal strip
 * the last visible slot becomes a "more" icon whose click reaches the listener with a null item.
 */
package com.drarezo.contacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.AppSelectedItem;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.ServiceNoSelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.target.DeptTarget;
import com.branoro.glide.target.UserTarget;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 已选的用户或群列表
 *
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.ViewHolder> implements Observer<Set<SelectedItem>> {

    /**
     * Set from the LinearLayoutManager's orientation. While false, the maxVisibleCount cap and the
     * "more" slot apply.
     */
    public boolean isVertical = false;
    /**
     * Only limits the row count in horizontal mode. The default is effectively no limit.
     */
    public int maxVisibleCount = Integer.MAX_VALUE;
    public boolean showFileTransfer;
    /**
     * Holds the reference it was given, so the caller's set is updated in place. The no-arg
     * constructor leaves it null, and so does the one-argument constructor when given null. Only
     * the env constructor substitutes an empty LinkedHashSet.
     */
    public Set<SelectedItem> selectedItemSet;
    public ChooseEnv chooseEnv;
    /**
     * Row positions index into this list. getItemId and onBindViewHolder read it directly.
     */
    public final List<SelectedItem> selectedItemList = new ArrayList<SelectedItem>();
    public OnItemClickListener mOnItemClickListener;

    {
        // Runs for every constructor, so row ids always come from getItemId's unique-key hash.
        setHasStableIds(true);
    }

    public SelectedAdapter() {
    }

    /**
     * Copies the set's iteration order into the list, which then fixes the initial row order.
     */
    public SelectedAdapter(Set<SelectedItem> selectedItemSet) {
        this();
        if (selectedItemSet != null) {
            selectedItemList.addAll(selectedItemSet);
            this.selectedItemSet = selectedItemSet;
        }
    }

    public SelectedAdapter(ChooseEnv env, Set<SelectedItem> selectedItemSet) {
        this();
        this.chooseEnv = env;
        if (selectedItemSet != null) {
            selectedItemList.addAll(selectedItemSet);
            this.selectedItemSet = selectedItemSet;
        }else{
            this.selectedItemSet = new LinkedHashSet<>();
        }
    }

    /**
     * The cap only matters once the adapter is attached to a horizontal LinearLayoutManager.
     */
    public SelectedAdapter(Set<SelectedItem> selectedItemSet, int maxVisibleCount) {
        this(selectedItemSet);
        this.maxVisibleCount = maxVisibleCount;
    }

    /**
     * 添加已选择的元素.
     */
    public void addSelectedItem(SelectedItem selectedItem) {
        // Choosing a department drops any selected department whose parent id equals the new
        // item's key, and any selected department that is the new item's parent. For example, with
        // A selected and B's child C selected, choosing B (parent A) removes both A and C, then
        // adds B.
        if (selectedItem instanceof DeptSelectedItem) {
            Iterator<SelectedItem> iterator = selectedItemSet.iterator();
            while (iterator.hasNext()) {
                final SelectedItem next = iterator.next();
                if (!(next instanceof DeptSelectedItem)) {
                    continue;
                }
                final DeptSelectedItem selected = (DeptSelectedItem) next;
                if (TextUtils.equals(selected.getDept().getParentId(), selectedItem.uniqueKey())) {
                    iterator.remove();
                    selectedItemList.remove(selected);
                }
                if(TextUtils.equals(selected.getDept().getDeptId(), ((DeptSelectedItem) selectedItem).getDept().getParentId())){
                    iterator.remove();
                    selectedItemList.remove(selected);
                }
            }
            // The list grows only when the set accepts the item, so duplicates never appear as
            // rows. A full refresh is needed because the removals came from arbitrary positions.
            if (selectedItemSet.add(selectedItem)) {
                selectedItemList.add(selectedItem);
            }
            notifyDataSetChanged();
        } else {
            if (!selectedItemSet.contains(selectedItem)) {
                int size = selectedItemList.size();
                selectedItemList.add(selectedItem);
                selectedItemSet.add(selectedItem);
                // With a cap of 5, adding to 4 items inserts row 4 normally. Adding to 5 items
                // makes 6, and row 4 must turn into the "more" slot, so a plain insert
                // notification would be wrong.
                if (!isVertical && size >= maxVisibleCount) {
                    notifyDataSetChanged();
                } else {
                    notifyItemInserted(size);
                }
            }
        }
    }

    public void clear() {
        selectedItemList.clear();
        selectedItemSet.clear();
        // When the env forbids removing the original selection, clear restores those originals
        // instead of leaving the adapter empty.
        if(chooseEnv !=null && !chooseEnv.canRemoveOrigin() && chooseEnv.getOriginalSelectedItemSet()!=null
                && chooseEnv.getOriginalSelectedItemSet().size()>0){
            selectedItemList.addAll(chooseEnv.getOriginalSelectedItemSet());
            selectedItemSet.addAll(chooseEnv.getOriginalSelectedItemSet());
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Other layout managers leave isVertical unchanged. The value then selects the row layout
        // and whether the cap applies.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            isVertical = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isVertical) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_contact, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recylce_item_selected_contact, parent, false));
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of uniqueKey, so items with equal keys get equal ids.
        return selectedItemList.get(position).uniqueKey().hashCode();
    }

    @Override
    public int getItemCount() {
        if (!isVertical) {
            // For example, with 8 items and a cap of 5, only 5 rows exist and the last one is the
            // "more" slot.
            return Math.min(selectedItemList.size(), maxVisibleCount);
        } else {
            return selectedItemList.size();
        }
    }

    public Set<SelectedItem> getSelectedItemSet() {
        return selectedItemSet;
    }

    /**
     * 获取已选择人或群的实际大小
     */
    public int getSelectedItemTotalCount(boolean isList) {
        // When isList is true, each entry counts once. Otherwise each item's count() is summed:
        // items with counts 1 and 12 give 13 rather than 2.
        if (isList) {
            return getSelectedItemSet().size();
        } else {
            int i = 0;
            for (SelectedItem selectedItem : getSelectedItemSet()) {
                i += selectedItem.count();
            }
            return i;
        }
    }

    public void removeSelectedItem(SelectedItem selectedItem) {
        if (selectedItemSet.contains(selectedItem)) {
            int indexOf = selectedItemList.indexOf(selectedItem);
            // The list index found here is the row that notifyItemRemoved reports.
            if (indexOf > -1) {
                selectedItemList.remove(indexOf);
                selectedItemSet.remove(selectedItem);
                // With a cap of 5 and 7 items, removing one leaves 6. The visible window refills
                // from further down the list, so a single removal notification would not describe
                // the change.
                if (!isVertical && selectedItemList.size() >= maxVisibleCount) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(indexOf);
                }
            }
        }
    }

    @Override
    public void onChanged(@Nullable Set<SelectedItem> selectedItems) {
        // A null value is ignored. The set is left as it was, so contains checks in add and remove
        // still see the earlier contents.
        if (selectedItems != null) {
            selectedItemList.clear();
            selectedItemList.addAll(selectedItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The "more" slot appears only when the strip is horizontal, the list is longer than the
        // cap, and this is the last visible position. With a cap of 5 and 8 items it is position
        // 4. With exactly 5 items, position 4 shows the real item.
        if (!isVertical && selectedItemList.size() > maxVisibleCount && position == maxVisibleCount - 1) {
            holder.avatar.setImageResource(R.drawable.p_contacts_selected_more_icon);
            holder.name.setText(null);
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, null);
                }
            });
        } else {
            final SelectedItem item = selectedItemList.get(position);
            holder.name.setText(item.name());
            // Holders are recycled, so a holder that earlier served as the "more" slot must lose
            // its click listener here.
            holder.itemView.setOnClickListener(null);

            // A user item, or a session whose avatar key is a String, is drawn as a person. The
            // avatar key's text is used as the user id.
            if (item instanceof UserSelectedItem || (item instanceof SessionSelectedItem && item.avatarKey() instanceof String)) {
                // When file-transfer display is on and the key equals the current MucSdk uid, the
                // row shows the file-transfer icon and label instead of the user's own avatar.
                if (showFileTransfer && TextUtils.equals(item.avatarKey().toString(), MucSdk.uid())) {
                    holder.avatar.setImageResource(R.drawable.p_contacts_file_transfer_logo);
                    holder.name.setText(R.string.p_contacts_file_transfer);
                } else {
                    GlideUtil.createContactHead(holder.avatar, item.avatarKey().toString(), item.appkey());
                    GlideUtil.loadContactInfo(new UserTarget<View>(holder.name) {
                        @Override
                        public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
                            // The name loaded from OrganizationUser replaces the label, unless the
                            // item is a MemberSelectedItem that already carries a non-empty name.
                            if(!(item instanceof MemberSelectedItem) || TextUtils.isEmpty(item.name())){
                                holder.name.setText(resource.getName());
                            }
                        }
                    }, null, item.uniqueKey(), item.appkey());
                }
            } else if (item instanceof GroupSelectedItem || item instanceof SessionSelectedItem && ((SessionSelectedItem) item).isGroup()) {
                // Because && binds tighter than ||, this branch covers group items and group
                // sessions. Both must carry a TeamInfo as their avatar key, or the cast fails.
                GlideUtil.loadGroupHead(holder.avatar, ((TeamInfo) item.avatarKey()));
            } else if (item instanceof DeptSelectedItem) {
                holder.avatar.setImageResource(R.drawable.wrap_default_group_icon);
                // Department name not loaded yet: fetch it and refresh the label
                if (item.count() == 0) {
                    GlideUtil.loadDeptInfo(new DeptTarget<View>(holder.name) {
                        @Override
                        public void onResourceReady(@NonNull OrganizationDepart resource, @Nullable Transition<? super OrganizationDepart> transition) {
                            // Storing the loaded department on the item lets item.name() reflect
                            // it. An empty department name leaves the label as it was.
                            if (!TextUtils.isEmpty(resource.getDepartmentName())) {
                                ((DeptSelectedItem) item).setDept(resource);
                                holder.name.setText(item.name());
                            }
                        }

                    }, item.uniqueKey());
                }
            }else if (item instanceof ServiceNoSelectedItem) {
                ServiceNoSelectedItem serviceNoSelectedItem = (ServiceNoSelectedItem) item;
                // Service-account icons load with a placeholder, a center crop and 8dp rounded
                // corners, without animation.
                Glide.with(holder.itemView.getContext())
                        .load(serviceNoSelectedItem.getServiceInfo().getIcon())
                        .apply(new RequestOptions().placeholder(R.drawable.sn_default_icon).centerCrop().transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(holder.itemView.getContext(), 8f))).dontAnimate())
                        .into(holder.avatar);
            }
            else if (item instanceof AppSelectedItem) {
                AppSelectedItem appInfoSelectedItem = (AppSelectedItem) item;
                GlideUtil.loadModuleIcon(holder.avatar,appInfoSelectedItem.getModuleInfo().getIcon());
            }
        }
    }

    /**
     * The list keeps duplicates from the argument, but the set keeps one copy of each. The two can
     * then differ in size.
     */
    public void replaceAll(List<SelectedItem> selectedItemList) {
        this.selectedItemList.clear();
        this.selectedItemSet.clear();
        this.selectedItemList.addAll(selectedItemList);
        this.selectedItemSet.addAll(selectedItemList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the avatar and name are shown, so a layout that contains a description view has
            // it hidden.
            View view = itemView.findViewById(R.id.description);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            // Applies the themed selectable background so row presses give visual feedback.
            itemView.setBackground(ResUtils.getAttrDrawable(itemView.getContext(), com.drarezo.contacts.R.attr.selectableItemBackground));
        }
    }

    /**
     * Takes effect on the next bind. It does not refresh rows that are already displayed.
     */
    public void showFileTransfer(boolean show) {
        this.showFileTransfer = show;
    }

    public interface OnItemClickListener {
        /**
         * In this adapter it is only invoked from the "more" slot, with a null selectedItem.
         */
        void onItemClick(ViewHolder viewHolder, SelectedItem selectedItem);
    }
}
