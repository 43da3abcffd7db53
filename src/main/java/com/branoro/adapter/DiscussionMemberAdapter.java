/*
 * Adapter for a discussion's member list that works with a sticky-header list and a section index.
 * Each row shows a member's head image, nickname and department, plus a checkbox shown only when
 * isShowCheckBox is set; headers and sections come from each member's sort letters. afterInject
 * has the application fill the vCardManager and property fields, which getView reads on every
 * bind.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.widget.sidebar.DiscussionMemberSortModel;
import com.lannonix.unicorn.widget.sidebar.SortModel;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@EBean
public class DiscussionMemberAdapter extends MdBaseAdapter<DiscussionMemberSortModel> implements StickyListHeadersAdapter, SectionIndexer {

    @App
    RooyeeApplication application;
    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;
    @Inject
    RyVCardManager vCardManager;
    @Inject
    RyJidProperty property;
    @Bean
    ApplicationBean applicationBean;

    /**
     * Read only in getView, so a change shows on rows bound afterwards.
     */
    private boolean isShowCheckBox;

    @AfterInject
    void afterInject() {
        application.inject(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_contact_chooser_list_item, null);

            holder = new ViewHolder();
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.subtitle_tv = (TextView) convertView.findViewById(R.id.subtitle_tv);
            holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiscussionMemberSortModel member=getItem(position);
        if(member!=null){
            final String jid = XMPPUtils.parseBareAddress(member.getJid());
            applicationBean.loadHeadImage(holder.icon_iv,jid,true);
            holder.name_tv.setText(property.getNickName(jid));
            // The subtitle is the department that AppUtils.getDepartment derives from the member's
            // group.
            holder.subtitle_tv.setText(AppUtils.getDepartment(property.getGroup(jid)));
            holder.checkbox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, so "A" gives 65 and "#" gives 35;
        // getHeaderId uses the same value, so adjacent members with the same first letter share a
        // header.
        return (int) getDatas().get(position).getSortModel().getLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // The array holds one entry per item, not one per distinct letter, so section i names item
        // i's letters and the scan returns the first item with those letters; with letters A, A,
        // B, section 1 gives position 0. Returns -1 when the count and array size differ, when
        // section is past the end, or when nothing matches.
        String[] sectionLetters = getSectionLetters();
        if (getCount() != sectionLetters.length || section >= sectionLetters.length) {
            return -1;
        }
        for (int pos = 0; pos < getCount(); pos++) {
            DiscussionMemberSortModel member = getItem(pos);
            if (member.getSortModel().getLetters().equals(sectionLetters[section])) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Lookup by a letter picked from a side index: "#" jumps to the top, otherwise the first
     * member whose letters equal the choice is returned, or -1 when none do.
     */
    public int getPositionForSection(String selectLetter) {
        if ("#".equals(selectLetter)) {
            return 0;
        }
        for (int pos = 0; pos < getCount(); pos++) {
            DiscussionMemberSortModel member = getItem(pos);
            if (member.getSortModel().getLetters().equals(selectLetter)) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Builds the section array with one entry per item in list order, duplicates included.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[getDatas().size()];
        for (int i = 0; i < getDatas().size(); i++) {
            letters[i] = getItem(i).getSortModel().getLetters();
        }
        return letters;
    }

    @Override
    public Object[] getSections() {
        return getSectionLetters();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Inflating against the parent without attaching gives the header the parent's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_group_member_list_item_header, parent, false);
            holder.index = (TextView) convertView.findViewById(R.id.index);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        DiscussionMemberSortModel member = getItem(position);
        SortModel sm = member.getSortModel();
        // A member without a sort model shows "#" as its header.
        if (sm != null) {
            holder.index.setText(sm.getLetters());
        } else {
            holder.index.setText("#");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).getSortModel().getLetters().charAt(0);
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    private List<String> jids;

    public List<String> getJids() {
        return jids;
    }

    public void setJids(List<String> jids) {
        this.jids = jids;
    }

    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView subtitle_tv;
        CheckBox checkbox;
    }

    static class HeaderViewHolder {
        TextView index;
    }
}
