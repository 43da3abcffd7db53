/*
 * Shows organization users as search result rows and supplies the title and footer texts for the
 * contacts section. Each bind fills the avatar, the name passed through
 * StringUtils.setKeywordColor with the current keyword, a department and position subtitle and a
 * star. It then shows either a checkbox or a call button, depending on SearchEnv's multiple flag.
 * Taps on the row or on its checkbox run one handler that uses the env and listener held by
 * BaseSearchAdapter. That handler toggles the check, selects the user or reports a plain click;
 * the call button reports only to an OnContactsItemClickListener.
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

import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.List;

public class ContactsSearchAdapter extends BaseSearchAdapter<OrganizationUser> {
    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        // The base footer bind runs first, and its description text is then replaced with the
        // more-records string.
        super.onBindFooterHolder( holder, position );
        holder.description.setText( R.string.search_more_record );
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        holder.title.setText( R.string.p_search_tab_contacts );
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        // The cast relies on onCreateViewHolder creating this adapter's ItemHolder for item rows.
        ItemHolder contactsHolder = (ItemHolder) holder;
        OrganizationUser user = getItem( position );
        GlideUtil.createContactHead( contactsHolder.avatar, user.getUid(), user.getAppkey() );
        //显示用户名称
        String showName = OrgUtils.getShowName( user );
        contactsHolder.name.setText( StringUtils.setKeywordColor(contactsHolder.itemView.getContext(),
                showName, getKeyword(), com.exmidea.R.color.A06) );

        //显示用户部门和职位
        OrgUtils.setShowSubtitle( contactsHolder.description, user, OrgUtils.DisplayField.DepartmentName,
                OrgUtils.DisplayField.PositionName );

        //显示特别关注
        contactsHolder.star.setVisibility( user.getTag() != null && ((boolean) user.getTag()) ? View.VISIBLE : View.GONE );

        // A selectable wrapper is built only when the env is selectable; otherwise item stays null
        // and plain clicks report the raw user.
        UserSelectedItem item = null;
        if (env.selectable()) {
            item = new UserSelectedItem( user );
        }
        // Multiple mode shows the checkbox and hides the call button, and every other mode does
        // the reverse. Both views are set in each branch because rows are recycled.
        if (env.isMultiple()) {
            contactsHolder.checkbox.setVisibility( View.VISIBLE );
            contactsHolder.callBtn.setVisibility( View.GONE );
            env.setCheckBoxCanChooseOwn( contactsHolder.checkbox, item );
        } else {
            contactsHolder.checkbox.setVisibility( View.GONE );
            contactsHolder.callBtn.setVisibility( View.VISIBLE );
        }

        // Effectively final copy, so the lambdas below can capture it.
        UserSelectedItem finalItem = item;
        //checkbox手动点击，分发点击事件
        contactsHolder.checkbox.setOnClickListener( v -> {
            // A checkbox tap is routed through the row click, so both entry points share one state
            // change.
            contactsHolder.itemView.performClick();
        } );
        // Listeners are replaced on each bind, so they capture this position's user and item
        // rather than those of an earlier bind on the recycled holder.
        contactsHolder.itemView.setOnClickListener( v -> {
            if (env.selectable()) {
                if (env.isMultiple()) {
                    // Nothing happens when checkSelected returns false. Otherwise the new state is
                    // the opposite of set membership: a user already in getSelectedItemSet is
                    // unchecked and reported as false, and a user not in it is checked and
                    // reported as true. The set itself is not changed here.
                    if (env.checkSelected( finalItem )) {
                        if (env.getSelectedItemSet().contains( finalItem )) {
                            contactsHolder.checkbox.setChecked( false );
                        } else {
                            contactsHolder.checkbox.setChecked( true );
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCheckChange( holder, finalItem, contactsHolder.checkbox.isChecked() );
                        }
                    }
                } else {
                    // Single selection reports the wrapper through onItemSelect, and only when
                    // checkSelected allows it.
                    if (mOnItemClickListener != null && env.checkSelected( finalItem )) {
                        mOnItemClickListener.onItemSelect( holder, finalItem );
                    }
                }
            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick( holder, user );
                }
            }
        } );

        contactsHolder.callBtn.setOnClickListener( v -> {
            // Only a listener implementing OnContactsItemClickListener receives call button taps;
            // with any other listener the tap does nothing.
            if (mOnItemClickListener instanceof OnContactsItemClickListener) {
                ((OnContactsItemClickListener) mOnItemClickListener).onCallBtnClick( contactsHolder, user );
            }
        } );
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the contact row; every other type is left to BaseSearchAdapter.
        if (viewType == 1) {
            return new ItemHolder( LayoutInflater.from( parent.getContext() )
                    .inflate( R.layout.p_search_recycler_item_contacts, parent, false ) );
        }
        return super.onCreateViewHolder( parent, viewType );
    }


    /**
     * Holder for one contact row; ButterKnife.bind in the constructor fills its view fields.
     */
    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.call_btn)
        public AppCompatImageView callBtn;
        @BindView(com.exmidea.R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.img_star)
        public View star;

        public ItemHolder(View itemView) {
            super( itemView );
            ButterKnife.bind( this, itemView );
            // Must follow bind, because checkbox is null until then. The row handler sets the
            // check state itself.
            checkbox.enableToggleOnClick( false );
        }
    }

    /**
     * Listener variant that also receives call button taps, together with the row's holder and
     * user.
     */
    public interface OnContactsItemClickListener extends OnItemClickListener<OrganizationUser> {
        void onCallBtnClick(ItemHolder item, OrganizationUser data);
    }

    /**
     * Data and env are passed straight to BaseSearchAdapter; env must not be null.
     */
    public ContactsSearchAdapter(List<OrganizationUser> data, @NonNull SearchEnv env) {
        super( data, env );
    }

}
