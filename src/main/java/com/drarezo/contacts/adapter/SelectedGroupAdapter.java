/*
 * Shows one group of chosen entries in a RecyclerView as a title row at position 0 followed by one
 * row per entry in selectedList, so adapter position p maps to list index p-1. The title shows the
 * entry count in a format picked by groupId, and a tap on it turns the arrow and reports the
 * requested collapse state to the OnItemClickListener; setCollapse then hides or shows the item
 * rows. Item rows pick an avatar by entry type and pass remove and avatar taps to the listener,
 * while clear and removeItem change the shared list and send matching notifications.
 */
package com.drarezo.contacts.adapter;

import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.AppSelectedItem;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.ServiceNoSelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.RotateUtil;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;

import java.util.List;

public class SelectedGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns TITLE only for position 0 and ITEM for every other position.
     */
    public static final int TITLE = 0;
    public static final int ITEM = 1;
    /**
     * Passed with notifyItemChanged so onBindViewHolder refreshes only the title's count text.
     */
    public static final int TITLE_COUNT_PAYLOAD = 1;
    /**
     * Stored by reference, so clear and removeItem change the caller's list in place.
     */
    public List<SelectedItem> selectedList;
    /**
     * Picks the title format: 0 users, 1 departments, 2 groups, 3 service numbers, 4 apps; any
     * other value leaves the title text unset.
     */
    public int groupId;
    /**
     * When true only the title row is reported; change it through setCollapse so row notifications
     * stay in step.
     */
    public boolean collapse;
    public OnItemClickListener mOnItemClickListener;
    public ChooseEnv env;
    public SelectedGroupAdapter(int groupId, List<SelectedItem> selectedList,@NonNull ChooseEnv env){
        this.groupId= groupId;
        this.selectedList= selectedList;
        this.env = env;
    }

    /**
     * When origins may not be removed and an original set exists, the list is refilled with that
     * set and fully refreshed; otherwise, if expanded, rows 1 to count are removed (3 entries
     * remove rows 1, 2, 3) and the title is rebound. An empty list sends no notification.
     */
    public void clear(){
        int count = selectedList.size();
        if(count>0){
            selectedList.clear();
            if(!env.canRemoveOrigin()&&env.getOriginalSelectedItemSet()!=null&&env.getOriginalSelectedItemSet().size()>0){
                selectedList.addAll(env.getOriginalSelectedItemSet());
                this.notifyDataSetChanged();
            }else {
                if(!collapse){
                    this.notifyItemRangeRemoved(1,count);
                }
                this.notifyItemChanged(0);
            }


        }
    }

    /**
     * Skips the title row, so position 1 is index 0; position 0 has no entry.
     */
    public SelectedItem getItem(int position){
        return selectedList.get(position-1);
    }

    /**
     * Expanded groups add one row per entry to the title, e.g. 4 entries give 5 rows.
     */
    @Override
    public int getItemCount() {
        return collapse ? 1:1+ selectedList.size();
    }

    /**
     * With no payload this falls back to a full bind; otherwise only the first payload is read,
     * and a count payload on a title row rewrites the count text alone, keeping the background and
     * click listener from the last full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos, @NonNull List<Object> payloads) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder,pos);
        }else {
            int payload = (int) payloads.get(0);
            if(payload==TITLE_COUNT_PAYLOAD&&holder instanceof TitleHolder){
                TitleHolder titleHolder = (TitleHolder) holder;
                switch (groupId){
                    case 0:titleHolder.title.setText(titleHolder.title.getContext().getString(R.string.p_contacts_selected_user_format,getItemCount()-1));
                        break;
                    case 1:titleHolder.title.setText(titleHolder.title.getContext().getString(R.string.p_contacts_selected_dept_format,getItemCount()-1));
                        break;
                    case 2:titleHolder.title.setText(titleHolder.title.getContext().getString(R.string.p_contacts_selected_group_format,getItemCount()-1));
                        break;
                    case 3:titleHolder.title.setText(titleHolder.title.getContext().getString(R.string.p_contacts_selected_service_no_format,getItemCount()-1));
                        break;
                    case 4:titleHolder.title.setText(titleHolder.title.getContext().getString(R.string.p_contacts_selected_app_format,getItemCount()-1));
                        break;
                }

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return TITLE;
        }
        return ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_selected_group_title, parent,false));
        } else {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recylce_item_selected_contact, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int pos) {
       if(recyclerViewHolder instanceof TitleHolder){
           final TitleHolder holder = (TitleHolder) recyclerViewHolder;

           holder.itemView.setBackgroundResource(R.drawable.p_contacts_selector_selected_contacts_title_bg);
           // The count is getItemCount() minus the title row, so an expanded group of 4 entries
           // shows 4.
           switch (groupId){
               case 0:
                   holder.title.setText(holder.title.getContext().getString(R.string.p_contacts_selected_user_format,getItemCount()-1));
                   break;
               case 1:
                   holder.title.setText(holder.title.getContext().getString(R.string.p_contacts_selected_dept_format,getItemCount()-1));
                   break;
               case 2:
                   holder.title.setText(holder.title.getContext().getString(R.string.p_contacts_selected_group_format,getItemCount()-1));
                   break;
               case 3:
                   holder.title.setText(holder.title.getContext().getString(R.string.p_contacts_selected_service_no_format,getItemCount()-1));
                   break;
               case 4:
                   holder.title.setText(holder.title.getContext().getString(R.string.p_contacts_selected_app_format,getItemCount()-1));
                   break;
           }
           // The arrow turns from 0 to 180 degrees while expanded and back while collapsed; the
           // listener gets the opposite of the current state, but the adapter's own flag changes
           // only through setCollapse.
           holder.itemView.setOnClickListener(v->{
               if(collapse){
                   RotateUtil.rotate(holder.arrow,180,0);
               }else {
                   RotateUtil.rotate(holder.arrow,0,180);
               }

               if(mOnItemClickListener!=null){
                   mOnItemClickListener.onTitleClick(this,groupId,!collapse);
               }

           });
       }else {
           final ItemHolder holder = (ItemHolder) recyclerViewHolder;
           // The entry's name is set first and may be replaced below by the file-transfer label or
           // a cached user name.
           final SelectedItem item = getItem(pos);
           holder.name.setText(item.name());
           // && binds tighter than ||, so this matches any UserSelectedItem or a
           // SessionSelectedItem that reports itself as a user.
           if(item instanceof UserSelectedItem||item instanceof SessionSelectedItem&&item.isUser()){
               // When file transfer is supported and the entry's key equals the current MucSdk
               // uid, the row shows the file-transfer icon and label instead of loading an avatar.
               if(env.supportFileTransfer()&& TextUtils.equals(item.avatarKey().toString(),MucSdk.uid())){
                   holder.avatar.setImageResource(R.drawable.p_contacts_file_transfer_icon);
                   holder.name.setText(R.string.p_contacts_file_transfer);
               }else {
                   GlideUtil.createContactHead(holder.avatar, item.avatarKey().toString(), item.appkey(), true, new RequestListener<Drawable>() {
                       @Override
                       public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                           // Returning false in both callbacks lets Glide go on with its usual
                           // handling of the target.
                           return false;
                       }

                       @Override
                       public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                           // After the avatar loads, the user is read from the org cache by key
                           // and appkey; if found, a UserSelectedItem keeps that user and the row
                           // shows its name.
                           OrganizationUser selectedUser = OrgDaoFactory.getUserDao(holder.itemView.getContext()).getUserFromCache(item.avatarKey().toString(), item.appkey());
                           if (selectedUser != null) {
                               if(item instanceof UserSelectedItem){
                                   ((UserSelectedItem) item).setUser(selectedUser);
                               }

                               holder.name.setText(selectedUser.getName());
                           }
                           return false;
                       }
                   });

               }

           }else if( item instanceof GroupSelectedItem||item instanceof SessionSelectedItem&&((SessionSelectedItem) item).isGroup()){
               // Group entries carry a TeamInfo as their avatar key, which this cast relies on.
               GlideUtil.loadGroupHead(holder.avatar, (TeamInfo) item.avatarKey());
           }else if(item instanceof DeptSelectedItem){
               holder.avatar.setImageResource(R.drawable.wrap_default_group_icon);
           }else if(item instanceof ServiceNoSelectedItem){
               GlideApp.with(holder.avatar).load(((ServiceNoSelectedItem) item).getServiceInfo().getIcon())
                       .placeholder(R.drawable.p_session_default_sn)
                       .transform(GlideUtil.createProfileTransform(holder.itemView.getContext()))
                       .into(holder.avatar);
           }else if(item instanceof AppSelectedItem){
               GlideUtil.loadModuleIcon(holder.avatar,((AppSelectedItem) item).getModuleInfo().getIcon());
           }
           // Original entries lose their remove button when origins may not be removed, matching
           // clear, which puts those entries back.
           if(!env.canRemoveOrigin()&&env.getOriginalSelectedItemSet()!=null&&env.getOriginalSelectedItemSet().contains(item)){
               holder.removeBtn.setVisibility(View.GONE);
           }else {
               holder.removeBtn.setVisibility(View.VISIBLE);
           }
           // Listeners are set on every bind and capture this row's entry; the null check runs at
           // tap time, so a listener set after binding still gets the event.
           holder.removeBtn.setOnClickListener(v->{
               if(mOnItemClickListener!=null){
                   mOnItemClickListener.onItemRemove(this,holder,item);
               }
           });
           holder.avatar.setOnClickListener(v->{
               if(mOnItemClickListener!=null){
                   mOnItemClickListener.onItemClick(this,holder,item);
               }
           });

       }
    }
    /**
     * List index i sits at adapter position i+1, e.g. index 2 is row 3; an entry not in the list
     * is ignored. While collapsed no item rows are shown, so only the title count payload is sent.
     */
    public void removeItem(SelectedItem selectedItem){

        int index = selectedList.indexOf(selectedItem);
        if(index!=-1){
            selectedList.remove(index);
            if(!collapse){
                this.notifyItemRemoved(index+1);
            }
            this.notifyItemChanged(0, TITLE_COUNT_PAYLOAD);
        }
    }

    /**
     * Unchanged state does nothing; the flag is set before notifying so getItemCount already
     * matches rows 1 to size being inserted or removed.
     */
    public void setCollapse(boolean collapse) {
        if (this.collapse != collapse) {
            this.collapse = collapse;
            if(collapse){
                this.notifyItemRangeRemoved(1, selectedList.size());
            }else {
                this.notifyItemRangeInserted(1, selectedList.size());
            }

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * onTitleClick receives the requested new collapse state, not the current one.
     */
    public interface OnItemClickListener{
        void onTitleClick(SelectedGroupAdapter adapter, int groupId, boolean collapse);
        void onItemRemove(SelectedGroupAdapter adapter, ItemHolder holder, SelectedItem item);
        void onItemClick(SelectedGroupAdapter adapter, ItemHolder holder, SelectedItem item);
    }
    public static class TitleHolder extends RecyclerView.ViewHolder{
        @BindView(com.drarezo.contacts.R.id.title)
        public TextView title;
        @BindView(R.id.arrow)
        public View arrow;
        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setPadding(0,0,0,0);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.remove_btn)
        public ImageView removeBtn;
        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The remove button starts visible, and the name may wrap to two lines before being
            // cut with an ellipsis at the end.
            removeBtn.setVisibility(View.VISIBLE);
            name.setSingleLine(false);
            name.setMaxLines(2);
            name.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
