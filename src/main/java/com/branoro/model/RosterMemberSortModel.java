/*
 * Pairs a roster member's jid with the SortModel used to order it, as a plain holder with no
 * logic.
 */
package com.branoro.model;

import com.lannonix.unicorn.widget.sidebar.SortModel;

public class RosterMemberSortModel {
    private SortModel sortModel;
    private String jid;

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
