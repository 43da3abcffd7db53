/*
 * Wraps an OrganizationUser as a selectable person entry tagged USER, keyed and avatared by uid,
 * with isUser() always true. Compact factories build entries from a uid alone, taking the app key
 * either from the SDK or from the caller. Such entries are meant for matching against full entries
 * by key.
 */
package com.drarezo.contacts.choose.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.muc.api.MucSdk;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

public class UserSelectedItem implements SelectedItem {

    public OrganizationUser user;
    public UserSelectedItem(OrganizationUser user) {
        this.user = user;
    }

    @Override
    public String name() {
        // A user with no name shows the uid instead; an empty name with uid "u42" gives "u42".
        return TextUtils.isEmpty(user.getName()) ? user.getUid() : OrgUtils.getShowName(user);
    }

    @NonNull
    @Override
    public String uniqueKey() {
        return user.getUid();
    }

    @Override
    public Object avatarKey() {
        return user.getUid();
    }

    @Override
    public int getGroupType() {
        return SelectedGroupType.USER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectedItem) {
            // Only the uid-based key is compared, so a user entry equals any SelectedItem, of any
            // subclass, with the same key.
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
        return user.getAppkey();
    }


    @Override
    public boolean isUser() {
        return true;
    }


    public OrganizationUser getUser() {
        return user;
    }

    public void setUser(OrganizationUser user) {
        this.user = user;
    }

    /**
     * The app key defaults to MucSdk.appKey(), the same fallback that SessionSelectedItem.appkey()
     * uses.
     */
    public static UserSelectedItem compact(String uid){
        OrganizationUser user = new OrganizationUser();
        user.setUid(uid);
        user.setAppkey(MucSdk.appKey());
        return new UserSelectedItem(user);
    }

    public static UserSelectedItem compact(String uid,String appkey){
        OrganizationUser user = new OrganizationUser();
        user.setUid(uid);
        user.setAppkey(appkey);
        return new UserSelectedItem(user);
    }
}
