/*
 * Shows a group's members sorted by MemberSelectedItem's natural order, under sticky headers and
 * section indexes keyed by the first letter of each sort id. The edit mode decides whether rows
 * show check boxes. Changing it resets the selection, and for manager picking it selects the
 * present managers. A row tap toggles that item in selectedItems or reports a member click.
 * saveManagers compares the selection with each member's manager flag and sends the additions and
 * removals to GroupManagerProvider.
 */
package com.branoro.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.im.api.model.Member;
import com.drarezo.muc.api.MucSdk;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.im.managers.GroupManagerProvider;
import app.ui.binding.ContactsRecycleItemGroupMemberBinding;
import io.reactivex.Observable;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The members of a group, grouped by the first letter of their sort key, with check boxes while
 * members are being picked as managers or for removal.
 */
public class GroupMemberAdapter extends BaseSwipeAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * NORMAL and TRANSFER show no check boxes; MANAGER_SET, MANAGER_SET2 and MEMBER_DEL do, as
     * checkable() tests.
     */
    public enum EditMode {
        NORMAL, TRANSFER, MANAGER_SET, MANAGER_SET2, MEMBER_DEL
    }

    public interface GroupMemberClick {
        void onMemberClick(View view, int position, MemberSelectedItem member);

        void onCheckChange(View view, int position, MemberSelectedItem member, boolean isChecked);
    }

    /**
     * Kept sorted by setItems; selectedItems holds entries of this list, matched with contains and
     * remove.
     */
    public final List<MemberSelectedItem> items = new ArrayList<>();
    public final List<MemberSelectedItem> selectedItems = new ArrayList<>();
    /**
     * Assigning this field directly skips the selection reset and refresh that setEditMode does.
     */
    public EditMode editMode = EditMode.NORMAL;
    public GroupMemberClick groupMemberClick;

    public EditMode getEditMode() {
        return editMode;
    }

    /**
     * Picking managers starts from the present managers.
     */
    public void setEditMode(EditMode editMode) {
        // The selection is cleared on every mode change, so picks never carry over: going from
        // MEMBER_DEL to MANAGER_SET drops the deletion picks and checks only the members flagged
        // as managers.
        this.editMode = editMode;
        selectedItems.clear();
        if (editMode == EditMode.MANAGER_SET || editMode == EditMode.MANAGER_SET2) {
            for (MemberSelectedItem item : items) {
                if (item.getMember().isManager()) {
                    selectedItems.add(item);
                }
            }
        }
        // Redraws rows so check boxes appear or disappear for the new mode.
        notifyDataSetChanged();
    }

    public boolean checkable() {
        return editMode == EditMode.MANAGER_SET || editMode == EditMode.MANAGER_SET2 || editMode == EditMode.MEMBER_DEL;
    }

    public List<MemberSelectedItem> getSelectedItems() {
        return selectedItems;
    }

    public List<MemberSelectedItem> getItems() {
        return items;
    }

    /**
     * Sorting needs MemberSelectedItem to be Comparable; neither selectedItems nor the view is
     * updated here, so the caller refreshes afterwards.
     */
    public void setItems(Collection<MemberSelectedItem> members) {
        items.clear();
        items.addAll(members);
        Collections.sort(items);
    }

    public void setGroupMemberClick(GroupMemberClick groupMemberClick) {
        this.groupMemberClick = groupMemberClick;
    }

    /**
     * Makes the picked members the group's managers and the others not.
     */
    public Observable<List<MemberSelectedItem>> saveManagers(String sid) {
        // fromCallable defers the work until subscription and runs it on the subscriber's
        // scheduler; an exception from the provider reaches onError, and the items and selection
        // are read at that moment.
        return Observable.fromCallable(() -> {
            List<String> add = new ArrayList<>(), addApps = new ArrayList<>(), remove = new ArrayList<>(), removeApps = new ArrayList<>();
            for (MemberSelectedItem item : items) {
                Member member = item.getMember();
                boolean picked = selectedItems.contains(item);
                // Picked members who are neither managers nor owners are added, and unpicked
                // managers are removed; a picked manager or an unpicked plain member causes no
                // change. For example, with A a picked manager, B a picked member and C an
                // unpicked manager, only B is added and only C is removed.
                if (picked && !member.isManager() && !member.isOwner()) {
                    add.add(member.getAccount());
                    addApps.add(member.getAccountApp());
                } else if (!picked && member.isManager()) {
                    remove.add(member.getAccount());
                    removeApps.add(member.getAccountApp());
                }
            }
            // Each provider call is skipped when its list is empty, and adding runs before
            // removing.
            if (!add.isEmpty()) {
                GroupManagerProvider.getInstance().addManager(sid, MucSdk.uid(), add.toArray(new String[0]), addApps.toArray(new String[0]));
            }
            if (!remove.isEmpty()) {
                GroupManagerProvider.getInstance().removeManager(sid, MucSdk.uid(), remove.toArray(new String[0]), removeApps.toArray(new String[0]));
            }
            // A copy is emitted, so later taps do not change the list the subscriber receives.
            return new ArrayList<>(selectedItems);
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MemberSelectedItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever items are re-sorted.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return ContactsRecycleItemGroupMemberBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
    }

    @Override
    public void fillValues(int position, View convertView) {
        ContactsRecycleItemGroupMemberBinding binding = ContactsRecycleItemGroupMemberBinding.bind(convertView);
        MemberSelectedItem item = items.get(position);
        // Swiping is turned off for every row, so the swipe layout acts as a plain container.
        binding.swipeLayout.setSwipeEnabled(false);
        binding.name.setText(item.name());
        // Owners and managers get the manager label; everyone else gets an empty description.
        binding.description.setText(item.getMember().isOwner() || item.getMember().isManager() ? convertView.getContext().getString(R.string.p_session_group_setting_manager) : "");
        GlideUtil.createContactHead(binding.avatar, item.getMember().getAccount(), item.getMember().getAccountApp());
        binding.checkbox.setVisibility(checkable() ? View.VISIBLE : View.GONE);
        // Set from the selection on every bind, so a reused row shows this item's state.
        binding.checkbox.setChecked(selectedItems.contains(item));
        // The item and position are captured at bind time. In checkable modes a tap flips
        // membership in selectedItems and updates this row's check box directly, without a full
        // refresh, before the callback is told the new state.
        binding.surfaceView.setOnClickListener(v -> {
            if (checkable()) {
                boolean checked = !selectedItems.contains(item);
                if (checked) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                binding.checkbox.setChecked(checked);
                if (groupMemberClick != null) {
                    groupMemberClick.onCheckChange(v, position, item, checked);
                }
            } else if (groupMemberClick != null) {
                groupMemberClick.onMemberClick(v, position, item);
            }
        });
    }

    public String letter(int position) {
        String sortId = items.get(position).sortId();
        // A null or empty sort id falls under "#"; otherwise its first character is upper-cased in
        // the default locale, so "zhang" gives "Z".
        return TextUtils.isEmpty(sortId) ? "#" : sortId.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_group_member_title, parent, false);
        header.setText(letter(position));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the letter's character code, so adjacent rows with the same letter
        // share one header, and "#" gives 35.
        return letter(position).charAt(0);
    }

    @Override
    public Object[] getSections() {
        // Letters are listed in the order they first appear in the sorted items, each once.
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!sections.contains(letter(i))) {
                sections.add(letter(i));
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < items.size(); i++) {
            // The section is taken as a character code, the same value getSectionForPosition
            // returns: 66, for 'B', gives the first row under B, and -1 means no row has that
            // letter.
            if (letter(i).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the row's letter rather than an index into getSections.
        return letter(position).charAt(0);
    }
}
