/*
 * Adapts one contact group for a RecyclerView. Position 0 is a sticky title header, the last
 * position is a divider view, and each position between holds one swipeable row per
 * ContactUserMap. Collapsing hides the rows and leaves only the header and divider. Rows reveal a
 * delete view when dragged from the right edge. Row and delete clicks are throttled to one per
 * second and handed to listener interfaces. Tapping the header toggles the collapse state,
 * refreshes the header after a short delay, and reports the tap to a listener and to analytics.
 */
package com.drarezo.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import app.eventbus.analytics.AnalyticsTracker;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.bean.ConfigBean;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ContactsAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements StickyHeaders {
    /**
     * When true, getItemCount reports only the header and the divider.
     */
    public boolean collapse;
    public Context context;
    public ContactGroup contactGroup;
    /**
     * Holds a copy of the group's members, refilled by setGroup. A member's adapter position is
     * its index plus 1 because of the header.
     */
    public List<ContactUserMap> userMapList = new ArrayList<>();

    /**
     * The header, member-row and divider view types returned by getItemViewType.
     */
    public static final int TITLE = 0;
    public static final int ITEM = 1;
    public static final int DIVIDING = 2;

    public OnContactDelListener delListener;
    public OnTitleClickListener onTitleClickListener;
    public OnItemClickListener itemClickListener;

    public ContactsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 5 users give 7 positions: 0 is the title, 1 to 5 are members and 6 is the
        // divider. When collapsed there are 2 positions: 0 is the title and 1 is the divider.
        if (collapse) {
            return 2;
        } else {
            return (userMapList != null ? userMapList.size() : 0) + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so an empty group still yields a title at 0 and a divider at
        // 1.
        if (position == 0) return TITLE;
        else if (position == getItemCount() - 1) return DIVIDING;
        else {
            return ITEM;
        }
    }

    public ContactGroup getGroup() {
        return contactGroup;
    }

    public void setGroup(ContactGroup contactGroup) {
        // A null group is ignored and the previous data stays. Neither path notifies the
        // RecyclerView of the change.
        if (contactGroup == null) return;
        this.contactGroup = contactGroup;
        userMapList.clear();
        if (contactGroup.getContactUserMaps() != null) {
            userMapList.addAll(contactGroup.getContactUserMaps());
        }
    }

    public ContactUserMap getItem(int index) {
        // index is an adapter position, shifted down by 1 for the header. It is valid only for
        // 1..getUserCount(); position 0 would request index -1.
        if (userMapList != null) return userMapList.get(index - 1);
        return null;
    }

    public int getUserCount() {
        return userMapList != null ? userMapList.size() : 0;
    }

    public void setCollapse(boolean collapse) {
        // Notifies only when the state really changes. For example, collapsing 5 users removes
        // positions 1 to 5 and the divider moves from 6 to 1. Expanding inserts the same range
        // again.
        if (this.collapse != collapse) {
            this.collapse = collapse;
            if (collapse) {
                notifyItemRangeRemoved(1, userMapList != null ? userMapList.size() : 0);
            } else {
                notifyItemRangeInserted(1, userMapList != null ? userMapList.size() : 0);
            }
        }
    }

    public boolean isCollapse() {
        return collapse;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TITLE:
                holder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.view_contact_group_header, parent, false));
                break;
            case DIVIDING:
                // The divider view is created in code rather than inflated.
                holder = new DivideHolder(createDivisionView(context));
                break;
            default:
                holder = new ItemHolder(LayoutInflater.from(context).inflate(R.layout.view_contact_group_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case ITEM:
                final ContactUserMap userMap = getItem(position);
                if (userMap == null) return;
                ItemHolder itemHolder = (ItemHolder) holder;
                // A row with a user shows the photo, the display name, and a subtitle of
                // department and position. A row with only a uid shows that uid with a
                // not-in-organization subtitle.
                if (userMap.getUser() != null) {
                    showUserHeadPhoto(itemHolder.head, userMap.getUser());
                    itemHolder.title.setText(OrgUtils.getShowName(userMap.getUser()));
                    OrgUtils.setShowSubtitle(itemHolder.subtitle,userMap.getUser(), OrgUtils.DisplayField.DepartmentName,OrgUtils.DisplayField.PositionName);

                    showRemarks(itemHolder.subtitle, userMap.getUser());
                } else if (userMap.getUid() != null) {
                    itemHolder.title.setText(userMap.getUid());
                    itemHolder.subtitle.setText(R.string.mc_not_in_org);
                }
                // mItemManger comes from RecyclerSwipeAdapter and tracks which positions are
                // swiped open, using the SwipeLayout id from getSwipeLayoutResourceId.
                mItemManger.bindView(itemHolder.itemView, position);
                // The root of the item layout must be a SwipeLayout for this cast to succeed.
                SwipeLayout sl = (SwipeLayout) itemHolder.itemView;
                sl.setShowMode(SwipeLayout.ShowMode.PullOut);
                sl.addDrag(SwipeLayout.DragEdge.Right, itemHolder.del);
                sl.setClickToClose(true);
                if(sl.getCurrentBottomView()!=null) {
                    // throttleFirst drops repeat clicks within one second. All swiped rows are
                    // closed before the delete listener receives the userMap and adapter position
                    // captured at bind time.
                    RxView.clicks(sl.getCurrentBottomView()).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                        mItemManger.closeAllItems();
                        if (delListener != null) delListener.delContact(userMap, position);
                    });
                }
                RxView.clicks(sl.getSurfaceView()).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                    // a tap on an item while another is swiped open only closes the open one
                    if (!mItemManger.getOpenItems().isEmpty() && mItemManger.getOpenItems().get(0) != -1) {
                        mItemManger.closeAllItems();
                        return;
                    }
                    // This is reached only when no row is currently open.
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(itemHolder.itemView,userMap, position);
                    }
                });

                break;
            case TITLE:
                TitleHolder titleHolder = (TitleHolder) holder;
                // The arrow points down when expanded and is rotated -90 degrees when collapsed.
                titleHolder.arrowIV.setImageResource(R.drawable.p_contacts_arrow_collapse);
                if (contactGroup != null) {
                    // A type 1 group shows a fixed label. The guide call receives true while the
                    // show_first_contact_guide config flag is false.
                    if (contactGroup.getType() == 1) {
                        titleHolder.nameTV.setText(context.getString(R.string.p_contacts_focused));
                        showGuideView(!ConfigBean.getInstance().getBoolean("show_first_contact_guide"),(Activity)context,titleHolder.nameTV);
                    } else {
                        titleHolder.nameTV.setText(contactGroup.getName());
                        titleHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    // Appends the member count, formatted through a string resource, after
                    // whichever name was set.
                    titleHolder.nameTV.append(context.getString(R.string.p_contacts_group_member_num, contactGroup.getMembers()));
                }
                titleHolder.arrowIV.setRotation(collapse ? -90 : 0);
                titleHolder.itemView.setOnClickListener(v -> {
                    // The state is toggled before the listener and analytics run, so isCollapse()
                    // below already reports the new state.
                    setCollapse(!collapse);
                    // After 200 ms, rebinds the header so the arrow rotation follows the new
                    // state, and closes any swiped rows.
                    v.postDelayed(()->{
                        notifyItemChanged(0);
                        mItemManger.closeAllItems();
                    },200);
                    if(onTitleClickListener != null){
                        onTitleClickListener.onItemClick(titleHolder.itemView, contactGroup, position);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("module_name1","通讯录");
                    bundle.putString("page_name","通讯录");
                    bundle.putString("page_eng_name","page_contacts");
                    bundle.putString("unique_id","20000032");
                    bundle.putString("element_id", "click_button_starperson");
                    bundle.putString("element_content", "星标联系人");
                    bundle.putString("ext_info", (isCollapse()? "收起":"展开"));
                    AnalyticsTracker.track("user_behavior_event", bundle);
                });
                break;
            case DIVIDING:
                break;

        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The id of the SwipeLayout inside each row, which mItemManger uses to find the swipe
        // view.
        return R.id.swipe;
    }

    public void setOnContactDelListener(OnContactDelListener delListener) {
        this.delListener = delListener;
    }

    @Override
    public boolean isStickyHeader(int position) {
        // Only the title at position 0 sticks.
        return position == 0;
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView arrowIV;
        public TextView nameTV;

        public TitleHolder(View itemView) {
            super(itemView);
            arrowIV = (AppCompatImageView) itemView.findViewById(R.id.group_arrow);
            nameTV = (TextView) itemView.findViewById(R.id.group_name);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView head;
        public TextView title;
        public TextView subtitle;
        public View container;
        public TextView del;

        public ItemHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.icon_iv);
            title = (TextView) itemView.findViewById(R.id.name_tv);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle_tv);
            container = itemView.findViewById(com.drarezo.contacts.R.id.container);
            del = (TextView) itemView.findViewById(R.id.del_tv);
        }
    }

    public class DivideHolder extends RecyclerView.ViewHolder {

        public DivideHolder(View itemView) {
            super(itemView);
        }
    }

    @McAspect
    private void showUserHeadPhoto(ImageView head, OrganizationUser user){
        // Delegates avatar loading for the user to GlideUtil.
        GlideUtil.loadContactHead(head,user,null);
    }

    @McAspect
    private void showGuideView( boolean show, Activity activity, TextView showView){

    }

    @McAspect
    private void showRemarks(TextView noticeTV, OrganizationUser user){

    }

    /**
     * The position passed to each listener is the adapter position, so the list index is position
     * minus 1.
     */
    public interface OnContactDelListener {
        void delContact(ContactUserMap userMap, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ContactUserMap userMap, int position);

    }
    public interface OnTitleClickListener {
        void onItemClick(View view, ContactGroup contactGroup, int position);

    }

    private View createDivisionView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.p_contacts_bg));
        // Full width, with a requested height of 0 dp converted to pixels, and the contacts
        // background colour.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(context,0.0F)));
        return view;
    }
}
