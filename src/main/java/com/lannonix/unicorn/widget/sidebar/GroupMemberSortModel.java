/*
 * Pairs a RyGroupChat.Member with the SortModel used to order it, so a group member list can be
 * sorted by letters while each entry keeps its member object.
 */
package com.lannonix.unicorn.widget.sidebar;

import com.lannonix.unicorn.xmpp.interfaces.RyGroupChat;

public class GroupMemberSortModel {

    private RyGroupChat.Member member;
    private SortModel sortModel;

    public RyGroupChat.Member getMember() {
        return member;
    }

    public void setMember(RyGroupChat.Member member) {
        this.member = member;
    }

    public SortModel getSortModel() {
        return sortModel;
    }

    public void setSortModel(SortModel sortModel) {
        this.sortModel = sortModel;
    }
}
