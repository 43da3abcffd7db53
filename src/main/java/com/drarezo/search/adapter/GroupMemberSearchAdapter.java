/*
 * Shows group members, wrapped as MemberSelectedItem, as search result rows. Each row has an owner
 * or admin label, a position line when user data exists and a checkbox in multiple mode. Unlike
 * the contact and department adapters, it overrides neither title nor footer binding, and it uses
 * the item object itself both for selection and for plain clicks. The row click handler, also
 * reached from the checkbox, does nothing without a listener. With a listener, it toggles the
 * check in multiple mode, hands the item to SearchEnv.setResult in single selection mode, or
 * reports onItemClick.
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

import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.search.SearchEnv;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.utils.OrgUtils;

import androidx.core.content.ContextCompat;

import java.util.List;

public class GroupMemberSearchAdapter extends BaseSearchAdapter<MemberSelectedItem> {

    /**
     * Holder for one member row; ButterKnife.bind in the constructor fills its view fields.
     */
    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.label)
        public McButton label;
        @BindView(com.exmidea.R.id.checkbox)
        public McCheckBox checkbox;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind( this, itemView );
        }

        /**
         * Only hides the label, leaving its colors and text from the last show call; each show
         * method overwrites all of them.
         */
        public void hideLabel(){
            label.setVisibility( View.GONE );
        }

        /**
         * Sets the text color, the normal and selected backgrounds and the text before showing the
         * label, so a recycled owner label turns fully into an admin label.
         */
        public void showAdminLabel(){
            label.setTextColor( ContextCompat.getColor( label.getContext(), com.exmidea.R.color.G06 ) );
            label.setBackgroundColor( ContextCompat.getColor( label.getContext(), R.color.p_app_label_bg_group_manager) );
            label.setSelectedBackgroundColor( ContextCompat.getColor( label.getContext(), com.exmidea.R.color.G01) );
            label.setText( R.string.p_contacts_group_admin );
            label.setVisibility( View.VISIBLE );
        }

        /**
         * Same steps as showAdminLabel, with the owner colors and text.
         */
        public void showOwnerLabel(){
            label.setTextColor( ContextCompat.getColor( label.getContext(), com.exmidea.R.color.Y06 ) );
            label.setBackgroundColor( ContextCompat.getColor( label.getContext(), R.color.p_app_label_bg_group_master ) );
            label.setSelectedBackgroundColor( ContextCompat.getColor( label.getContext(), com.exmidea.R.color.Y01) );
            label.setText( R.string.p_contacts_group_owner );
            label.setVisibility( View.VISIBLE );
        }
    }


    public GroupMemberSearchAdapter(List<MemberSelectedItem> data, @NonNull SearchEnv env) {
        super(data, env);
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        ItemHolder memberHolder = (ItemHolder) holder;
        MemberSelectedItem item = getItem(position);
        memberHolder.name.setText( item.name() );
        GlideUtil.createContactHead( memberHolder.avatar, item.avatarKey(), item.appkey() );
        // Owner is checked first, so a member who is both owner and manager gets the owner label.
        // Exactly one of the three label calls runs on each bind.
        if (item.getMember().isOwner()) memberHolder.showOwnerLabel();
        else if (item.getMember().isManager()) memberHolder.showAdminLabel();
        else {
            memberHolder.hideLabel();
        }

        // The subtitle shows only the position field; rows without a user hide the description
        // entirely.
        if (item.getUser() != null) {
            //显示用户职位
            OrgUtils.setShowSubtitle( memberHolder.description,item.getUser(),OrgUtils.DisplayField.PositionName );
            memberHolder.description.setVisibility( View.VISIBLE );
        }
        else memberHolder.description.setVisibility( View.GONE );

        // The checkbox is shown only when env is non-null and in multiple mode.
        if (env != null && env.isMultiple()) {
            memberHolder.checkbox.setVisibility( View.VISIBLE );
            env.setCheckBoxCanChooseOwn(memberHolder.checkbox,item);
        } else {
            memberHolder.checkbox.setVisibility( View.GONE );
        }

        //手动点击，分发点击事件
        memberHolder.checkbox.setOnClickListener( v -> {
            // Checkbox taps are routed through the row click so both share one handler.
            memberHolder.itemView.performClick();
        } );
        // The whole handler is skipped when no listener is set, including the single selection
        // setResult path.
        memberHolder.itemView.setOnClickListener( v -> {
            if (mOnItemClickListener != null) {
                if (env.selectable()) {
                    if (env.isMultiple()) {
                        // A false result from checkSelected leaves the row unchanged. Otherwise
                        // the check flips against set membership: for example, a member already in
                        // getSelectedItemSet becomes unchecked and onCheckChange receives false.
                        // The set itself is not touched here.
                        if (env.checkSelected( item )) {
                            if (env.getSelectedItemSet().contains(item)) {
                                memberHolder.checkbox.setChecked( false );
                            } else {
                                memberHolder.checkbox.setChecked( true );
                            }
                            mOnItemClickListener.onCheckChange( memberHolder, item, memberHolder.checkbox.isChecked() );
                        }
                    } else {
                        // Single selection hands the item straight to the env instead of to the
                        // listener.
                        env.setResult( item );
                    }
                } else {
                    mOnItemClickListener.onItemClick( memberHolder, item );
                }
            }
        } );

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the member row; other types are built by BaseSearchAdapter.
        if (viewType == 1) {
            return new ItemHolder( LayoutInflater.from( parent.getContext() )
                    .inflate( R.layout.p_search_recycle_item_group_member,parent,false ) );
        }
        return super.onCreateViewHolder(parent, viewType);
    }

}
