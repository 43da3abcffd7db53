/*
 * Holds one discussion member's jid together with the SortModel that sets its place in a
 * letter-sorted member list.
 */
package com.lannonix.unicorn.widget.sidebar;

public class DiscussionMemberSortModel {
    private String jid;
    private SortModel sortModel;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public SortModel getSortModel() {
        return sortModel;
    }

    public void setSortModel(SortModel sortModel) {
        this.sortModel = sortModel;
    }
}
