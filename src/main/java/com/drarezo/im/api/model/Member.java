/*
 * A group member row that ORMLite maps to the Member table, recording which account, in which app,
 * holds which role in a team. The role column holds one of three string codes: the become methods
 * set it and the is methods read it. update writes the row back through the database holder's
 * member store. Two members are equal when account, app, team and role all match.
 */
package com.drarezo.im.api.model;

import androidx.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drarezo.im.api.utils.ImTextUtils;

import app.database.ImDatabaseHolder;

import java.io.Serializable;
import java.sql.SQLException;

@DatabaseTable(tableName = Member.TABLE_NAME)
public class Member implements Serializable {

    /**
     * These are the codes stored in the role column, compared through ImTextUtils.equals.
     */
    public final static String OWNER = "1";
    public final static String ADMIN = "2";
    public final static String DEFAULT = "3";

    public static final String TABLE_NAME = "Member";
    public static final String COLUMN_MEMBER_ROLE = "role";
    public static final String COLUMN_MEMBER_STATUS = "status";
    public static final String COLUMN_MEMBER_ID = "id";
    public static final String COLUMN_MEMBER_TEAM_ID = "team_id";
    public static final String COLUMN_MEMBER_UID = "account";
    public static final String COLUMN_MEMBER_APPKEY = "accountApp";
    public static final String COLUMN_MEMBER_NICKNAME = "nick_in_team";
    public static final String COLUMN_MEMBER_JOINED_AT = "joined_at";
    public static final String COLUMN_MEMBER_UPDATE_AT = "updated_at";

    @SuppressWarnings("unused")
    @DatabaseField(columnName = COLUMN_MEMBER_ID, generatedId = true)
    public long id;
    @DatabaseField(columnName = COLUMN_MEMBER_ROLE)
    public String role;
    @SuppressWarnings("unused")
    @DatabaseField(columnName = COLUMN_MEMBER_STATUS)
    public String status;
    @DatabaseField(columnName = COLUMN_MEMBER_TEAM_ID)
    public String team_id;
    @DatabaseField(columnName = COLUMN_MEMBER_UID)
    public String account;
    @DatabaseField(columnName = COLUMN_MEMBER_APPKEY)
    public String accountApp;
    @SuppressWarnings("unused")
    @DatabaseField(columnName = COLUMN_MEMBER_NICKNAME)
    public String nick_in_team;
    @SuppressWarnings("unused")
    @DatabaseField(columnName = COLUMN_MEMBER_JOINED_AT)
    public String joined_at;
    @SuppressWarnings("unused")
    @DatabaseField(columnName = COLUMN_MEMBER_UPDATE_AT)
    public String updated_at;

    /**
     * Writes this row through the member store, and SQLException reaches the caller.
     */
    public void update() throws SQLException {
        ImDatabaseHolder.getInstance().getMemberStore().update(this);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Member() {
    }

    @SuppressWarnings("unused")
    public long getId() {
        return id;
    }

    /**
     * Takes an int although id is a long, so the value is widened.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick_in_team() {
        return nick_in_team;
    }

    public void setNick_in_team(String nick_in_team) {
        this.nick_in_team = nick_in_team;
    }

    @SuppressWarnings("unused")
    public String getJoined_at() {
        return joined_at;
    }

    public void setJoined_at(String joined_at) {
        this.joined_at = joined_at;
    }

    @SuppressWarnings("unused")
    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getAccountApp() {
        return accountApp;
    }

    public void setAccountApp(String accountApp) {
        this.accountApp = accountApp;
    }

    public void becomeOwner() {
        setRole(OWNER);
    }

    public boolean isOwner() {
        return ImTextUtils.equals(role,OWNER);
    }

    public void becomeManager() {
        setRole(ADMIN);
    }

    public boolean isManager() {
        return ImTextUtils.equals(role,ADMIN);
    }

    public void becomeGroupMember() {
        setRole(DEFAULT);
    }

    /**
     * True for any role other than owner and admin, including DEFAULT, null and unknown codes.
     */
    public boolean isGroupMember() {
        return !isOwner() && !isManager();
    }

    /**
     * Returns null if UserIdentifierInfo.ConstantPool.obtain throws for any reason.
     */
    @Nullable
    @Deprecated
    public UserIdentifierInfo getIdentifier() {
        try {
            return UserIdentifierInfo.ConstantPool.obtain(getAccount(), getAccountApp());
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * Role takes part in equality, so the same account in the same team compares unequal after a
     * role change. instanceof also lets subclasses compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Member) {
            Member member = (Member) o;
            return ImTextUtils.equals(getAccount(), member.getAccount())
                    && ImTextUtils.equals(getAccountApp(), member.getAccountApp())
                    && ImTextUtils.equals(getTeam_id(), member.getTeam_id())
                    && ImTextUtils.equals(getRole(), member.getRole());
        }
        return false;
    }

    /**
     * Role is left out of the hash, which still keeps equal members on equal hashes. Null parts
     * become "null" in the concatenation. For example, team "t1", account "a", app "k" hash as the
     * string "t1ak", and so do team "t1a", account "", app "k".
     */
    @Override
    public int hashCode() {
        return (getTeam_id() + getAccount() + getAccountApp()).hashCode();
    }
}
