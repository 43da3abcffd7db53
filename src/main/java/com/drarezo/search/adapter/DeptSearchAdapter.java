/*
 * Shows organization departments as search result rows and supplies the section title and footer
 * texts for departments. Each bind sets the keyword-colored department name, which can be followed
 * by an employee count. It shows a checkbox in multiple mode and an arrow otherwise. The row
 * handler is also reached from checkbox taps and uses the env and listener held by
 * BaseSearchAdapter. It toggles the check in multiple mode, reports a selection in single
 * selection mode, or passes the raw department to onItemClick when the env is not selectable.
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

import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationDepart;

import java.util.List;
import java.util.Locale;

public class DeptSearchAdapter extends BaseSearchAdapter<OrganizationDepart> {
    @McAspect
    private boolean needShowEmpCount() {
        return false;
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        super.onBindFooterHolder( holder, position );
        holder.description.setText( R.string.search_more_record );
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        holder.title.setText( R.string.p_search_tab_dept );
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        ItemHolder deptHolder = (ItemHolder) holder;
        OrganizationDepart dept = getItem( position );
        deptHolder.name.setText( dept.getName() );
        // This second setText replaces the plain name, so the colored text is what stays on the
        // view.
        deptHolder.name.setText( StringUtils.setKeywordColor(deptHolder.itemView.getContext(),
                dept.getName(), getKeyword(), com.exmidea.R.color.A06) );
        // When enabled, appends the count formatted in the default locale; for example, a
        // department named Sales with empCount 12 shows as Sales(12).
        if(needShowEmpCount())
            deptHolder.name.append( String.format(Locale.getDefault(), "(%d)",dept.getEmpCount()) );

        // The wrapper exists only when the env is selectable; plain clicks report the raw
        // department instead.
        DeptSelectedItem item = null;
        if (env.selectable()) {
            item = new DeptSelectedItem( dept );
        }
        // Both views are set in each branch, so a recycled row never shows a stale checkbox or
        // arrow.
        if (env.isMultiple()) {
            deptHolder.checkbox.setVisibility( View.VISIBLE );
            deptHolder.arrow.setVisibility( View.GONE );
            env.setCheckBoxCanChooseOwn(deptHolder.checkbox,item);
        } else {
            deptHolder.checkbox.setVisibility( View.GONE );
            deptHolder.arrow.setVisibility( View.VISIBLE );
        }

        DeptSelectedItem finalItem = item;
        //checkbox手动点击，分发点击事件
        deptHolder.checkbox.setOnClickListener( v -> deptHolder.itemView.performClick() );
        deptHolder.itemView.setOnClickListener( v -> {
            if (env.selectable()) {
                if (env.isMultiple()) {
                    // A false result from checkSelected leaves the row unchanged. Otherwise the
                    // check flips against set membership: for example, a department not yet in
                    // getSelectedItemSet becomes checked and onCheckChange receives true. The set
                    // itself is not changed here.
                    if (env.checkSelected( finalItem )) {
                        if (env.getSelectedItemSet().contains(finalItem)) {
                            deptHolder.checkbox.setChecked( false );
                        } else {
                            deptHolder.checkbox.setChecked( true );
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCheckChange( holder, finalItem, deptHolder.checkbox.isChecked() );
                        }
                    }
                } else {
                    // Single selection reports the wrapper only when checkSelected accepts it.
                    if (mOnItemClickListener != null && env.checkSelected( finalItem )) {
                        mOnItemClickListener.onItemSelect( holder, finalItem );
                    }
                }
            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick( holder, dept );
                }
            }
        } );
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the department row; other types go to the base class.
        if (viewType == 1) {
            return new ItemHolder( LayoutInflater.from( parent.getContext() )
                    .inflate( R.layout.p_search_recycler_item_dept, parent, false ) );
        }
        return super.onCreateViewHolder( parent, viewType );
    }


    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.arrow)
        public ImageView arrow;
        @BindView(com.exmidea.R.id.checkbox)
        public McCheckBox checkbox;

        public ItemHolder(View itemView) {
            super( itemView );
            ButterKnife.bind( this, itemView );
            // Must follow bind, because checkbox is null until then. The row handler controls the
            // check state.
            checkbox.enableToggleOnClick( false );
        }
    }

    public DeptSearchAdapter(List<OrganizationDepart> data, @NonNull SearchEnv env) {
        super( data, env );
    }

}
