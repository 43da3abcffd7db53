/*
 * Lists the nodes of an organization tree. Groups appear as name-only rows, and users appear as
 * rows with name, position, head image and an optional checkbox. getItemViewType puts each node
 * into one of two row types, so a recycled row always matches the layout and holder it was built
 * with. Checkbox visibility and checked state come from isShowCheckBox and the jids list, which
 * callers set. afterInject passes the adapter to the application's inject method.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganizationNode;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean
public class OrganizationAdapter
    extends MdBaseAdapter<RyOrganizationNode>
{

    /**
     * Row type codes must stay within 0 to getViewTypeCount() minus 1 for ListView recycling to
     * work.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_USER = 1;
    @SystemService
    LayoutInflater inflater;
    @Inject
    RyVCardManager vCardManager;
    @Inject
    RyJidProperty property;
    @App
    RooyeeApplication application;
    @Bean
    ApplicationBean applicationBean;
    private boolean isShowCheckBox;
    /**
     * Bare jids whose checkboxes are shown checked; it may be null.
     */
    private List<String> jids;

    @AfterInject
    void afterInject() {
        application.inject(this);
    }

    public int getItemViewType(int position) {
        RyOrganizationNode.NodeType nodeType = getItem(position).getType();
        // Only user nodes get TYPE_USER; group nodes and any other node type fall back to
        // TYPE_GROUP.
        return ((nodeType == RyOrganizationNode.NodeType.user)?TYPE_USER:TYPE_GROUP);
    }

    public int getViewTypeCount() {
        // Matches the two type codes above.
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Each layout fills only the holder fields it has; group rows leave subtitle, icon and
            // checkbox null, which is why the bind step below checks the node type again.
            switch (viewType) {
                case TYPE_GROUP:
                    convertView = inflater.inflate(R.layout.view_organization_group_list_item, null);
                    holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                    break;
                case TYPE_USER:
                    convertView = inflater.inflate(R.layout.view_contact_chooser_list_item, null);
                    holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                    holder.subtitle_tv = (TextView) convertView.findViewById(R.id.subtitle_tv);
                    holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
                    holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            // A recycled view comes from the same view type, so its tag is a holder with the
            // matching fields.
            holder = ((ViewHolder) convertView.getTag());
        }
        RyOrganizationNode info = getItem(position);

        if (info!= null) {
            // The bare address drops any resource part, e.g. user@host/phone becomes user@host, so
            // matching against jids ignores the device.
            String jid = XMPPUtils.parseBareAddress(info.getJid());
            if (info.getType() == RyOrganizationNode.NodeType.group) {
                holder.name_tv.setText(info.getName());
            } else {
                if (info.getType() == RyOrganizationNode.NodeType.user) {
                    holder.name_tv.setText(info.getName());
                    holder.subtitle_tv.setText(info.getPosition());
                    applicationBean.loadHeadImage(holder.icon_iv, jid, true);
                    holder.checkbox.setVisibility(isShowCheckBox?View.VISIBLE:View.GONE);
                    // When jids is null the checked state is not set, and the row keeps whatever
                    // state it had when recycled.
                    if (jids!= null) {
                        holder.checkbox.setChecked(jids.contains(jid));
                    }
                }
            }
        }
        return convertView;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    public List<String> getJids() {
        return jids;
    }

    public void setJids(List<String> jids) {
        this.jids = jids;
    }

    static class ViewHolder {

        TextView name_tv;
        TextView subtitle_tv;
        ImageView icon_iv;
        CheckBox checkbox;

    }

}
