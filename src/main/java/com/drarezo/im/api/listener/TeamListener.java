/*
 * Hears group changes: creation and info edits, members being added, leaving or quitting,
 * dismissal, a change of creator, joins from a one-to-one chat, and starring. Every method
 * defaults to doing nothing, and member events pass the sender or operator alongside the affected
 * ids.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;

import java.util.List;

/**
 * Group events; every method defaults to doing nothing.
 */
public interface TeamListener extends ImListener {
    default void created(TeamInfo team) {}
    default void infoChange(TeamInfo teamInfo) {}
    /**
     * The added ids, their app keys and their nick names arrive as three separate lists.
     */
    default void membersAdded(List<String> adds, String teamId, String sender, List<String> appKeys, List<String> nickNames) {}
    default void memberLeaved(String from, String teamId, String operator, String fApp, String nickName) {}
    default void quit(String teamId, String from, String operator, String nickName) {}
    default void dismissed(String from, String appKey, String teamId, String teamName) {}
    default void creatorChange(String from, String to, String teamId) {}
    default void p2pJoined(TeamInfo team, IMMessage message) {}
    /**
     * The star changes hand over the whole TeamInfo, not just its id.
     */
    default void addStarGroup(TeamInfo team) {}
    default void removeStarGroup(TeamInfo team) {}
}
