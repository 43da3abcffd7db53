/*
 * Wraps a TeamInfo as a selectable group entry tagged GROUP, keyed by team id and carrying the
 * team's app key. The TeamInfo itself is handed out as the avatar key, and the display name
 * appends the member count.
 */
package com.drarezo.contacts.choose.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.model.TeamInfo;

import java.util.Locale;

public class GroupSelectedItem implements SelectedItem{
    public TeamInfo teamInfo;

    public GroupSelectedItem(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    @Override
    public String name() {
        // A team "Ops" with 5 members shows as "Ops(5)".
        return String.format(Locale.getDefault(), "%s(%d)", teamInfo.getName(), teamInfo.getMember_num());
    }

    @NonNull
    @Override
    public String uniqueKey() {
        return teamInfo.getTeam_id();
    }

    @Override
    public Object avatarKey() {
        return teamInfo;
    }

    @Nullable
    @Override
    public String appkey() {
        return teamInfo.getApp_key();
    }

    @Override
    public int getGroupType() {
        return SelectedGroupType.GROUP;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectedItem) {
            // Equality compares only uniqueKey(), so a group matches any SelectedItem whose key
            // equals its team id.
            return this.uniqueKey().equals(((SelectedItem) obj).uniqueKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uniqueKey().hashCode();
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }
}
