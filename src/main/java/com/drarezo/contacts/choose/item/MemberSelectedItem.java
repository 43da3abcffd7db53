/*
 * Extends the user entry with a team Member, so a roster entry can carry an optional
 * OrganizationUser for its display name. Identity, avatar and app key come from the member's
 * account. An alpha index set from outside feeds sortId(), and compareTo() breaks ties in the
 * inherited ordering by member role and then by sortId().
 */
package com.drarezo.contacts.choose.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.model.Member;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

public class MemberSelectedItem extends UserSelectedItem {
    public Member member;
    public String alphaIndex;
    /**
     * user may be null. The overrides here read member for the key, avatar and app key, and name()
     * checks user before using it.
     */
    public MemberSelectedItem(Member member, @Nullable OrganizationUser user) {
        super(user);
        this.member = member;
    }
    @Override
    public String name() {
        if (user != null) {
            return OrgUtils.getShowName(user);
        }
        // A nickname that is empty, or is the literal text "null", is skipped in favour of the
        // account.
        if (!TextUtils.isEmpty(member.getNick_in_team()) && !"null".equals(member.getNick_in_team())) {
            return member.getNick_in_team();
        }
        return member.getAccount();
    }
    @NonNull
    @Override
    public String uniqueKey() {
        return member.getAccount();
    }
    @Override
    public int getGroupType() {
        return SelectedGroupType.USER;
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectedItem) {
            return this.uniqueKey().equals(((SelectedItem) obj).uniqueKey());
        }
        return false;
    }
    @Override
    public int hashCode() {
        return uniqueKey().hashCode();
    }
    @Nullable
    @Override
    public String appkey() {
        return member.getAccountApp();
    }
    @Nullable
    @Override
    public OrganizationUser getUser() {
        return user;
    }
    public Member getMember() {
        return member;
    }
    @Override
    public String avatarKey() {
        return member.getAccount();
    }
    public void setAlphaIndex(String alphaIndex) {
        this.alphaIndex = alphaIndex;
    }

    @Override
    public String sortId() {
        // Members with role "1" or "2" are listed under "#"
        if ("2".equals(getMember().getRole()) || "1".equals(getMember().getRole())) {
            return "#";
        }
        // If no alpha index was set, the account string is used as the sort id.
        return TextUtils.isEmpty(alphaIndex) ? avatarKey() : alphaIndex;
    }

    @Override
    public int compareTo(@NonNull SelectedItem o) {
        int i = super.compareTo(o);
        // Only ties from the inherited comparison are broken here. Against an item that is not a
        // MemberSelectedItem, this member then sorts first.
        if (i == 0) {
            if (!(o instanceof MemberSelectedItem)) {
                return -1;
            }
            // Roles compare as strings, so role "1" against role "2" gives a negative result and
            // "1" sorts first. Equal roles fall back to comparing sortId() values.
            i = this.member.getRole().compareTo(((MemberSelectedItem) o).member.getRole());
            if(i==0){
                return sortId().compareTo(o.sortId());
            }
        }
        return i;
    }

}
