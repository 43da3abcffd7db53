/*
 * Backs a RecyclerView list of groups that can be picked one or many at a time. In grouped mode
 * (the three-argument constructor), position 0 is a sticky title row for one section and groups
 * follow from position 1, so each list index is shifted by one. Collapsing hides every row after
 * the title, and an empty starred section shows a single placeholder row instead of groups. In
 * flat mode, rows map straight onto groupList. Selection state lives in the shared ChooseEnv,
 * clicks go to an OnItemClickListener, and payloads let checkbox or arrow changes skip a full
 * rebind.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.util.RotateUtil;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.utils.DepartGroupMarkHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class GroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders {
    /**
     * Payload tags for notifyItem calls; the payload-aware onBindViewHolder reads only the first
     * payload.
     */
    public static final int MULTIPLE_PAYLOAD = 1;
    public static final int CHECK_PAYLOAD = 2;
    public static final int COLLAPSE_PAYLOAD = 3;

    public static final int OWNER = 0;
    public static final int PARTNER = 1;
    public static final int STAR = 2;

    /**
     * View types from getItemViewType; EMPTY occurs only in grouped mode while showEmptyView
     * holds.
     */
    public static final int TITLE = 0;
    public static final int ITEM = 1;
    public static final int EMPTY = 2;
    /**
     * Picks the section title in the full bind (0, 1 and 2 each map to a string), and the value 2
     * enables the empty placeholder.
     */
    public int groupId;
    /**
     * Kept by reference from the constructor or setData, never copied.
     */
    public List<GroupSelectedItem> groupList = new ArrayList<>();
    /**
     * May be null; then the adapter stays single-select and setMultiple does nothing.
     */
    public final ChooseEnv env;
    public OnItemClickListener mOnItemClickListener;
    /**
     * When true, rows show their checkbox and a click toggles selection instead of opening the
     * item.
     */
    public boolean isMultiple;

    /**
     * True only for the section constructor; it turns on the title row and the one-slot index
     * shift.
     */
    public final boolean groupBy;
    /**
     * In grouped mode, true means only the title row is counted.
     */
    public boolean collapse;

    /**
     * When true, non-user items show an arrow instead of the checkbox and are opened on click
     * rather than toggled.
     */
    public boolean filterUser;

    /**
     * Flat mode: there is no title row, and groupList starts empty until setData.
     */
    public GroupsAdapter(@Nullable ChooseEnv env) {
        this.env = env;
        this.isMultiple = env != null && env.isMultiple();
        groupBy = false;
    }

    public GroupsAdapter(int id, @NonNull List<GroupSelectedItem> datas, @Nullable ChooseEnv env) {
        this.groupId = id;
        groupList = datas;
        this.env = env;
        this.isMultiple = env != null && env.isMultiple();
        groupBy = true;
    }

    // Only the starred-group section shows a placeholder when it has no groups.
    private boolean showEmptyView() {
        return groupId == 2 && groupList.isEmpty();
    }

    public List<GroupSelectedItem> getGroupList() {
        return groupList;
    }

    /**
     * Maps an adapter position to a list index; for example, grouped position 3 reads index 2. The
     * title position must not be passed in grouped mode.
     */
    public GroupSelectedItem getItem(int position) {
        return groupBy ? groupList.get(position - 1) : groupList.get(position);
    }

    @Override
    public int getItemCount() {
        if (groupBy) {
            // Grouped counts: collapsed is 1 (title only), an empty starred section is 2 (title
            // plus placeholder), and otherwise 4 groups give 5 rows.
            return collapse ? 1 : showEmptyView() ? 2 : groupList.size() + 1;
        }
        return groupList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (groupBy) {
            if (position == 0) {
                return TITLE;
            }
            // While the section is empty the count is 2, so this covers only position 1.
            if (showEmptyView()) {
                return EMPTY;
            }
        }
        return ITEM;
    }

    @Override
    public boolean isStickyHeader(int position) {
        // The sticky layout manager pins title rows; flat mode has none.
        return getItemViewType(position) == TITLE;
    }

    /**
     * Redraws the row holding item and returns true. Returns false when the item is absent or the
     * section is collapsed, since that row is then not in the list. indexOf matches by the
     * elements' equals.
     */
    public boolean notifyItemChange(SelectedItem item) {
        if (groupBy) {
            if (!collapse) {
                int index = groupList.indexOf(item);
                if (index > -1) {
                    // Skip the title row: list index 0 is adapter position 1.
                    notifyItemChanged(index + 1, CHECK_PAYLOAD);
                    return true;
                }
            }
        } else {
            int index = groupList.indexOf(item);
            if (index > -1) {
                notifyItemChanged(index, CHECK_PAYLOAD);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
        // No payload means a full bind through the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else if (viewHolder instanceof ItemHolder && (int) payloads.get(0) == MULTIPLE_PAYLOAD) {
            switch ((int) payloads.get(0)) {
                case MULTIPLE_PAYLOAD:
                    ((ItemHolder) viewHolder).checkbox.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
                    break;
                case CHECK_PAYLOAD:
                    GroupSelectedItem item = getItem(position);
                    env.setCheckBoxCanChooseOwn(((ItemHolder) viewHolder).checkbox, item);
                    break;
            }
        } else if (viewHolder instanceof TitleHolder && (int) payloads.get(0) == COLLAPSE_PAYLOAD) {
            ((TitleHolder) viewHolder).arrow.setRotation(collapse ? 180 : 0);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. Unknown types fall back
        // to the empty placeholder.
        switch (viewType) {
            case TITLE:
                View collapseView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.p_contacts_recycle_item_selected_group_title, viewGroup, false);
                return new TitleHolder(collapseView);
            case ITEM:
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.p_contacts_recycle_item_contact, viewGroup, false);
                return new ItemHolder(itemView);
            case EMPTY:
            default:
                View emptyView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.p_contacts_recycler_empty_star_group, viewGroup, false);
                return new EmptyHolder(emptyView);
        }
    }

    public void setCollapse(boolean collapse) {
        // Does nothing in flat mode or when the state is unchanged, so no range is reported twice.
        if (groupBy && this.collapse != collapse) {
            // Set before notifying, so getItemCount already gives the new size when RecyclerView
            // asks.
            this.collapse = collapse;
            // Rows below the title: 1 for the placeholder, otherwise the group count. For example,
            // 4 groups remove or insert positions 1 to 4, matching the change from 5 rows to 1.
            int total = showEmptyView() ? 1 : groupList.size();
            if (collapse) {
                notifyItemRangeRemoved(1, total);
            } else {
                notifyItemRangeInserted(1, total);
            }
        }
    }

    /**
     * Swaps the list and redraws every row; groupId and collapse keep their values.
     */
    public void setData(@NonNull List<GroupSelectedItem> data) {
        this.groupList = data;
        notifyDataSetChanged();
    }

    /**
     * Applies from the next bind only, since no notify is sent.
     */
    public void setFilterUser(boolean filterUser) {
        this.filterUser = filterUser;
    }

    /**
     * Skipped without env. The payload limits the redraw to checkbox visibility
     * instead of a full rebind.
     */
    public void setMultiple(boolean multiple) {
        if (env != null && isMultiple != multiple) {
            isMultiple = multiple;
            notifyItemRangeChanged(0, getItemCount(), MULTIPLE_PAYLOAD);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Full bind for both row kinds. EmptyHolder needs nothing here because its constructor already
     * shows the padding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder emptyHolder, final int position) {
        if (emptyHolder instanceof TitleHolder) {
            TitleHolder holder = (TitleHolder) emptyHolder;
            switch (groupId) {
                case 1: {
                    holder.title.setText(R.string.p_contacts_my_joined_group);
                }
                break;
                case 0: {
                    holder.title.setText(R.string.p_contacts_my_created_group);
                }
                break;
                case 2: {
                    holder.title.setText(R.string.p_contacts_my_star_group);
                }
                break;
            }
            // Appends the formatted group count after the section name; it counts groupList even
            // while collapsed.
            holder.title.append(holder.title.getContext().getString(R.string.p_contacts_group_member_num, groupList.size()));
            holder.arrow.setRotation(collapse ? 180 : 0);
            // The padding view shows only while collapsed.
            holder.viewPadding.setVisibility(collapse ? View.VISIBLE : View.GONE);
            // A tap animates the arrow over 200 ms and passes !collapse to the listener as the
            // requested expand state. collapse changes only if the listener calls setCollapse.
            holder.itemView.setOnClickListener(v -> {
                if (collapse) {
                    RotateUtil.rotate(holder.arrow, 180, 0, 200);
                } else {
                    RotateUtil.rotate(holder.arrow, 0, 180, 200);
                }
                // After the animation, this rebinds just the arrow to whatever collapse holds by
                // then, so the rotation matches the state in effect.
                v.postDelayed(() -> notifyItemChanged(0, COLLAPSE_PAYLOAD), 200);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTitleClickListener(this, groupId, !collapse);
                }
            });
        } else if (emptyHolder instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder) emptyHolder;
            final GroupSelectedItem item = getItem(position);
            // avatarKey is cast to TeamInfo here and for the department mark, so items must carry
            // a TeamInfo.
            GlideUtil.loadGroupHead(holder.avatar, (TeamInfo) item.avatarKey());
            DepartGroupMarkHelper.setDepartMark(holder.name, ((TeamInfo) item.avatarKey()).isDepartGroup());
            // Cuts the middle of names wider than the view's max width, so both the start and the
            // end stay visible.
            holder.name.setText(TextUtils.ellipsize(item.name(),
                    holder.name.getPaint(),
                    holder.name.getMaxWidth(),
                    TextUtils.TruncateAt.MIDDLE));
            holder.checkbox.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
            // Under filterUser, non-user items get an arrow image in place of the checkbox
            // selector.
            holder.checkbox.setImageResource(
                    (filterUser && !item.isUser())
                            ? R.drawable.mc_ic_right_arrow_new
                            : R.drawable.mc_selector_checkbox);
            // env decides whether this item's checkbox can be chosen.
            if (env != null) {
                env.setCheckBoxCanChooseOwn(holder.checkbox, item);
            }
            // The checkbox forwards its taps to the row, so both share one click path.
            holder.checkbox.setOnClickListener(v -> holder.itemView.performClick());
            holder.itemView.setOnClickListener(v -> {
                // Toggle path: multi-select only, and for user items only when filterUser is on;
                // every other case opens the item.
                if (isMultiple && (!filterUser || item.isUser())) {
                    // A false result from env.checkSelected ends the click with the checkbox
                    // unchanged.
                    if (!env.checkSelected(item)) {
                        return;
                    }
                    // Membership is read after checkSelected returns, and both the checkbox and
                    // the listener get its negation.
                    boolean removed = env.getSelectedItemSet().contains(item);
                    holder.checkbox.setChecked(!removed);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemCheckChange(holder, item, !removed);
                    }
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(GroupsAdapter.this, holder, item);
                }
            });
            // The star shows only when the team's tag is a true Boolean; a null tag hides it.
            holder.star.setVisibility(item.getTeamInfo().getTag() != null && (boolean) item.getTeamInfo().getTag() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Callbacks for row toggles, row opens and title taps; the title callback carries the expand
     * state that the tap asks for.
     */
    public interface OnItemClickListener {
        void onItemCheckChange(ItemHolder holder, GroupSelectedItem item, boolean check);

        void onItemClick(GroupsAdapter adapter, ItemHolder holder, GroupSelectedItem item);

        void onTitleClickListener(GroupsAdapter adapter, int groupId, boolean expand);
    }

    /**
     * Sticky section header showing the section name, group count and collapse arrow.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(com.drarezo.contacts.R.id.title)
        public TextView title;
        @BindView(R.id.arrow)
        public View arrow;
        @BindView(R.id.view_padding)
        public View viewPadding;


        public TitleHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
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
        @BindView(R.id.img_star)
        public View star;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Group rows never show a description. The checkbox's own toggle is off, so the row
            // click decides its checked state.
            description.setVisibility(View.GONE);
            checkbox.enableToggleOnClick(false);
        }
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.view_padding)
        public View viewPadding;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The placeholder always shows its padding view.
            viewPadding.setVisibility(View.VISIBLE);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {

    }
}
