/*
 * Maps one service number to ServiceNoTable, with its jid and identifier and the group it is
 * listed under. It also holds that group's names in two languages, its image, a type and per-user
 * mute and single-type flags.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A service number (notice, schedule, to-do, mail ...) and the group it is shown in.
 */
@DatabaseTable(tableName = "ServiceNoTable")
public class ServiceNoInfo implements Serializable {

    /**
     * The database generates this key, so nothing here stops the same jid or identifier from being
     * stored in two rows.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    /**
     * The jid and the identifier are separate string columns, and neither is indexed or unique
     * here.
     */
    @DatabaseField(columnName = "jid")
    private String jid;

    @DatabaseField(columnName = "identifier")
    private String identifier;

    @DatabaseField(columnName = "name")
    private String name;

    /**
     * The group has an id and two names, one per language. Choosing which name to show is left to
     * the caller; unlike OrganizationDepart, this class reads no locale.
     */
    @DatabaseField(columnName = "groupId")
    private String groupId;

    @DatabaseField(columnName = "groupNameCN")
    private String groupNameCN;

    @DatabaseField(columnName = "groupNameEN")
    private String groupNameEN;

    @DatabaseField(columnName = "image")
    private String image;

    /**
     * The type is a free string column, and its values are not checked here.
     */
    @DatabaseField(columnName = "type")
    private String type;

    /**
     * singleType is a plain boolean column, and this class gives it no further meaning.
     */
    @DatabaseField(columnName = "singleType")
    private boolean singleType;

    /**
     * mute starts as false, so a newly stored service number is not muted.
     */
    @DatabaseField(columnName = "mute")
    private boolean mute;

    /**
     * The user_id column keeps rows of different users apart in one table.
     */
    @DatabaseField(columnName = "user_id")
    private String user_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupNameCN() {
        return groupNameCN;
    }

    public void setGroupNameCN(String groupNameCN) {
        this.groupNameCN = groupNameCN;
    }

    public String getGroupNameEN() {
        return groupNameEN;
    }

    public void setGroupNameEN(String groupNameEN) {
        this.groupNameEN = groupNameEN;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSingleType() {
        return singleType;
    }

    public void setSingleType(boolean singleType) {
        this.singleType = singleType;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
