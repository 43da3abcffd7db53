/*
 * Shows a path of organization nodes as a title index, one row per node, with the last row marked
 * as the current level. getView reuses a ViewHolder stored in the row's tag and shows each node's
 * name, or a fixed placeholder when the name is empty. The last row gets blue text with its left
 * marker visible; every other row gets gray text with the marker hidden.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.mmp2.R;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganizationNode;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * 组织结构>>标题索引
 */
@EBean
public class OrganizationTitleIndexAdapter
    extends MdBaseAdapter<RyOrganizationNode>
{

    @SystemService
    LayoutInflater inflater;
    @RootContext
    Context context;

    @AfterInject
    void afterInject() {
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the layout params from
            // the XML without adding the row to the list.
            convertView = inflater.inflate(R.layout.view_organization_index_title_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.left = convertView.findViewById(R.id.left);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        RyOrganizationNode info = getItem(position);
        if (info!= null) {
            if (TextUtils.isEmpty(info.getName())) {
                holder.title.setText("示例企业");
            } else {
                holder.title.setText(info.getName());
            }
            //最后一个是选中状态
            boolean isSeleced;
            // Example: with 3 nodes only position 2 is highlighted; with a single node, position 0
            // is.
            if ((getCount() -1) == position) {
                isSeleced = true;
            } else {
                isSeleced = false;
            }
            holder.title.setTextColor(((isSeleced)?context.getResources().getColor(R.color.blue): context.getResources().getColor(R.color.gray)));
            holder.left.setVisibility(((isSeleced)?View.VISIBLE:View.GONE));
        }
        return convertView;
    }

    static class ViewHolder {

        TextView title;
        View left;

    }

}
