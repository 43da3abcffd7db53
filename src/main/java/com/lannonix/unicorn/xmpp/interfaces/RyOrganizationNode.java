/*
 * A node of the organization tree: a group with children or a user with contact details, plus its
 * parent and its level.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.List;

public interface RyOrganizationNode {

    enum NodeType {
        group, user
    }

    NodeType getType();

    String getGroupId();

    String getJid();

    String getName();

    String getSex();

    String getSip();

    String getPhone();

    String getMobile();

    String getPosition();

    String getEMail();

    String getNumber();

    int getWeight();

    int getOnline();

    int getCount();

    boolean isLoaded();

    List<RyOrganizationNode> getChildren(boolean autoSubscribe);

    int getLevel();

    RyOrganizationNode getParent();

    boolean isOnline();

    void updateNumbers() throws RyXMPPException;
}
