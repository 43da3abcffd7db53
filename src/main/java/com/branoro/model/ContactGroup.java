/*
 * Server model of a group: its id, name, type, member count and the ContactUserMap rows of its
 * members.
 */
package com.branoro.model;

import java.util.List;

/**
 * A group of starred contacts; type 1 is the default group.
 */
public class ContactGroup {
    public String id;
    public String name;
    public int type;
    public int members;
    public List<ContactUserMap> contactUserMaps;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getMembers() {
        return members;
    }

    /**
     * members is an int kept apart from contactUserMaps, so a change to the list does not update
     * it.
     */
    public void setMembers(int members) {
        this.members = members;
    }

    public List<ContactUserMap> getContactUserMaps() {
        return contactUserMaps;
    }
}
