/*
 * Shows one level of an organization tree from one cursor that mixes department rows and user
 * rows, telling them apart by whether the current row has a "uid" column. Row type, stable ids and
 * binding all move the shared cursor to the row before reading it. Depending on the select mode
 * and the ChooseEnv, a tap either reports the node through the click listener or flips selection.
 * In that case the row handlers check env.checkSelected, set the checkbox and pass the new state
 * to OnItemClickListener without touching the selection set. selectAll instead walks the leading
 * user rows and adds or removes them in the env directly.
 */
package com.drarezo.contacts.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.adapter.RecyclerViewCursorAdapter;
import com.branoro.database.CursorUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 组织结构UI适配器
 */
public class OrganizationAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and used by onCreateViewHolder to pick the layout.
     */
    public static final int TYPE_DEPT = 0;
    public static final int TYPE_USER = 1;
    /**
     * 选人的模式
     */
    public static final int MODE_NORMAL = 0;
    /**
     * Of these modes, this adapter only compares against MODE_SELECT_DEPT; user rows choose
     * between single and multiple choice through env.isMultiple().
     */
    public static final int MODE_SELECT_SINGLE_USER = 1;
    public static final int MODE_SELECT_USER = 2;
    public static final int MODE_SELECT_DEPT = 3;
    /**
     * setSelectMode changes this without a redraw, and setMode redraws.
     */
    public int mSelectMode = MODE_NORMAL;

    public OnItemClickListener mOnItemClickListener;
    /**
     * Null when built with the cursor-only constructor; user rows then hide their checkbox, and
     * clicks that reach the listener carry a null item.
     */
    public ChooseEnv env;

    public OrganizationAdapter(Cursor c) {
        super(c);
        deptCodeIndex = Integer.MIN_VALUE;
        deptNumberIndex = Integer.MIN_VALUE;
        userIdIndex = Integer.MIN_VALUE;
    }

    public void setSelectMode(int mode) {
        this.mSelectMode = mode;
    }

    public OrganizationAdapter(int selectMode, ChooseEnv env) {
        super(null);
        this.mSelectMode = selectMode;
        this.env = env;
        deptCodeIndex = Integer.MIN_VALUE;
        deptNumberIndex = Integer.MIN_VALUE;
        userIdIndex = Integer.MIN_VALUE;
    }

    @Override
    public String getIdColumnName() {
        // Users are keyed by "uid" and departments by "id", judged from whatever row the cursor
        // currently sits on.
        return getCursor().getColumnIndex("uid")>-1?"uid" : "id";
    }

    /**
     * Column indexes are looked up on first use and then cached, with MIN_VALUE meaning not looked
     * up yet; deptNumberIndex is filled together with userIdIndex.
     */
    public int deptCodeIndex = Integer.MIN_VALUE;
    public int deptNumberIndex = Integer.MIN_VALUE;
    public int userIdIndex = Integer.MIN_VALUE;

    @Override
    public long getItemId(int position) {
        // Returns 0 when the cursor isn't valid or the position can't be reached.
        if (isDataValid(getCursor())) {
            if (getCursor().moveToPosition(position)) {
                String id;
                // 没有uid列的是部门，否则是用户
                if (getCursor().getColumnIndex("uid") == -1) {
                    if (deptCodeIndex == Integer.MIN_VALUE) {
                        deptCodeIndex = getCursor().getColumnIndex("id");
                    }
                    id = getCursor().getString(deptCodeIndex);
                } else {
                    if (userIdIndex == Integer.MIN_VALUE) {
                        userIdIndex = getCursor().getColumnIndex("uid");
                        deptNumberIndex = getCursor().getColumnIndex("departmentNumber");
                    }
                    // A user id alone is not unique here, so the department number is appended:
                    // uid "u7" in department "D3" hashes "u7D3", and the same user under another
                    // department gets a different id.
                    id = getCursor().getString(userIdIndex) + getCursor().getString(deptNumberIndex);
                }
                // Ids are String hash codes, so two different keys can collide.
                return id.hashCode();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The move must come first, because the uid check reads the columns of the row the cursor
        // is on.
        getCursor().moveToPosition(position);
        return getCursor().getColumnIndex("uid") == -1 ? TYPE_DEPT : TYPE_USER;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_DEPT) {
            return new DeptHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_contacts_recycle_item_organization_dept, parent, false));
        } else {
            return new UserHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_contacts_recycle_item_contact, parent, false));
        }
    }

    public int mDividerSize;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The divider is 10dp in pixels, set on attach, and is 0 before that.
        mDividerSize = com.drarezo.util.SizeUtils.dp2px(recyclerView.getContext(), 10);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Cursor cursor) {
        // The node is parsed before moveToPrevious below, because that call moves the same cursor
        // off this row.
        OrganizationNode node = CursorUtils.parse(cursor);
        if (holder instanceof DeptHolder) {
            if (mSelectMode != MODE_SELECT_DEPT) {
                // A department directly after a user row gets a top margin of mDividerSize to
                // separate the two groups. On the first row moveToPrevious fails, so the margin is
                // cleared.
                if (cursor.moveToPrevious() && cursor.getColumnIndex("uid") > -1) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    // Params are rewritten only when the margin really changes; recycled holders
                    // can carry an earlier row's margin, which the other branches reset to 0.
                    if (layoutParams.topMargin == 0) {
                        layoutParams.topMargin = mDividerSize;
                        holder.itemView.setLayoutParams(layoutParams);
                    }
                } else {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    if (layoutParams.topMargin > 0) {
                        layoutParams.topMargin = 0;
                        holder.itemView.setLayoutParams(layoutParams);
                    }
                }
            }else {
                // Department-selection mode never uses the divider margin.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (layoutParams.topMargin > 0) {
                    layoutParams.topMargin = 0;
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
            renderDeptHolder((DeptHolder) holder, node);

        } else {
            renderUserHolder((UserHolder) holder, node);
        }
    }

    @McAspect
    private boolean needShowEmpCount() {
        return true;
    }

    private void renderDeptHolder(final DeptHolder holder, final OrganizationNode node) {
        final OrganizationDepart depart = (OrganizationDepart) node;
        holder.name.setText(node.getName());
        if (needShowEmpCount()) {
            Context context = holder.userCount.getContext();
            // The count is formatted into a string resource with the department's employee count
            // as argument.
            holder.userCount.setText(context.getString(R.string.p_contacts_group_member_num, depart.getEmpCount()));
        }
        // Without env the item stays null, and the checkbox can't be checked.
        DeptSelectedItem item = null;
        if (env != null) {
            item = new DeptSelectedItem(depart);
        }
        holder.checkbox.setChecked(mSelectMode == MODE_SELECT_DEPT && env != null && env.getSelectedItemSet().contains(item));
        if (mSelectMode == MODE_SELECT_DEPT) {
            holder.checkbox.setVisibility(View.VISIBLE);
            final DeptSelectedItem finalItem = item;
            // If env allows the item, the box is set to the opposite of its current membership in
            // the selection set and the listener receives that new state; the set itself is not
            // changed here.
            holder.checkbox.setOnClickListener(v -> {
                // 有可能 点 复选框，复选框未改变，而已checkbox onClick　监听需要做出相应的处理
                // 此处需要用环境变量checkSelected判断＝－》可以勾选时，监听器处理中处理相应的选中与未选中按钮的状态改变
                if (env != null && env.checkSelected(finalItem)) {
                    if (mOnItemClickListener != null) {
                        boolean isSelected = env.getSelectedItemSet().contains(finalItem);
                        if (isSelected) {
                            holder.checkbox.setChecked(false);
                        } else {
                            holder.checkbox.setChecked(true);
                        }
                        mOnItemClickListener.onCheckChange(holder, finalItem, !isSelected);
                    }
                }
            });
            // A department with sub-departments opens on a row tap, while a leaf department treats
            // a row tap as a tap on its checkbox.
            holder.itemView.setOnClickListener(v -> {
                OrganizationDepart mOrd = (OrganizationDepart) node;
                if (mOrd.getHasSubs() > 0) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(holder, node, null);
                    }
                } else {
                    holder.checkbox.performClick();
                }
            });
            if (depart.getHasSubs() > 0) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.INVISIBLE);
            }
        } else {
            // Outside department selection the arrow always shows and the checkbox listener is
            // removed, since a recycled holder may still hold one bound in selection mode.
            holder.arrow.setVisibility(View.VISIBLE);
            holder.checkbox.setVisibility(View.GONE);
            holder.checkbox.setOnClickListener(null);
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(holder, node, null);
                }
            });
        }
    }

    private void renderUserHolder(final UserHolder holder, final OrganizationNode node) {
        final OrganizationUser mou = (OrganizationUser) node;
        holder.name.setText(OrgUtils.getShowName(mou));
        OrgUtils.setShowSubtitle(holder.description, mou);
        showContactHeadPhoto(holder.avatar, mou);

        UserSelectedItem item = null;
        if (env != null) {
            item = new UserSelectedItem(mou);
            // Only multiple choice shows a checkbox on user rows.
            if (env.isMultiple()) {
                holder.checkbox.setVisibility(View.VISIBLE);
                env.setCheckBoxCanChooseOwn(holder.checkbox, item);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        // A checkbox tap is routed to the row handler, so both targets share one code path.
        holder.checkbox.setOnClickListener(v -> holder.itemView.performClick());
        UserSelectedItem finalItem = item;
        holder.itemView.setOnClickListener(v -> {
            if (env != null) {
                if (env.isMultiple()) {
                    // Multiple choice toggles the same way as the department checkbox: an allowed
                    // item flips its box and reports !isSelected through onCheckChange.
                    if (mOnItemClickListener != null && env.checkSelected(finalItem)) {
                        boolean isSelected = env.getSelectedItemSet().contains(finalItem);
                        if (isSelected) {
                            holder.checkbox.setChecked(false);
                        } else {
                            holder.checkbox.setChecked(true);
                        }
                        mOnItemClickListener.onCheckChange(holder, finalItem, !isSelected);
                    }
                } else {
                    // Single choice reports the tap through onClick with the selected item, and
                    // only when env allows that item.
                    if (mOnItemClickListener != null && env.checkSelected(finalItem)) {
                        mOnItemClickListener.onClick(holder, node, finalItem);
                    }
                }
            } else {
                // Without env, a tap just reports the node with no selected item.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(holder, node, null);
                }
            }
        });
    }

    /**
     * Adds or removes user rows in the env selection, then redraws every row.
     */
    public void selectAll(boolean isSelected) {
        if (getCursor() == null || env == null) {
            return;
        }
        if (!getCursor().moveToFirst()) {
            return;
        }
        Set<SelectedItem> original;
        // The loop starts at the first row and stops at the first row without a "uid" column or at
        // the end, so only the leading run of user rows is affected; if the first row is a
        // department, nothing changes.
        rows:
        while (getCursor().getColumnIndex("uid") != -1) {
            OrganizationUser user = (OrganizationUser) CursorUtils.parse(getCursor());
            final UserSelectedItem item = new UserSelectedItem(user);
            if (isSelected) {
                // Items that env refuses or already holds are skipped.
                if (env.checkSelected(item) && !env.getSelectedItemSet().contains(item)) {
                    env.addSelected(item);
                }
            } else {
                // Deselecting removes only items picked beyond the original selection: with
                // original {A} and selected {A, B} the candidate set is {B}, so A stays. With no
                // original set, any selected item can be removed.
                original = env.getOriginalSelectedItemSet();
                Set<SelectedItem> selectedItemSet;
                if (original != null) {
                    // A copy is made so that removeAll doesn't change env's own set.
                    selectedItemSet = new HashSet<>(env.getSelectedItemSet());
                    selectedItemSet.removeAll(original);
                } else {
                    selectedItemSet = env.getSelectedItemSet();
                }
                if (selectedItemSet.contains(item)) {
                    env.removeSelected(item);
                }
            }
            if (!getCursor().moveToNext()) {
                break rows;
            }
        }
        // Needed because checkbox state is read from env only at bind time.
        notifyDataSetChanged();
    }

    public static class DeptHolder extends RecyclerView.ViewHolder {
        @BindView(com.drarezo.contacts.R.id.icon)
        public AppCompatImageView icon;
        @BindView(com.drarezo.contacts.R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.user_count)
        public TextView userCount;
        @BindView(R.id.arrow)
        public AppCompatImageView arrow;

        public DeptHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The click handlers call setChecked themselves after the env checks.
            checkbox.enableToggleOnClick(false);
        }
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(com.drarezo.contacts.R.id.checkbox)
        public McCheckBox checkbox;

        public UserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            checkbox.enableToggleOnClick(false);
        }
    }

    public interface OnItemClickListener {
        /**
         * checked is the new state the adapter has already set on the checkbox.
         */
        void onCheckChange(RecyclerView.ViewHolder holder, @NonNull SelectedItem item, boolean checked);
        /**
         * item is null for department rows and when env is null; for single-choice user rows it
         * carries the chosen user.
         */
        void onClick(RecyclerView.ViewHolder holder, OrganizationNode node, @Nullable SelectedItem item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @McAspect
    private void showContactHeadPhoto(ImageView imageView, OrganizationUser organizationUser) {
        GlideUtil.loadContactHead(imageView, organizationUser, null);
    }

    public int getMode() {
        return mSelectMode;
    }
    /**
     * Unlike setSelectMode, this redraws all rows, and only when the mode really changes.
     */
    public void setMode(int  mode) {
        if (mSelectMode != mode) {
            mSelectMode = mode;
            notifyDataSetChanged();
        }
    }
}
