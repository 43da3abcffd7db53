/*
 * RecyclerView adapter for one section of a group list, chosen by groupId (created, joined or
 * starred groups), laid out as a sticky header row at position 0, one row per TeamInfo, and a
 * divider row at the end. Adapter position p maps to groupList index p - 1. Tapping the header
 * collapses the section to just header and divider. Group rows are swipe layouts whose revealed
 * button works in two steps: the first tap records the team id in delSet and switches to a
 * confirmation label, and a second tap runs the dismiss or leave callback; starred rows act on the
 * first tap.
 */
package com.drarezo.contacts.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.utils.DepartGroupMarkHelper;

import app.eventbus.analytics.AnalyticsTracker;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class GroupListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements StickyHeaders {
    /**
     * OWNER, PARTNER and STAR are the values groupId can take; TITLE, ITEM, DIVIDING and EMPTY are
     * view types, and TITLE (0) is also compared directly against adapter positions.
     */
    public static final int OWNER = 0;
    public static final int PARTNER = 1;
    public static final int STAR = 2;
    public static final int TITLE = 0;
    public static final int ITEM = 1;
    public static final int DIVIDING = 2;
    public static final int EMPTY = 3;
    /**
     * Team ids whose swipe button has been tapped once and now shows the confirmation text.
     * closeAllOpenItems clears it, and closing a row removes that row's id.
     */
    public Set<String> delSet = new HashSet<>();
    public List<TeamInfo> groupList;
    public int groupId;
    public OnItemClickListener mOnItemClickListener;
    public OnSwipeClickListener mOnSwipeClickListener;
    /**
     * When true, getItemCount reports only the header and the divider, whatever groupList holds.
     */
    public boolean collapse;

    public interface OnItemClickListener {
        void onTitleClickListener(GroupListAdapter adapter, int groupId, boolean collapse, View groupHeaderView);

        void onItemClick(GroupListAdapter adapter, GroupsAdapter.ItemHolder holder, GroupSelectedItem item);
    }

    public interface OnSwipeClickListener {
        void dismiss(TeamInfo teamInfo, int position);

        void leave(TeamInfo teamInfo, int position);

        void removeStar(TeamInfo teamInfo, int position);

        /**
         * Called on the first tap of a non-star row's swipe button. Returning true closes all open
         * rows instead of entering the confirmation step.
         */
        boolean onClick(TeamInfo teamInfo, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnSwipeClickListener(OnSwipeClickListener swipeClickListener) {
        mOnSwipeClickListener = swipeClickListener;
    }

    public GroupListAdapter(int groupId, List<TeamInfo> groupList) {
        this.groupId = groupId;
        this.groupList = groupList;
        // Single mode lets only one row stay swiped open at a time.
        mItemManger.setMode(Attributes.Mode.Single);
    }

    /**
     * Also clears delSet, so no row keeps its confirmation state after the rows close.
     */
    private void closeAllOpenItems() {
        mItemManger.closeAllItems();
        delSet.clear();
    }

    private View createDivisionView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.p_contacts_bg));
        // A 10dp-tall full-width strip used as the divider row.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(context, 10.0F)));
        return view;
    }

    private boolean isDeleteState(String groupId) {
        return delSet.contains(groupId);
    }

    private void removeDeleteState(String groupId) {
        delSet.remove(groupId);
    }

    /**
     * Sends a user_behavior_event whose module and page fields are fixed; only the element
     * content, element id and event id vary between actions.
     */
    private void report(String name, String elementId, String eventId) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "通讯录");/*一级模块*/
        bundle.putString("module_name2", "我的群组");/*二级模块*/
        bundle.putString("page_name", "我的群组");/*页面名称*/
        bundle.putString("element_id", elementId);/*页面元素ID*/
        bundle.putString("element_content", name);/*页面元素内容*/
        bundle.putString("unique_id", eventId);/*页面全局事件ID*/
        bundle.putString("page_eng_name", "page_mygroup");/*页面名称*/
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    /**
     * Sets the first-step label for the section; a groupId other than the three constants leaves
     * the text unchanged.
     */
    private void setOptionText(TextView textView) {
        switch (groupId) {
            case OWNER:
                textView.setText(R.string.p_session_dissmiss_group);
                break;
            case PARTNER:
                textView.setText(R.string.p_session_leave_group);
                break;
            case STAR:
                textView.setText(R.string.p_session_delete_star);
                break;
        }
    }

    /**
     * Only OWNER and PARTNER are handled. The owner dialog's positive button calls dismiss with
     * indexOf + 1 as the adapter position, so a group no longer in the list gives position 0. The
     * partner dialog only informs and has no action.
     */
    private void showDepartGroupDialog(Context context, int groupId, TeamInfo groupInfo) {
        switch (groupId) {
            case OWNER:
                new AlertDialog.Builder(context)
                        .setTitle(R.string.p_contacts_depart_group_dismiss_title)
                        .setMessage(R.string.p_contacts_depart_group_dismiss_message)
                        .setPositiveButton(R.string.p_session_dissmiss_group_tip, (dialog, which) -> {
                            mOnSwipeClickListener.dismiss(groupInfo, groupList.indexOf(groupInfo) + 1);
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case PARTNER:
                new AlertDialog.Builder(context)
                        .setMessage(R.string.p_contacts_depart_group_exit_message)
                        .setNegativeButton(R.string.tips_i_known, null)
                        .show();
                break;
        }
    }

    /**
     * Only the star section shows an empty placeholder row; an empty owner or partner list just
     * shows header and divider.
     */
    private boolean showEmptyView() {
        return groupId == STAR && groupList.isEmpty();
    }

    /**
     * Position 1 maps to index 0. Position 0 (the header) or the divider position is out of range
     * for groupList.
     */
    public TeamInfo getItem(int position) {
        return groupList.get(position - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_item_header, parent, false);
            return new GroupHeaderHolder(view);
        } else if (viewType == DIVIDING) {
            return new DivideHolder(createDivisionView(parent.getContext()));
        } else if (viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_list_item, parent, false);
            return new GroupChildHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycler_empty_star_group, parent, false);
            return new EmptyHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 groups give 6 positions (header, 4 rows, divider); an empty star section
        // gives 3 (header, placeholder, divider).
        if (collapse) {
            //折叠状态只包含title和divide
            return 2;
        }
        if (showEmptyView()) {
            return 3;
        }
        return 2 + groupList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 groups the count is 5: position 0 is the header, 4 the divider, 1 to 3 are rows.
        // An empty non-star list gives count 2, so position 1 is the divider.
        if (position == TITLE) {
            return TITLE;
        } else if (position == (getItemCount() - 1)) {
            return DIVIDING;
        } else if (showEmptyView()) {
            return EMPTY;
        } else {
            return ITEM;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A full bind happens only when there are no payloads; a partial update with payloads
        // rebinds nothing beyond the superclass.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {
        if (rawHolder instanceof GroupHeaderHolder) {
            GroupHeaderHolder holder = (GroupHeaderHolder) rawHolder;

            switch (groupId) {
                case OWNER:
                    holder.indexTV.setText(R.string.p_contacts_my_created_group);
                    break;
                case PARTNER:
                    holder.indexTV.setText(R.string.p_contacts_my_joined_group);
                    break;
                case STAR:
                    holder.indexTV.setText(R.string.p_contacts_my_star_group);
                    break;
            }

            // Appends a formatted string built from the number of groups in groupList to the
            // section title.
            holder.indexTV.append(holder.indexTV.getContext().getString(R.string.p_contacts_group_member_num, groupList.size()));

            // The arrow points sideways (-90 degrees) while collapsed and down while expanded.
            holder.groupArrowIV.setRotation(collapse ? -90f : 0);

            holder.itemView.setOnClickListener(v -> {
                // setCollapse notifies the row range change at once. After 200ms the header is
                // rebound so the arrow rotation updates, and open rows are closed. The listener
                // receives the already toggled collapse value.
                setCollapse(!collapse);
                v.postDelayed(() -> {
                    notifyItemChanged(0);
                    closeAllOpenItems();
                }, 200);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTitleClickListener(this, groupId, collapse, holder.itemView);
                }
            });
        } else if (rawHolder instanceof GroupChildHolder) {
            GroupChildHolder holder = (GroupChildHolder) rawHolder;
            // Lets the swipe item manager track which position is open, so Single mode can close
            // other rows.
            mItemManger.bindView(holder.itemView, position);
            TeamInfo teamInfo = getItem(position);
            if (teamInfo != null) {
                GlideUtil.loadGroupHead(holder.icon, teamInfo);
                // Middle truncation to the name view's max width keeps both the start of the name
                // and the trailing member count in parentheses visible.
                CharSequence shortName = TextUtils.ellipsize(teamInfo.getName() + " (" + teamInfo.getMember_num() + ")", holder.name.getPaint(), holder.name.getMaxWidth(), TextUtils.TruncateAt.MIDDLE);
                holder.name.setText(shortName);
                DepartGroupMarkHelper.setDepartMark(holder.name, teamInfo.isDepartGroup());
                SwipeLayout swipeLayout = (SwipeLayout) holder.itemView;
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeView);
                swipeLayout.setClickToClose(true);

                // Recycled views are rebound from delSet, so a row in the confirmation step keeps
                // its confirmation label. OWNER uses the dismiss label; every other section uses
                // the leave label.
                if (isDeleteState(teamInfo.getTeam_id())) {
                    if (groupId == OWNER) {
                        holder.swipeView.setText(R.string.p_session_dissmiss_group_tip);
                    } else {
                        holder.swipeView.setText(R.string.p_session_leave_group_tip);
                    }
                } else {
                    setOptionText(holder.swipeView);
                }
                // Starred rows get an orange button; the other sections use the
                // p_contacts_unfollow color.
                holder.swipeView.setBackgroundColor(groupId == STAR ? Color.parseColor("#FB9900") : holder.swipeView.getResources().getColor(R.color.p_contacts_unfollow));
                // The view tag holds the listener added by the previous bind. Removing it first
                // keeps a recycled layout from collecting one listener per bind, and the new one
                // is stored in the tag right after it is added.
                SwipeLayout.SwipeListener oldListener = (SwipeLayout.SwipeListener) swipeLayout.getTag();
                if (oldListener != null) {
                    swipeLayout.removeSwipeListener(oldListener);
                }
                SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
                        @Override
                        public void onStartOpen(SwipeLayout layout) {
                        }

                        @Override
                        public void onOpen(SwipeLayout layout) {
                            // Opening resets the label to the first step, so a freshly opened row
                            // never starts in the confirmation state.
                            setOptionText(holder.swipeView);
                        }

                        @Override
                        public void onStartClose(SwipeLayout layout) {

                        }

                        @Override
                        public void onClose(SwipeLayout layout) {
                            // Closing resets the label and drops the team from delSet, so
                            // reopening the row needs two taps again.
                            setOptionText(holder.swipeView);
                            removeDeleteState(teamInfo.getTeam_id());
                        }

                        @Override
                        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                        }

                        @Override
                        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                        }
                    };
                swipeLayout.addSwipeListener(swipeListener);
                swipeLayout.setTag(swipeListener);
                // Taps on the revealed button are throttled so only the first within 300ms counts.
                if (swipeLayout.getCurrentBottomView() != null) {
                    RxView.clicks(swipeLayout.getCurrentBottomView()).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(o -> {
                        // Starred rows act on the first tap; owner and partner rows act only when
                        // their id is already in delSet, meaning the second tap. The acting path
                        // first closes all rows and clears delSet.
                        if (groupId == STAR || delSet.contains(teamInfo.getTeam_id())) {
                            closeAllOpenItems();
                            switch (groupId) {
                                case OWNER: {
                                    if (mOnSwipeClickListener != null) {
                                        // Groups flagged by isDepartGroup go through the dialog
                                        // instead of calling the listener directly, and no report
                                        // is sent on that path.
                                        if (teamInfo.isDepartGroup()) {
                                            showDepartGroupDialog(swipeLayout.getSurfaceView().getContext(), groupId, teamInfo);
                                        } else {
                                            // getAdapterPosition can be RecyclerView.NO_POSITION
                                            // (-1) if the holder is no longer bound to a position
                                            // when the tap arrives.
                                            mOnSwipeClickListener.dismiss(teamInfo, holder.getAdapterPosition());
                                            report("解散群组", "click_button_dismissgroup", "20000038");
                                        }
                                    }
                                    break;
                                }
                                case PARTNER: {
                                    if (mOnSwipeClickListener != null) {
                                        if (teamInfo.isDepartGroup()) {
                                            showDepartGroupDialog(swipeLayout.getSurfaceView().getContext(), groupId, teamInfo);
                                        } else {
                                            mOnSwipeClickListener.leave(teamInfo, holder.getAdapterPosition());
                                            report("退出群组", "click_button_quitgroup", "20000037");
                                        }
                                    }
                                    break;
                                }
                                case STAR: {
                                    if (mOnSwipeClickListener != null) {
                                        mOnSwipeClickListener.removeStar(teamInfo, holder.getAdapterPosition());
                                    }
                                    // The unstar report is sent even when no swipe listener is
                                    // set.
                                    report("取消设置星标群", "click_button_cancel_starmark", "20000040");
                                    break;
                                }
                            }
                        } else {
                            if (mOnSwipeClickListener != null) {
                                //如果返回true，则表示需要拦截状态设置
                                boolean intercept = mOnSwipeClickListener.onClick(teamInfo, holder.getAdapterPosition());
                                if (intercept) {
                                    closeAllOpenItems();
                                    return;
                                }
                            }
                            // Marks the team as pending, then fades the button to half alpha over
                            // 60ms. At the end of the fade the label switches to the confirmation
                            // text and a second 60ms animation fades it back to full alpha.
                            delSet.add(teamInfo.getTeam_id());
                            ObjectAnimator anim = ObjectAnimator.ofFloat(holder.swipeView, "alpha", 1.f, 0.5f);
                            anim.setDuration(60);
                            anim.setInterpolator(new DecelerateInterpolator());
                            anim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (groupId == OWNER) {
                                        holder.swipeView.setText(R.string.p_session_dissmiss_group_tip);
                                    } else {
                                        holder.swipeView.setText(R.string.p_session_leave_group_tip);
                                    }
                                    ObjectAnimator anim = ObjectAnimator.ofFloat(holder.swipeView, "alpha", 0.5f, 1f);
                                    anim.setDuration(60);
                                    anim.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            anim.start();
                        }
                    });
                }

                //防止短时间内重复点击
                RxView.clicks(swipeLayout.getSurfaceView()).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                    // If the first entry of the open-item list is a real position (not -1), the
                    // tap only closes the open row instead of opening the chat.
                    if (!mItemManger.getOpenItems().isEmpty() && mItemManger.getOpenItems().get(0) != -1) {
                        closeAllOpenItems();
                        return;
                    }
                    // Opens the chat screen in a new task, using the team id as both sid and uid.
                    V5ChatActivity.intent(swipeLayout.getSurfaceView().getContext())
                            .rollback(1)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .sid(teamInfo.getTeam_id())
                            .name(teamInfo.getName())
                            .appkey(teamInfo.getApp_key())
                            .uid(teamInfo.getTeam_id())
                            .start();
                    // Reports the chat click after the chat screen is started.
                    report("聊天", "click_button_chat", "20000039");
                });
            }
            // The star icon shows only outside the star section and only when the tag is Boolean
            // true. It stays hidden for a null TeamInfo or a null tag, and the tag is expected to
            // be a Boolean.
            holder.star.setVisibility(groupId == STAR || teamInfo == null || teamInfo.getTag() == null || !((Boolean) teamInfo.getTag()) ? View.GONE : View.VISIBLE);
        }
    }

    public class GroupHeaderHolder extends RecyclerView.ViewHolder {
        public TextView indexTV;
        public AppCompatImageView groupArrowIV;

        public GroupHeaderHolder(View itemView) {
            super(itemView);
            indexTV = itemView.findViewById(R.id.index);
            groupArrowIV = itemView.findViewById(R.id.group_arrow);
        }
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class GroupChildHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView swipeView;
        public View star;
        public View rlGroupItem;


        public GroupChildHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            swipeView = this.itemView.findViewById(R.id.swipe_tv);
            rlGroupItem = itemView.findViewById(R.id.surface_layout);
            star = itemView.findViewById(R.id.img_star);

            // The row layout also has a checkbox and a description, and both are hidden in this
            // list.
            View checkbox = itemView.findViewById(com.drarezo.contacts.R.id.checkbox);
            checkbox.setVisibility(View.GONE);
            View description = itemView.findViewById(R.id.description);
            description.setVisibility(View.GONE);
        }

    }

    public boolean isCollapse() {
        return collapse;
    }

    /**
     * Has no effect when the state is unchanged. Otherwise it removes or inserts the rows starting
     * at position 1: one placeholder for an empty star section, else groupList.size() rows.
     * Example: collapsing 3 groups removes positions 1 to 3 and the count drops from 5 to 2.
     */
    public void setCollapse(boolean collapse) {
        if (this.collapse != collapse) {
            this.collapse = collapse;
            int itemCount = showEmptyView() ? 1 : groupList.size();
            if (collapse) {
                notifyItemRangeRemoved(1, itemCount);
            } else {
                notifyItemRangeInserted(1, itemCount);
            }
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Id of the SwipeLayout inside each row, which the swipe item manager uses.
        return R.id.swipe;
    }


    @Override
    public boolean isStickyHeader(int position) {
        // Only position 0, the section header, is sticky.
        return position == TITLE;
    }

    /**
     * Creates the list if it is null. If the empty star placeholder is showing, the count stays 3,
     * so positions 0 and 1 are changed in place and the placeholder becomes the new row. Otherwise
     * the group is appended and inserted just before the divider (2 groups put the new one at
     * index 2, position 3), skipped while collapsed, and the header is refreshed for its count.
     */
    public synchronized void add(@NonNull TeamInfo teamInfo) {
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
        //noet:先添加后刷新
        if (showEmptyView()) {
            groupList.add(teamInfo);
            notifyItemRangeChanged(0, 2);
        } else {
            int position = groupList.size();
            groupList.add(teamInfo);
            //说明是真正的新增
            if (!collapse) {
                notifyItemInserted(position + 1);
            }
            notifyItemChanged(0);
        }
    }

    /**
     * Finds the first group whose team id matches; with no match nothing changes. If removal
     * empties the star section, the count stays 3 and positions 0 and 1 are rebound to show the
     * placeholder. Otherwise position index + 1 is removed unless collapsed, and the header count
     * is refreshed.
     */
    public synchronized void remove(@NonNull String teamId) {
        if (groupList == null || groupList.isEmpty()) {
            return;
        }
        int position = -1;
        for (int i = 0; i < groupList.size(); i++) {
            if (TextUtils.equals(groupList.get(i).getTeam_id(), teamId)) {
                position = i;
                break;
            }
        }

        if (position > -1) {
            groupList.remove(position);
            //noet:先删除后刷新
            if (showEmptyView()) {
                notifyItemRangeChanged(0, 2);
            } else {
                if (!collapse) {
                    notifyItemRemoved(position + 1);
                }
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Replaces the entry that TeamInfo equality finds with the new object, copying over the old
     * tag so the star flag survives. It returns false when the group is not in the list.
     */
    public boolean notifyItemChange(@NonNull TeamInfo teamInfo) {
        int position = groupList.indexOf(teamInfo);
        if (position > -1) {
            TeamInfo oldGroupInfo = groupList.get(position);
            teamInfo.setTag(oldGroupInfo.getTag());
            groupList.set(position, teamInfo);
            if (!collapse) {//非折叠状态才需要刷新
                notifyItemChanged(position + 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the star flag as a Boolean tag, which the bind step reads to show the star icon. The
     * row is only redrawn while expanded.
     */
    public boolean notifyItemStar(@NonNull TeamInfo teamInfo, boolean star) {
        int position = groupList.indexOf(teamInfo);
        if (position > -1) {
            groupList.get(position).setTag(star);
            if (!collapse) {
                notifyItemChanged(position + 1);
            }
            return true;
        }
        return false;
    }

    public class DivideHolder extends RecyclerView.ViewHolder {

        public DivideHolder(View itemView) {
            super(itemView);
        }
    }


}
