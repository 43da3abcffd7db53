package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;

/**
 * A group of the roster; contacts in no group are in the unfiled group.
 */
public interface RyContactGroup {

    enum GroupType {
        normal, unfiled
    }

    String getName();

    GroupType getType();

    Collection<RyContactEntry> getEntries();
}
